/*
 * Wraps a list of pen friends; the constructor starts it empty, so the getter returns an empty
 * list, not null, until a setter replaces it.
 */
package com.eltatro.model.party.response;

import com.eltatro.model.party.PenFriend;

import java.util.LinkedList;

public class GetPenFriendsResponse {

	private LinkedList<PenFriend> penFriends;

	public GetPenFriendsResponse() {
		penFriends = new LinkedList<>();
	}

	public LinkedList<PenFriend> getPenFriends() {
		return penFriends;
	}

	public void setPenFriends(LinkedList<PenFriend> penFriends) {
		this.penFriends = penFriends;
	}
}
