package com.eltatro.model.party;

/**
 * Body of /messaging/sendPrivateMessage. method is "spm" for a text or "block"; userId is the
 * recipient. Null fields are left out of the JSON.
 */
public class Message {
	private String method;
	private String userId;
	private String message;
	private String dname;

	public void setMethod(String method) {
		this.method = method;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setDname(String dname) {
		this.dname = dname;
	}
}
