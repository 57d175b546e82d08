/*
 * Request extending Method that holds the editable fields for the poi identified by poiId: two
 * Strings, a Loc in p0, an int rad, two image ids and userOwnerId. It has the same data fields as
 * CreatePoiReq plus poiId and userOwnerId.
 */
package com.eltatro.model;

public class UpdatePoiRec extends Method {

	/**
	 * Every id is a boxed Long, so each can be null when unset, while rad is a primitive int that
	 * reads 0 if never set; a receiver cannot tell that apart from an explicit 0.
	 */
	private Long poiId;
	private String dname;
	private String desc;
	private Loc p0;
	private int rad;
	private Long mainFotoId;
	private Long logoId ;
	private Long userOwnerId;

	public Long getPoiId() {
		return poiId;
	}

	public void setPoiId(Long poiId) {
		this.poiId = poiId;
	}

	public String getDname() {
		return dname;
	}

	public void setDname(String dname) {
		this.dname = dname;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public Loc getP0() {
		return p0;
	}

	public void setP0(Loc p0) {
		this.p0 = p0;
	}

	public int getRad() {
		return rad;
	}

	public void setRad(int rad) {
		this.rad = rad;
	}

	public Long getUserOwnerId() {
		return userOwnerId;
	}

	public void setUserOwnerId(Long userOwnerId) {
		this.userOwnerId = userOwnerId;
	}

	public Long getMainFotoId() {
		return mainFotoId;
	}

	public void setMainFotoId(Long mainFotoId) {
		this.mainFotoId = mainFotoId;
	}

	public Long getLogoId() {
		return logoId;
	}

	public void setLogoId(Long logoId) {
		this.logoId = logoId;
	}

}
