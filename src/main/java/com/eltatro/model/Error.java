package com.eltatro.model;

/**
 * Error body from the server, e.g. {"code":403,"error":"forbidden","errorMessage":"session_expired"}.
 * Only errorMessage is read; gson skips the other keys.
 */
public class Error {
	private String errorMessage;

	public String getErrorMessage() {
		return errorMessage;
	}
}
