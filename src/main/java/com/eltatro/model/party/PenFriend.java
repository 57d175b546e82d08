package com.eltatro.model.party;

/**
 * A user the signed-in user has chatted with, and the last message between them.
 */
public class PenFriend {
	private String userId;
	private String username;
	private String lastMsg;

	public String getUserId() {
		return userId;
	}

	public String getUsername() {
		return username;
	}

	public String getLastMsg() {
		return lastMsg;
	}
}
