/*
 * Request extending Method with a Loc and a primitive sealId that defaults to 0.
 */
package com.eltatro.model;

public class LootSealReq extends Method {
	
	public long getSealId() {
		return sealId;
	}
	public void setSealId(long sealId) {
		this.sealId = sealId;
	}
	public Loc getLoc() {
		return loc;
	}
	public void setLoc(Loc loc) {
		this.loc = loc;
	}
	private long sealId;
	private Loc loc;

}
