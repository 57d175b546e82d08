/*
 * Persists user account, session, token, filter-setting, map and location values as key-value
 * pairs in the app's default SharedPreferences. Constructing an instance stores the preferences
 * handle in a static field, which every getter and setter, static or not, then reads, so at least
 * one Preferences must be built with a Context before any call. Most values are strings read back
 * with an empty-string default; gender is a boolean, and the last location is a Loc serialized to
 * JSON with Gson.
 */
package com.eltatro.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.eltatro.model.Loc;

@SuppressWarnings("unused")
public class Preferences {

	/**
	 * Public, unlike the keys below, so code outside this class can refer to these key strings.
	 */
	public static final String SENT_TOKEN_TO_SERVER = "SENT_TOKEN_TO_SERVER";
	public static final String REGISTRATION_COMPLETE = "REGISTRATION_COMPLETE";
	public static final String LAST_LOGIN_TIMESTAMP = "LAST_LOGIN_TIMESTAMP";
	public static final String GCM_TOKEN = "GCM_TOKEN";

	/**
	 * The stored key is the string value, not the constant's name: this one is "1" and the map
	 * type's is "0", so editing a value here orphans whatever was saved under the old key.
	 */
	private static final String IS_FIRST_TIME = "1";
	private static final String MAP_TYPE = "0";
	private static final String LAST_LOCATION = "";
	private static final String USER_EMAIL = "USER_EMAIL";
	private static final String USER_PASSWORD = "USER_PASSWORD";
	private static final String USER_ID = "USER_ID";

	private static final String SETTINGS_ALL_PEOPLE = "SETTINGS_ALL_PEOPLE";
	private static final String SETTINGS_NEAR_PEOPLE = "SETTINGS_NEAR_PEOPLE";
	private static final String SETTINGS_ONLY_FEMALE = "SETTINGS_ONLY_FEMALE";
	private static final String SETTINGS_ONLY_MALE = "SETTINGS_ONLY_MALE";
	private static final String SETTINGS_DISABLE_NOTIFICATIONS = "SETTINGS_DISABLE_NOTIFICATIONS";

	private static final String USER_SESSION = "USER_SESSION";
	private static final String USER_SESSION_POP = "USER_SESSION_POP";

	private static final String USER_USERNAME = "USER_USERNAME";
	private static final String USER_GENDER = "USER_GENDER";
	private static final String USER_ABOUT = "USER_ABOUT";

	private static final String CSM_TOKEN = "CSM_TOKEN";

	/**
	 * Static and overwritten by each constructor call; instances hold no state of their own, so
	 * all of them share the most recently supplied preferences.
	 */
	private static SharedPreferences sharedPreferences;

	public Preferences(Context context) {
		// Any Context of the app resolves to the same default preferences file, so these values
		// are visible to other code that uses that file.
		sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
	}

	public static String getMapType() {
		// Falls back to "0" when nothing was stored.
		return sharedPreferences.getString(MAP_TYPE, "0");
	}

	public void setMapType(String value) {
		// commit() writes the change to storage before returning, so a read right after sees the
		// new value; its boolean result is discarded. Every setter below follows this one-key
		// edit-and-commit pattern.
		Editor e = sharedPreferences.edit();
		e.putString(MAP_TYPE, value);
		e.commit();
	}

	public static String getIsFirstTime() {
		// Returns an empty string until setIsFirstTime has stored a value.
		return sharedPreferences.getString(IS_FIRST_TIME, "");
	}

	public void setIsFirstTime(String value) {
		Editor e = sharedPreferences.edit();
		e.putString(IS_FIRST_TIME, value);
		e.commit();
	}

	public static Loc getLastLocation() {
		// An absent entry reads back as empty, so before any setLastLocation call this returns the
		// fixed default coordinates (23.699997, 38.078901) instead of parsing.
		if (sharedPreferences.getString(LAST_LOCATION, "").isEmpty()) {
			return new Loc(23.699997, 38.078901);
		} else {
			Gson gson = new Gson();
			// The stored string must be the JSON that setLastLocation wrote; Gson rebuilds a new
			// Loc from it on each call.
			return gson.fromJson(sharedPreferences.getString(LAST_LOCATION, ""),
					Loc.class);
		}
	}

	public void setLastLocation(Loc loc) {
		Gson gson = new Gson();
		// Serializes the whole Loc with Gson so getLastLocation can rebuild it.
		String json = gson.toJson(loc, Loc.class);

		Editor e = sharedPreferences.edit();
		e.putString(LAST_LOCATION, json);
		e.commit();
	}

	public static String getCsmToken() {
		return sharedPreferences.getString(CSM_TOKEN, "");
	}

	public void setCsmToken(String value) {
		Editor e = sharedPreferences.edit();
		e.putString(CSM_TOKEN, value);
		e.commit();
	}

	public static String getLastLoginTimestamp() {
		return sharedPreferences.getString(LAST_LOGIN_TIMESTAMP, "");
	}

