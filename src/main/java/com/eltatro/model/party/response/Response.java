package com.eltatro.model.party.response;

import java.util.Map;

/**
 * represents response error fields, returned from the server in case of {@link this#fail} != null.
 */

public class Response {

	/**
	 * Null unless the server returned error fields.
	 */
	Map<String, Object> fail;

	public Map<String, Object> getFail() {
		return this.fail;
	}

	public void setFail(Map<String, Object> fail) {
		this.fail = fail;
	}
}
