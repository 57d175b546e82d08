/*
 * Message model extending ResponseHandler that Gson converts to and from JSON. deserialize builds
 * an instance from a JSON string, and toString writes the fields back out as JSON. JSON keys are
 * the Java field names, so the flags appear as isTube, isSend, isFoto and isHistory even though
 * their setters are named differently.
 */
package com.eltatro.model;

import com.google.gson.Gson;

public class Response extends ResponseHandler {
	private String userId;
	private String message;
	private String channel;
	private String dname;
	private Long poi;
	public String getPoiDname() {
		return poiDname;
	}

	public void setPoiDname(String poiDname) {
		this.poiDname = poiDname;
	}

	private String poiDname;

	public Long getPoi() {
		return poi;
	}

	public void setPoi(Long poi) {
		this.poi = poi;
	}

	
	
	private Boolean isTube;

	public Boolean getTube() {
		return isTube;
	}

	public void setTube(Boolean isTube) {
		this.isTube = isTube;
	}

	private Long xm;
	private Long fid;
	private String ts;
	/**
	 * sts starts at -1 and isSend, isFoto and isHistory start false; Gson builds instances through
	 * the no-arg constructor, so these values stay when the JSON omits those keys.
	 */
	private int sts = -1;
	private boolean isSend = false;

	public int getXp() {
		return xp;
	}

	public void setXp(int xp) {
		this.xp = xp;
	}

	private int xp;
	private boolean isFoto = false;
	private boolean isHistory = false;

	public boolean isFoto() {
		return isFoto;
	}

	public void setIsFoto(boolean isFoto) {
		this.isFoto = isFoto;
	}

	public String getDname() {
		return dname;
	}

	public void setDname(String dname) {
		this.dname = dname;
	}

	public boolean isHistory() {
		return isHistory;
	}

	public void setIsHistory(boolean isHistory) {
		this.isHistory = isHistory;
	}

	public Long getFid() {
		return fid;
	}

	public void setFid(Long fid) {
		this.fid = fid;
	}

	public String getTs() {
		return ts;
	}

	public void setTs(String ts) {
		this.ts = ts;
	}

	public boolean isSend() {
		return isSend;
	}

	public void setIsSend(boolean isSend) {
		this.isSend = isSend;
	}

	public int getSts() {
		return sts;
	}

	public void setSts(int sts) {
		this.sts = sts;
	}

	public Long getXm() {
		return xm;
	}

	public void setXm(Long xm) {
		this.xm = xm;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Creates a new Gson on each call; for example {"message":"hi"} yields an object with sts -1
	 * and isSend false. Malformed JSON makes Gson throw JsonSyntaxException.
	 */
	public static Response deserialize(String s) {
		return new Gson().fromJson(s, Response.class);
	}

	/**
	 * Logging or concatenating a Response therefore yields JSON, and Gson's default settings leave
	 * out null fields such as an unset poi.
	 */
	@Override
	public String toString() {
		return new Gson().toJson(this);
	}
}
