/*
 * Serializable pair of int levels exposed read-only; no setters exist and the constructor assigns
 * nothing, so both stay 0 unless deserialization fills them.
 */
package com.eltatro.model;

import java.io.Serializable;

public class Sealvl implements Serializable {
	public int getSealLvl() {
		return sealLvl;
	}

	public int getUserLvl() {
		return userLvl;
	}

	public Sealvl() {
		super();
	}

	private int sealLvl;
	private int userLvl;
}
