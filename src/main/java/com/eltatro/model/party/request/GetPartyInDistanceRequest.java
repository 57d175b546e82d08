/*
 * Request bean carrying a date string, a location and a search distance, each filled through its
 * setter.
 */
package com.eltatro.model.party.request;

import com.eltatro.model.Loc;

public class GetPartyInDistanceRequest {

	private String date;
	private Loc loc;
	/**
	 * Boxed, so it stays null until set.
	 */
	private Long distance;

	/**
	 * @return String version of {@link this}.
	 */
	@Override
	public String toString() {
		// Prints only loc and distance; the date field is not part of the text.
		return "GetPartyInDistanceRequest{" +
				"loc=" + loc +
				", distance=" + distance +
				'}';
	}

	/*Getters and setters*/
	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public Loc getLoc() {
		return loc;
	}

	public void setLoc(Loc loc) {
		this.loc = loc;
	}

	public Long getDistance() {
		return distance;
	}

	public void setDistance(Long distance) {
		this.distance = distance;
	}
}
