/*
 * Describes one offer with a boxed oid, a desc, an optional fid and a list of PoiOfferItem.
 */
package com.eltatro.model;

import java.util.ArrayList;

public class PoiOffer {
	public Long getFid() {
		return fid;
	}

	public void setFid(Long fid) {
		this.fid = fid;
	}

	private Long fid;
	
	public ArrayList<PoiOfferItem> getItems() {
		return items;
	}

	public void setItems(ArrayList<PoiOfferItem> items) {
		this.items = items;
	}

	/**
	 * Neither constructor sets items, so getItems returns null until setItems is called.
	 */
	private ArrayList<PoiOfferItem> items;
	
	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public Integer getOid() {
		return oid;
	}

	public void setOid(Integer oid) {
		this.oid = oid;
	}

	private String desc;
	
	private Integer oid;

	/**
	 * Sets only oid and desc, leaving fid and items null.
	 */
	public PoiOffer(Integer oid, String desc) {
		super();
		this.oid = oid;
		this.desc = desc;
	}

	/**
	 * Leaves all four fields null.
	 */
	public PoiOffer() {
		super();
	}
}
