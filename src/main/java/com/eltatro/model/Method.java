package com.eltatro.model;

/**
 * Base class of the requests and of ResponseHandler: carries the method name. method stays null
 * until set, and gson leaves a null method out of the JSON.
 */
public class Method {
	private String method;

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}
}
