package com.eltatro.model;

import com.google.gson.Gson;

/**
 * Reads only the "method" key of a message, so the caller can decide which class to parse the
 * whole message into.
 */
public class ResponseHandler extends Method {
	/**
	 * Returns null for a null string. Malformed JSON makes Gson throw JsonSyntaxException.
	 */
	public static ResponseHandler deserialize(String s) {
		return new Gson().fromJson(s, ResponseHandler.class);
	}
}
