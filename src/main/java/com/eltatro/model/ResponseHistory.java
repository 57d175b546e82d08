package com.eltatro.model;

import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * A page of the message history with one user: {"userId":..,"msgId":page,"messages":[..]}.
 * msgId is the page number. messages stays null when the JSON has none.
 */
public class ResponseHistory {
	private String userId;
	private int msgId;
	private ArrayList<Response> messages;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getMsgId() {
		return msgId;
	}

	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}

	public ArrayList<Response> getMessages() {
		return messages;
	}

	/**
	 * Returns null for a null string. Malformed JSON makes Gson throw JsonSyntaxException.
	 */
	public static ResponseHistory deserialize(String s) {
		return new Gson().fromJson(s, ResponseHistory.class);
	}
}
