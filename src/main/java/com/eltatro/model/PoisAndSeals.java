/*
 * Wraps one list of PoiOrSeal, which is null until setPoisAndSeals stores a list.
 */
package com.eltatro.model;

import java.util.ArrayList;

public class PoisAndSeals {

	private ArrayList<PoiOrSeal> poisAndSeals;

	public ArrayList<PoiOrSeal> getPoisAndSeals() {
		return poisAndSeals;
	}

	public void setPoisAndSeals(ArrayList<PoiOrSeal> array) {
		this.poisAndSeals = array;
	}
}
