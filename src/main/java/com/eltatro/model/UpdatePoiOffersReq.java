/*
 * Request extending Method that carries a list of PoiOffer for one poiId together with an int
 * version. The id and version are primitives defaulting to 0, and the list defaults to null.
 */
package com.eltatro.model;

import java.util.ArrayList;

public class UpdatePoiOffersReq extends Method {
	private long poiId;
	private int version;
	private ArrayList<PoiOffer> offers;

	public long getPoiId() {
		return poiId;
	}

	public void setPoiId(long poiId) {
		this.poiId = poiId;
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
