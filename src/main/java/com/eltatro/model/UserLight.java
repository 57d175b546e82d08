/*
 * Small user entry whose uid and dname are set by the two-argument constructor, with optional
 * fields for timeout, distance, image, last message and flags. Only uid and dname carry @Expose
 * and @SerializedName, so a Gson built with excludeFieldsWithoutExposeAnnotation reads and writes
 * just those two, while a default Gson uses every field.
 */
package com.eltatro.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserLight {
	/**
	 * online starts false and changes only through setOnline.
	 */
	private boolean online = false;
	public UserLight() {
		super();
	}
	/**
	 * Takes uid as a String, unlike the Long ids used in the other models here.
	 */
	public UserLight(String uid, String dname) {
		super();
		this.uid = uid;
		this.dname = dname;
	}
	public Long getTimeout() {
		return timeout;
	}
	public void setTimeout(Long timeout) {
		this.timeout = timeout;
	}
	public Long getDist() {
		return dist;
	}
	public void setDist(Long dist) {
		this.dist = dist;
	}
	private Long timeout;
	private Long dist;
	private Long fotoId;
	private boolean isAlbum;
	private String imageUrl;
	private int imageWidth;
	private int imageHeight;
	private String lastMsg;
	public String getLastMsg() {
		return lastMsg;
	}
	public void setLastMsg(String lastMsg) {
		this.lastMsg = lastMsg;
	}
	public Long getFotoId() {
		return fotoId;
	}
	public void setFotoId(Long fotoId) {
		this.fotoId = fotoId;
	}
	public boolean isAlbum() {
		return isAlbum;
	}
	public void setIsAlbum(boolean isAlbum) {
		this.isAlbum = isAlbum;
	}

	public boolean isOnline() {
		return online;
	}
	public void setOnline(boolean online) {
		this.online = online;
	}
	
	/**
	 * Gson reads fields directly, so the lowercase letter after get and set in these accessor
	 * names does not affect the JSON keys.
	 */
	public String getimageUrl() {
		return imageUrl;
	}
	public void setimageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public int getimageWidth() {
		return imageWidth;
	}
	public void setimageWidth(int imageWidth) {
		this.imageWidth = imageWidth;
	}
	public int getimageHeight() {
		return imageHeight;
	}
	public void setimageHeight(int imageHeight) {
		this.imageHeight = imageHeight;
	}
	/**
	 * Prints only uid, dname and imageUrl, leaving out the other fields.
	 */
	@Override
	public String toString() {
		return "UserLight [uid=" + uid + ", dname=" + dname + ", imageUrl="
				+ imageUrl + "]";
	}
	@Expose @SerializedName("uid") 
	
	private String uid;
	@Expose @SerializedName("dname") 
	
	private String dname;
	
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getDname() {
		return dname;
	}
	public void setDname(String dname) {
		this.dname = dname;
	} 
	
}
