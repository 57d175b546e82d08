package com.eltatro.model.party.request;

/**
 * Body of /messaging/getMessageHistory: the other user's id and the page, 0 being the newest.
 */
public class MessageHistoryRequest {

	private String userId;
	private int page;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setPage(int page) {
		this.page = page;
	}
}
