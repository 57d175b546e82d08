/*
 * Map-flow variant of the own-profile screen: it adds the action bar, keeps a callback registered
 * that redraws the options menu, and redirects style and back navigation. The callback is set
 * again on every resume.
 */
package com.eltatro.poi;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.eltatro.MyProfileActivityNEW;
import com.eltatro.SettingsMenuActivity;
import com.eltatro.utils.DataManagement;
import com.eltatro.utils.GlobalVariable;
import com.eltatro.utils.SocialInterface;

public class MyMapProfileActivity extends MyProfileActivityNEW {
	final SocialInterface socialClbck = new SocialInterface() {
		public void execute() {
			invalidateOm();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initializeActionBar();
		setRunningActivityClbck(socialClbck);
	}

	@Override
	protected void onResume() {
		super.onResume();
		setRunningActivityClbck(socialClbck);
		invalidateOm();
	}

	private void invalidateOm() {
		invalidateOptionsMenu();
	}

	@Override
	public void setMyStyleBtnAction() {
		// Targets the current user's own id before opening the style profile, so that screen shows
		// this user.
		DataManagement.getToUser().setId(GlobalVariable.preferences.getUserId());
		Intent myStyle = new Intent(this, UserTubeProfileAcivity.class);
		myStyle.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(myStyle);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Only refreshes action-bar counters; no menu is inflated, and returning true keeps the
		// menu displayed.
		checkActionBarCounters();
		return true;
	}

	@Override
	public void onBackPressed() {
		// Does not call super, so this screen is not finished; settings is brought to the front
		// instead.
		Intent backIntent = new Intent(this, SettingsMenuActivity.class);
		backIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(backIntent);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return true;
	}
}
