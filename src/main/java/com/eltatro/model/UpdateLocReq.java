/*
 * Request extending Method that carries only a Loc, which is null until setLoc is called.
 */
package com.eltatro.model;

public class UpdateLocReq extends Method {
	private Loc loc;

	public Loc getLoc() {
		return loc;
	}

	public void setLoc(Loc loc) {
		this.loc = loc;
	}
}
