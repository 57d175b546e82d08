/*
 * Request data extending Method that pairs a Loc with a primitive poiId and with boxed eventId and
 * female values that may stay null.
 */
package com.eltatro.model;

public class DigSealReq extends Method {
	private Loc loc;
	/**
	 * female is package-private and starts null, so null marks it as unset, which is distinct from
	 * false.
	 */
	Boolean female=null;
	private long poiId;
	private Long eventId;
	
	public long getPoiId() {
		return poiId;
	}
	
	public void setPoiId(long poiId) {
		this.poiId = poiId;
	}
	
	public Long getEventId() {
		return eventId;
	}
	
	public void setEventId(Long eventId) {
		this.eventId = eventId;
	}

	public Loc getLoc() {
		return loc;
	}
	public void setLoc(Loc loc) {
		this.loc = loc;
	}
	public Boolean getFemale() {
		return female;
	}
	public void setFemale(Boolean female) {
		this.female = female;
	}
	
	

	
}
