/*
 * Server reply holding two flags, whether a block exists and whether the caller created it, plus
 * the fail map inherited from Response.
 */
package com.eltatro.model.party.response;

public class CheckBlockResponse extends Response {

	private boolean block,userBlockCreator;

	public boolean isUserBlockCreator() {
		return userBlockCreator;
	}

	public void setUserBlockCreator(boolean userBlockCreator) {
		this.userBlockCreator = userBlockCreator;
	}

	public boolean isBlock() {
		return block;
	}

	public void setBlock(boolean block) {
		this.block = block;
	}
}
