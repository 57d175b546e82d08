/*
 * Holds one party as parsed from server JSON, with read-only accessors and value equality. equals
 * compares all fifteen fields through Objects.equals, so two nulls match, and tags, lineUp and loc
 * compare by their own equals.
 */
package com.eltatro.model.party;

import com.eltatro.model.Loc;

import java.util.List;
import java.util.Objects;

/**
 * A party as the server sends it. date is "dd-MM-yy". Fields missing from the JSON stay null.
 */
public class Party {
	private String id;
	private String title;
	private String placeName;
	private String address;
	private String date;
	private String startEndTime;
	private String description;
	private String teamName;
	private String fee;
	private List<String> tags;
	private List<String> lineUp;
	private String facebookLink;
	private String externalId;
	private String source;
	/**
	 * Loc defines equals on both coordinates, which the equality of parties relies on.
	 */
	private Loc loc;

	/**
	 * Two parties are equal when every field is, so a party list parsed again from the same server
	 * answer equals the stored one.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// instanceof is false for null, so equals(null) returns false.
		if (!(o instanceof Party)) {
			return false;
		}
		Party p = (Party) o;
		return Objects.equals(id, p.id) && Objects.equals(title, p.title)
				&& Objects.equals(placeName, p.placeName) && Objects.equals(address, p.address)
				&& Objects.equals(date, p.date) && Objects.equals(startEndTime, p.startEndTime)
				&& Objects.equals(description, p.description) && Objects.equals(teamName, p.teamName)
				&& Objects.equals(fee, p.fee) && Objects.equals(tags, p.tags)
				&& Objects.equals(lineUp, p.lineUp) && Objects.equals(facebookLink, p.facebookLink)
				&& Objects.equals(externalId, p.externalId) && Objects.equals(source, p.source)
				&& Objects.equals(loc, p.loc);
	}

	@Override
	public int hashCode() {
		// Only the id is hashed. Equal parties share their id, so they share this hash, while
		// parties with the same id but other differing fields just collide. A null id hashes to 0.
		return id == null ? 0 : id.hashCode();
	}

	/*Getters*/
	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getPlaceName() {
		return placeName;
	}

	public String getAddress() {
		return address;
	}

	public String getDate() {
		return date;
	}

	public String getStartEndTime() {
		return startEndTime;
	}

	public String getDescription() {
		return description;
	}

	public String getTeamName() {
		return teamName;
	}

	public String getFee() {
		return fee;
	}

	/**
	 * The party's own list is returned, so changes made through it change the party and its
	 * equality.
	 */
	public List<String> getTags() {
		return tags;
	}

	public List<String> getLineUp() {
		return lineUp;
	}

	public String getFacebookLink() {
		return facebookLink;
	}

	public String getExternalId() {
		return externalId;
	}

	public String getSource() {
		return source;
	}

	public Loc getLoc() {
		return loc;
	}
}
