package com.eltatro.model.party.response;

public class BooleanResponse extends Response {

	/**
	 * Defaults to false, so a response missing it reads as false.
	 */
	private boolean bool;

	public boolean isBool() {
		return bool;
	}
}
