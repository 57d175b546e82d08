/*
 * Wraps the local database access used elsewhere: paged notification reads and flag updates, a
 * table of user ids with unread messages, and one counters row looked up by id 1. Each counter
 * update or reset loads that row, changes one count, saves it, and then calls
 * SocialClient.updateRunningActivityCounter so the visible screen can refresh. initializeCounters
 * must run before any counter update, since those methods call into the loaded row without a null
 * check.
 */
package com.eltatro.database;

import android.util.Log;

import com.eltatro.SocialClient;
import com.eltatro.model.Counters;
import com.eltatro.model.NotificationItem;
import com.eltatro.model.Unreadmessages;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Query {
	
	/**
	 * The limit grows with the page instead of using an offset, so each call returns every row up
	 * to that page, newest ts first: page 3 gives limit 30, and page 0 gives limit 0 and an empty
	 * list.
	 */
	public static List<NotificationItem> getAllnotifications(int page) {
		return NotificationItem.findWithQuery(NotificationItem.class, "Select * from Notification_Item order by ts desc limit "
				+ (page * 10));
	}
	
	public static void deleteAllnotifications() {
		NotificationItem.deleteAll(NotificationItem.class);
	}
	
	public static void updateNotificationsSetIsNewFalse() {
		// Each matching row is changed and saved on its own, so there is one write per
		// notification.
		List<NotificationItem> listOfNotification = NotificationItem.findWithQuery(NotificationItem.class, "Select * from Notification_Item where is_new = 1");
		for (NotificationItem notificationItem : listOfNotification) {
			notificationItem.setIsNew(false);
			notificationItem.save();
		}
	}
		
	public static ArrayList<String> getUsersWithUnreadMessages() {
		List<Unreadmessages> listOfUnreadmessages = Unreadmessages.findWithQuery(Unreadmessages.class, "Select * from Unreadmessages");
		ArrayList<String> listOfUnreadMessagesIds = new ArrayList<String>();
		Iterator<Unreadmessages> iterator = listOfUnreadmessages.iterator();
		while (iterator.hasNext()){
			Unreadmessages temp = iterator.next();
			listOfUnreadMessagesIds.add(temp.getUid());
		}
		return listOfUnreadMessagesIds;
	}
	
	public static void deleteUserWithUnreadMessages(String uid) {
		Unreadmessages.executeQuery("Delete from Unreadmessages where uid = ?", uid);
	}
	
	/**
	 * Deleting before saving keeps at most one row per uid when the same user is inserted twice
	 * through this method.
	 */
	public static void insertUserWithUnreadMessages(String uid) {
		Unreadmessages.executeQuery("Delete from Unreadmessages where uid = ?", uid);
		Unreadmessages unreadMessageUser = new Unreadmessages();
		unreadMessageUser.setUid(uid);
		unreadMessageUser.save();
	}
		
	public static void initializeCounters() {
		// Creates and saves an empty row only when id 1 is missing, so repeated calls add no
		// further rows.
		Counters counters = Counters.findById(Counters.class, 1);
		if (counters == null){
			counters = new Counters();
			counters.save();
		}
	}
	
	public static Counters getCounters() {
		return Counters.findById(Counters.class, 1);
	}
	
	public static void updateNotificationCounters(int val){
		Counters counters = Counters.findById(Counters.class, 1);
		counters.updateNotificationCnt(val);
		counters.save();
		SocialClient.updateRunningActivityCounter();
	}
	public static void updateTubesCounters(int val){
		Counters counters = Counters.findById(Counters.class, 1);
		counters.updateTubeCnt(val);
		counters.save();
		SocialClient.updateRunningActivityCounter();
	}
	public static void updateMessagesCounters(int val){
		Counters counters = Counters.findById(Counters.class, 1);
		counters.updateMessageCnt(val);
		counters.save();
		SocialClient.updateRunningActivityCounter();
	}
	public static void cleanMessageCounters(){
		Log.w("CLEARING", "CLEARING");
		Counters counters = Counters.findById(Counters.class, 1);
		counters.setMessageCnt(0);
		counters.save();
		SocialClient.updateRunningActivityCounter();
	}
	public static void cleanNotificationCounters(){
		Counters counters = Counters.findById(Counters.class, 1);
		counters.setNotificationCnt(0);
		counters.save();
		SocialClient.updateRunningActivityCounter();
	}
	public static void cleanTubesCounters(){
		Counters counters = Counters.findById(Counters.class, 1);
		counters.setTubeCnt(0);
		counters.save();
		SocialClient.updateRunningActivityCounter();
	}
}
