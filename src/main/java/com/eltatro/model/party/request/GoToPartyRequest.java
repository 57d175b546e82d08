package com.eltatro.model.party.request;

/**
 * Body of the party requests that name one party: {"partyId":..}.
 */
public class GoToPartyRequest {

	private String partyId;

	public void setPartyId(String partyId) {
		this.partyId = partyId;
	}
}
