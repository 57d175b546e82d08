package com.eltatro.model.party;

/**
 * A user as the server sends it. age is text (it may be null or empty); female and online read
 * false when missing.
 */
public class PartyUser {
	private String id;
	private String username;
	private String email;
	private boolean female;
	private String age;
	private boolean online;
	private String profileFotoUrl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public boolean isFemale() {
		return female;
	}

	public void setFemale(boolean female) {
		this.female = female;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public boolean isOnline() {
		return online;
	}

	/**
	 * Gson reads and writes fields directly, so this lower-case accessor name does not change the
	 * JSON key "profileFotoUrl".
	 */
	public String getprofileFotoUrl() {
		return profileFotoUrl;
	}
}
