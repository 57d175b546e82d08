/*
 * Push-screen variant that adds the action bar and keeps a callback registered which redraws the
 * options menu, registering it again on every resume.
 */
package com.eltatro.poi;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.eltatro.messaging.PushActivity;
import com.eltatro.utils.SocialInterface;

public class PushTubeActivity extends PushActivity {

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
	public void onResume() {
		super.onResume();
		setRunningActivityClbck(socialClbck);
		invalidateOm();
	}

	private void invalidateOm() {
		invalidateOptionsMenu();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Refreshes action-bar counters instead of inflating a menu; true keeps the menu
		// displayed.
		checkActionBarCounters();
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item selection is consumed with no action.
		return true;
	}
}
