/*
 * Stores three int counts as a Sugar ORM record; each count has a setter that replaces it and an
 * update method that adds a signed delta to it.
 */
package com.eltatro.model;

import com.orm.SugarRecord;

public class Counters extends SugarRecord{
	private int notificationCnt;
	private int tubeCnt;
	private int messageCnt;
	
	public void setTubeCnt(int tubeCnt) {
		this.tubeCnt = tubeCnt;
	}
	
	public void setNotificationCnt(int notificationCnt) {
		this.notificationCnt = notificationCnt;
	}
	
	public void setMessageCnt(int messageCnt) {
		this.messageCnt = messageCnt;
	}
	
	public int getMessageCnt() {
		return messageCnt;
	}
	
	/**
	 * Adds rather than replaces, so a count of 3 updated with 2 becomes 5, and a negative argument
	 * lowers it with no floor at zero.
	 */
	public void updateMessageCnt(int messageCnt) {
		this.messageCnt += messageCnt;
	}
	
	public int getNotificationCnt() {
		return notificationCnt;
	}
	
	public void updateNotificationCnt(int notificationCnt) {
		this.notificationCnt += notificationCnt;
	}
	
	public int getTubeCnt() {
		return tubeCnt;
	}
	
	public void updateTubeCnt(int tubeCnt) {
		this.tubeCnt += tubeCnt;
	}
	
	
}
