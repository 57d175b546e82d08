package com.eltatro.model.party.response;

import com.eltatro.model.party.Party;

import java.util.ArrayList;

public class PartysResponse extends Response {
	private ArrayList<Party> partys;

	public PartysResponse() {
		// Starts empty, so getPartys returns an empty list rather than null until set.
		partys = new ArrayList<>();
	}

	public ArrayList<Party> getPartys() {
		return partys;
	}
}
