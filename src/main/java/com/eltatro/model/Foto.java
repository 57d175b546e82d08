/*
 * Holds one image's ids and URL together with its likes, kept both as a list and as a map keyed by
 * String. The two collections are separate fields, and setting one does not change the other.
 */
package com.eltatro.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Foto {
	private Long fotoId;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	private Long ownerUid;
	private String imageUrl;

	public Long getFotoId() {
		return fotoId;
	}

	public void setFotoId(Long fotoId) {
		this.fotoId = fotoId;
	}

	public Long getOwnerUid() {
		return ownerUid;
	}

	public void setOwnerUid(Long ownerUid) {
		this.ownerUid = ownerUid;
	}

	public List<Like> getLikesList() {
		return likesList;
	}

	public void setLikesList(List<Like> likesList) {
		this.likesList = likesList;
	}

	/**
	 * Starts as an empty list, so getLikesList returns an empty list rather than null until a
	 * setter replaces it.
	 */
	private List<Like> likesList = new ArrayList<Like>();
	/**
	 * Package-private and named with a capital L; getLikesMap returns this same map object, so
	 * callers' changes to it show up here.
	 */
	Map<String, Like> LikesMap = new HashMap<String, Like>();

	public Map<String, Like> getLikesMap() {
		return LikesMap;
	}

	public void setLikesMap(Map<String, Like> likesMap) {
		LikesMap = likesMap;
	}

}
