/*
 * Request extending Method that carries a Loc and a boxed poiId, which stays null until setPoiId
 * is called.
 */
package com.eltatro.model;

public class EnterPoiReq extends Method{

	private Loc loc;
	private Long poiId;
	public EnterPoiReq() {
		super(); 
		
	}

	public Loc getLoc() {
		return loc;
	}
	public void setLoc(Loc loc) {
		this.loc = loc;
	}
	public Long getPoiId() {
		return poiId;
	}
	public void setPoiId(Long poiId) {
		this.poiId = poiId;
	}
}
