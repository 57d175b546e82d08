package com.eltatro.model.party.request;

import java.util.ArrayList;

/**
 * Body of /user/getUsers: the ids of the users wanted.
 */
public class GetUserRequest {

	private ArrayList<String> users;

	public void setUsers(ArrayList<String> users) {
		this.users = users;
	}
}
