/*
 * Profile screen for the user held as DataManagement's to-user, with its own back navigation and
 * action bar handling on top of the shared profile activity. onCreate sets up the action bar, then
 * registers socialClbck, whose execute() calls invalidateOptionsMenu; Android then reruns
 * onCreateOptionsMenu, which refreshes the counters through checkActionBarCounters. Back
 * navigation reads GlobalVariable.previousActivity: the exact string "PeopleActivity" leads to the
 * people list, and any other value opens PushTubeActivity for the to-user.
 */
package com.eltatro.poi;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.eltatro.PeopleActivity;
import com.eltatro.UserProfileActivity;
import com.eltatro.utils.Const;
import com.eltatro.utils.DataManagement;
import com.eltatro.utils.GlobalVariable;
import com.eltatro.utils.SocialInterface;

public class UserTubeProfileAcivity extends UserProfileActivity {


// ----------------------------------------------------------------------------

    final SocialInterface socialClbck = new SocialInterface() {
        @Override
        public void execute() {
            invalidateOm();
        }
    };

// ----------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initializeActionBar();
        setRunningActivityClbck(socialClbck);
    }

// ----------------------------------------------------------------------------

    private void invalidateOm() {
        invalidateOptionsMenu();
    }

// ----------------------------------------------------------------------------

    @Override
    public void onBackPressed() {

        // previousActivity starts as "" in GlobalVariable.onCreate, so this equals call has a
        // string to work on; the match is exact and case-sensitive. super.onBackPressed is not
        // called, so this screen is not finished here and stays below the one started.
        if ( GlobalVariable.previousActivity.equals("PeopleActivity")){

            final Intent peopleIntent = new Intent(this, PeopleActivity.class);
            // REORDER_TO_FRONT brings an existing PeopleActivity forward instead of stacking a new
            // copy.
            peopleIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(peopleIntent);
        }
        else{
            callPushActivity();
        }
    }

//---------------------------------------------------------------------------

    @Override
    public void callPushActivity (){


        final Intent tubeIntent = new Intent(this, PushTubeActivity.class);
        // Relies on getToUser() being non-null; DataManagement.initialize fills it with an empty
        // PartyUser when it was unset.
        tubeIntent.putExtra(Const.JSON_FIELD_USER_ID, DataManagement.getToUser().getId());
        tubeIntent.putExtra("userDname", DataManagement.getToUser().getUsername());
        tubeIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(tubeIntent);

    }

// ----------------------------------------------------------------------------

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        checkActionBarCounters();
        // No items are added; returning true keeps the menu shown.
        return true;
    }

// ----------------------------------------------------------------------------

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Reports every item as handled, so no selection reaches the superclass.
        return true;
    }


}
