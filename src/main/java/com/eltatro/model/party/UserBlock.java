/*
 * Serializable holder for a block record: an id plus the user string stored as the block's maker,
 * set and read through plain accessors.
 */
package com.eltatro.model.party;

import java.io.Serializable;

public class UserBlock implements Serializable {

	private static final long serialVersionUID = -520856001100467768L;
	private String userMadeBlock, id;

	public String getUserMadeBlock() {
		return userMadeBlock;
	}

	public void setUserMadeBlock(String userMadeBlock) {
		this.userMadeBlock = userMadeBlock;
	}


	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
