package com.eltatro.model;

import com.orm.SugarRecord;

/**
 * Persisted through SugarRecord in the table "Unreadmessages": one row per user whose messages
 * are unread. Nothing is stored until the record is saved.
 */
public class Unreadmessages extends SugarRecord {
	private String uid;

	public Unreadmessages() {
		super();
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
