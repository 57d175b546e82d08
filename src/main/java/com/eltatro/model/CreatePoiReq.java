/*
 * Carries the fields of a create request as a Method subclass: two Strings, a Loc in p0, an int
 * rad and two optional Long ids.
 */
package com.eltatro.model;

public class CreatePoiReq extends Method {
	private String desc;
	private Loc p0;
	private String dname;
	private int rad;
	/**
	 * logoId and mainFotoId are boxed Long so they stay null when not supplied, whereas rad is a
	 * primitive that reads 0 if never set.
	 */
	private Long logoId;
	private Long mainFotoId;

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

}
