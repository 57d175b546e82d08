package com.eltatro.model.party;

import com.eltatro.model.Loc;

import java.util.List;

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
		if (!(o instanceof Party)) {
			return false;
		}
		Party p = (Party) o;
		return same(id, p.id) && same(title, p.title) && same(placeName, p.placeName)
				&& same(address, p.address) && same(date, p.date)
				&& same(startEndTime, p.startEndTime) && same(description, p.description)
				&& same(teamName, p.teamName) && same(fee, p.fee) && same(tags, p.tags)
				&& same(lineUp, p.lineUp) && same(facebookLink, p.facebookLink)
				&& same(externalId, p.externalId) && same(source, p.source) && same(loc, p.loc);
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

	private static boolean same(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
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
