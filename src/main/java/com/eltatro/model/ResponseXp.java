/*
 * Holds a single int xp that is package-private and 0 until set.
 */
package com.eltatro.model;

public class ResponseXp {
	public int getXp() {
		return xp;
	}

	public void setXp(int xp) {
		this.xp = xp;
	}

	int xp;
}
