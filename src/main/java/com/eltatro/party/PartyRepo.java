/*
 * Holds the loaded parties, the tag list built from them and the chosen date and tag; setParties
 * rebuilds the tags, and getPartiesByFilter returns a copy narrowed by tag alone.
 */
package com.eltatro.party;

import com.eltatro.model.party.Party;

import java.util.ArrayList;
import java.util.List;

public class PartyRepo {
	String selectedDate;
	String selectedTag;
	ArrayList<Party> parties;
	public ArrayList<String> tags;

	public PartyRepo(){
		parties = new ArrayList<>();
		tags = new ArrayList<>();
	}

	public ArrayList<Party> getParties() {
		return parties;
	}

	public void setParties(ArrayList<Party> parties) {
		this.parties = parties;
		// Tags are merged into the existing list, not cleared, so tags from earlier party lists
		// remain.
		generateTags();
	}

	public ArrayList<String> getTags() {
		return tags;
	}

	public void setTags(ArrayList<String> tags) {
		this.tags = tags;
	}

	public String getSelectedDate() {
		return selectedDate;
	}

	public void setSelectedDate(String selectedDate) {
		this.selectedDate = selectedDate;
	}

	public String getSelectedTag() {
		return selectedTag;
	}

	public void setSelectedTag(String selectedTag) {
		this.selectedTag = selectedTag;
	}

	public List<Party> getPartiesByFilter() {
        // "#all" clears the selection for good, so later calls also return every party.
        if(selectedTag != null && selectedTag.equals("#all")) {
            this.selectedTag = null;
        }
        // Works on a copy so the stored list is untouched; e.g. parties A with tag x and B with
        // tag y, with x selected, give [A].
        List<Party> filteredParties = new ArrayList<>(this.parties);
		for (Party party : parties) {
            // With no tag selected every party stays; parties with null tags match no tag.
            if(selectedTag == null || (party.getTags() != null && party.getTags().contains(selectedTag))) {
                continue;
            }
            filteredParties.remove(party);
		}
		return filteredParties;
	}

	public void generateTags() {
		for (Party party : parties) {
			if (party.getTags() != null) {
				for (String tag : party.getTags()) {
					if (!tags.contains(tag)) {
						tags.add(tag);
					}
				}
			}
		}
	}
}
