/*
 * Wraps a list of LikeDetailsPerUser that starts empty, so the getter returns null only if
 * setLikeDetailItems was given null.
 */
package com.eltatro.model;

import java.util.ArrayList;
import java.util.List;

public class LikeDetailsPerFoto {
	private List<LikeDetailsPerUser> likeDetailItems = new ArrayList<LikeDetailsPerUser>();


	public List<LikeDetailsPerUser> getLikeDetailItems() {
		return likeDetailItems;
	}

	public void setLikeDetailItems(List<LikeDetailsPerUser> likeDetailItems) {
		this.likeDetailItems = likeDetailItems;
	}

	/**
	 * The list part relies on the list's own toString, which prints each element inside square
	 * brackets.
	 */
	@Override
	public String toString() {
		return "LikeDetailsPerFoto{" +
				"likeDetailItems=" + likeDetailItems +
				'}';
	}
}
