/*
 * Stores one notification as a Sugar ORM record, holding ids, texts, counts and an isNew flag. The
 * getters and setters are plain field access. toString reports only uid, cnt and ch.
 */
package com.eltatro.model;

import com.orm.SugarRecord;

public class NotificationItem extends SugarRecord{
	private Long uid;
	private String dname;
	private Long fid ;
	private int cnt;
	private String ch;
	private String ts;
	private Long poi ;
	private String poiDname;
	/**
	 * Boxed Boolean, so getTube returns null when it was never set, and unboxing that result to
	 * boolean would throw a NullPointerException.
	 */
	private Boolean isTube;
	private String message;
	private int xp;
	
	public Boolean getTube() {
		return isTube;
	}
	public void setTube(Boolean isTube) {
		this.isTube = isTube;
	}
	public int getXp() {
		return xp;
	}
	public void setXp(int xp) {
		this.xp = xp;
	}
	public String getPoiDname() {
		return poiDname;
	}
	public void setPoiDname(String poiDname) {
		this.poiDname = poiDname;
	}
	public Long getPoi() {
		return poi;
	}
	public void setPoi(Long poi) {
		this.poi = poi;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public Long getFid() {
		return fid;
	}
	public void setFid(Long fid) {
		this.fid = fid;
	}
	public String getDname() {
		return dname;
	}
	public void setDname(String dname) {
		this.dname = dname;
	}
	public String getTs() {
		return ts;
	}
	public void setTs(String ts) {
		this.ts = ts;
	}
	/**
	 * isNew starts true for every new instance, and setIsNew(false) is the only shown way to clear
	 * it.
	 */
	private boolean isNew = true;
	public boolean isNew() {
		return isNew;
	}
	public void setIsNew(boolean isNew) {
		this.isNew = isNew;
	}
	public String getCh() {
		return ch;
	}
	public void setCh(String ch) {
		this.ch = ch;
	}
	/**
	 * Leaves out most fields, so two items with equal uid, cnt and ch print identically even if
	 * their other fields differ.
	 */
	@Override
	public String toString() {
		return "NotificationItem{uid=" + uid + ", cnt=" + cnt + ", ch='"
				+ ch + "'}";
	}
	public int getCnt() {
		return cnt;
	}
	
	public void setCnt(int cnt) {
		this.cnt = cnt;
	}
	public Long getUid() {
		return uid;
	}
	public void setUid(Long uid) {
		this.uid = uid;
	}
	
	
}
