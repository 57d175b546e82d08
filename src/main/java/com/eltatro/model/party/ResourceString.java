package com.eltatro.model.party;

/**
 * A text with the drawable resource shown beside it.
 */
public class ResourceString {
	private final int resourceId;
	private final String text;

	public ResourceString(int resourceId, String text) {
		this.resourceId = resourceId;
		this.text = text;
	}

	public int getResourceId() {
		return resourceId;
	}

	public String getText() {
		return text;
	}
}
