package com.eltatro.model.party.request;

/**
 * Body of the requests that name one user: {"userId":..}.
 */
public class SingleUserRequest {

	private String userId;

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
