/*
 * Lets the user limit a people search to one gender with two check boxes, whose states are stored
 * as "1" or "0" strings in the global preferences. Checking one box unchecks the other and writes
 * "0" for it, so at most one filter is on; unchecking a box clears only its own flag. Any click
 * saves at once and leaves through onBackPressed, which brings PeopleActivity forward with the
 * action "Refresh".
 */
package com.eltatro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.eltatro.utils.GlobalVariable;

public class SettingsSearch extends Activity {
	public CheckBox	onlyFemale, onlyMale;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_search);
		initializeUi();
		setListeners();
	}
	
	public void initializeUi() {
		onlyFemale = (CheckBox) findViewById(R.id.onlyFemalecheckBox);
		onlyMale = (CheckBox) findViewById(R.id.onlyMalecheckBox);
		
		// Only the exact string "1" counts as enabled; any other stored value leaves the box
		// unchecked.
		if (GlobalVariable.preferences.getSettingsOnlyFemale().equals("1")) {
			onlyFemale.setChecked(true);
		}
		if (GlobalVariable.preferences.getSettingsOnlyMale().equals("1")) {
			onlyMale.setChecked(true);
		}
	}
	
	public void setListeners() {
		onlyFemale.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onlyFemale.isChecked()) {
					GlobalVariable.preferences.setSettingsOnlyFemale("1");
					onlyMale.setChecked(false);
					GlobalVariable.preferences.setSettingsOnlyMale("0");
				}
				else {
					GlobalVariable.preferences.setSettingsOnlyFemale("0");
				}
				onBackPressed();
			}
		});
		
		onlyMale.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onlyMale.isChecked()) {
					GlobalVariable.preferences.setSettingsOnlyMale("1");
					onlyFemale.setChecked(false);
					GlobalVariable.preferences.setSettingsOnlyFemale("0");
				}
				else {
					GlobalVariable.preferences.setSettingsOnlyMale("0");
				}
				onBackPressed();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
	    Intent intent = new Intent(this, PeopleActivity.class);
	    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	    // The "Refresh" action lets the reordered PeopleActivity tell this return apart from an
	    // intent that has no action.
	    intent.setAction("Refresh");
	    startActivity(intent);
	}
	

}
