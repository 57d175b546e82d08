package com.eltatro.model;

/**
 * Per-user chat state kept in GlobalVariable.userMessageUtilsMap: the last history page fetched.
 */
public class MessageUtils {
	private int msgId;

	public int getMsgId() {
		return msgId;
	}

	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}
}
