/*
 * Response holder combining a version number, a list of PoiOffer, and two long counts named seals
 * and emeralds.
 */
package com.eltatro.model;

import java.util.ArrayList;

public class PoiOffersRes {
	/**
	 * version, seals and emeralds are primitives that read 0 when never set, while offers reads
	 * null.
	 */
	private int version;
	private ArrayList<PoiOffer> offers;
	private long seals;
	private long emeralds;
	public long getSeals() {
		return seals;
	}

	public void setSeals(long seals) {
		this.seals = seals;
	}

	public long getEmeralds() {
		return emeralds;
	}

	public void setEmeralds(long emeralds) {
		this.emeralds = emeralds;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public ArrayList<PoiOffer> getOffers() {
		return offers;
	}

	public void setOffers(ArrayList<PoiOffer> offers) {
		this.offers = offers;
	}

}
