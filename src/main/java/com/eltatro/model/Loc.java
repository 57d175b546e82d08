package com.eltatro.model;

/**
 * A point as gson writes it: {"lat":..,"lon":..}. The constructor takes longitude first, then
 * latitude.
 */
public class Loc {
	private double lat;
	private double lon;

	public Loc(double lon, double lat) {
		this.lon = lon;
		this.lat = lat;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	/**
	 * Two points are equal when both coordinates are, so party lists parsed again from the same
	 * server answer compare equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof Loc)) {
			return false;
		}
		Loc other = (Loc) o;
		return Double.compare(lat, other.lat) == 0 && Double.compare(lon, other.lon) == 0;
	}

	@Override
	public int hashCode() {
		long bits = Double.doubleToLongBits(lat) * 31 + Double.doubleToLongBits(lon);
		return (int) (bits ^ (bits >>> 32));
	}
}
