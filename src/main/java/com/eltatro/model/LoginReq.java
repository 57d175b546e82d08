package com.eltatro.model;

/**
 * Body of /user/login: {"username":..,"password":..}; the username is the user's email.
 */
public class LoginReq {
	private String username;
	private String password;

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
