/*
 * Map-flow variant of the party screen: the parent builds and fills the views, then this adds the
 * action bar and registers its own menu-redrawing callback after the parent's, in both onCreate
 * and onResume, and sends back to the map.
 */
package com.eltatro.poi;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.eltatro.location.MapActivity;
import com.eltatro.utils.SocialInterface;

public class PoiProfileMapActivity extends PoiProfileActivity {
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
	public boolean onCreateOptionsMenu(Menu menu) {
		// Only refreshes action-bar counters; nothing is inflated, and true keeps the menu
		// displayed.
		checkActionBarCounters();
		return true;
	}

	@Override
	public void onBackPressed() {
		Intent backIntent = new Intent(this, MapActivity.class);
		backIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(backIntent);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Consumes every item selection without acting on it.
		return true;
	}
}