	public void setLastLoginTimestamp(String value) {
		Editor e = sharedPreferences.edit();
		e.putString(LAST_LOGIN_TIMESTAMP, value);
		e.commit();
	}

	public static String getRegistrationComplete() {
		return sharedPreferences.getString(REGISTRATION_COMPLETE, "");
	}

	public void setRegistrationComplete(String value) {
		Editor e = sharedPreferences.edit();
		e.putString(REGISTRATION_COMPLETE, value);
		e.commit();
	}

	public static String getGcmToken() {
		return sharedPreferences.getString(GCM_TOKEN, "");
	}

	public void setGcmToken(String value) {
		Editor e = sharedPreferences.edit();
		e.putString(GCM_TOKEN, value);
		e.commit();
	}

	public static String getSentTokenToServer() {
		return sharedPreferences.getString(SENT_TOKEN_TO_SERVER, "");
	}

	public void setSentTokenToServer(String value) {
		Editor e = sharedPreferences.edit();
		e.putString(SENT_TOKEN_TO_SERVER, value);
		e.commit();
	}

	/**
	 * The settings flags are kept as strings, not booleans, and read back as empty strings until
	 * first set; callers decide which text counts as enabled.
	 */
	public String getSettingsAllPeople() {
		return sharedPreferences.getString(SETTINGS_ALL_PEOPLE, "");
	}

	public void setSettingsAllPeople(String value) {
		Editor e = sharedPreferences.edit();
		e.putString(SETTINGS_ALL_PEOPLE, value);
		e.commit();
	}

	public String getSettingsNearPeople() {
		return sharedPreferences.getString(SETTINGS_NEAR_PEOPLE, "");
	}

	public void setSettingsNearPeople(String value) {
		Editor e = sharedPreferences.edit();
		e.putString(SETTINGS_NEAR_PEOPLE, value);
		e.commit();
	}

	public String getSettingsOnlyFemale() {
		return sharedPreferences.getString(SETTINGS_ONLY_FEMALE, "");
	}

	public void setSettingsOnlyFemale(String value) {
		Editor e = sharedPreferences.edit();
		e.putString(SETTINGS_ONLY_FEMALE, value);
		e.commit();
	}

	public String getSettingsOnlyMale() {
		return sharedPreferences.getString(SETTINGS_ONLY_MALE, "");
	}

	public void setSettingsOnlyMale(String value) {
		Editor e = sharedPreferences.edit();
		e.putString(SETTINGS_ONLY_MALE, value);
		e.commit();
	}

	public String getSettingsDisableNotifications() {
		return sharedPreferences.getString(SETTINGS_DISABLE_NOTIFICATIONS, "");
	}

	public void setSettingsDisableNotifications(String value) {
		Editor e = sharedPreferences.edit();
		e.putString(SETTINGS_DISABLE_NOTIFICATIONS, value);
		e.commit();
	}

	public String getUserSessionPop() {
		return sharedPreferences.getString(USER_SESSION_POP, "");
	}

	public void setUserSessionPop(String value) {
		Editor e = sharedPreferences.edit();
		e.putString(USER_SESSION_POP, value);
		e.commit();
	}

	public String getUserUsername() {
		return sharedPreferences.getString(USER_USERNAME, "");
	}

	public void setUserUsername(String value) {
		Editor e = sharedPreferences.edit();
		e.putString(USER_USERNAME, value);
		e.commit();
	}

	/**
	 * Stored as a boolean, unlike the other user fields; false is returned when nothing was saved.
	 */
	public boolean getUserGender() {
		return sharedPreferences.getBoolean(USER_GENDER, false);
	}

	public void setUserGender(boolean value) {
		Editor e = sharedPreferences.edit();
		e.putBoolean(USER_GENDER, value);
		e.commit();
	}

	public String getUserAbout() {
		return sharedPreferences.getString(USER_ABOUT, "");
	}

	public void setUserAbout(String value) {
		Editor e = sharedPreferences.edit();
		e.putString(USER_ABOUT, value);
		e.commit();
	}

	public String getUserId() {
		return sharedPreferences.getString(USER_ID, "");
	}

	public void setUserId(String value) {
		Editor e = sharedPreferences.edit();
		e.putString(USER_ID, value);
		e.commit();
	}

	public String getUserSession() {
		return sharedPreferences.getString(USER_SESSION, "");
	}

	public void setUserSession(String value) {
		Editor e = sharedPreferences.edit();
		e.putString(USER_SESSION, value);
		e.commit();
	}

	public String getUserEmail() {
		return sharedPreferences.getString(USER_EMAIL, "");
	}

	public void setUserEmail(String value) {
		Editor e = sharedPreferences.edit();
		e.putString(USER_EMAIL, value);
		e.commit();
	}

	public String getUserPassword() {
		return sharedPreferences.getString(USER_PASSWORD, "");
	}

	public void setUserPassword(String value) {
		Editor e = sharedPreferences.edit();
		e.putString(USER_PASSWORD, value);
		e.commit();
	}
}
