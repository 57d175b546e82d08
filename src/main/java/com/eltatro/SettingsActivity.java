/*
 * Lets the user turn notifications off with one checkbox, stored in the shared preferences as "1"
 * or "0".
 */
package com.eltatro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.eltatro.location.MapActivity;
import com.eltatro.utils.GlobalVariable;

public class SettingsActivity extends SocialClient {

    public CheckBox disableNotifications;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        initializeUi();
        setListeners();
    }

    public void initializeUi() {
        getSupportActionBar().hide();
        disableNotifications = (CheckBox) findViewById(R.id.disableNotificationscheckBox);

        // Only "1" checks the box; any other stored value leaves it in its layout state.
        if(GlobalVariable.preferences.getSettingsDisableNotifications().equals("1")) {
            disableNotifications.setChecked(true);
        }
    }

    public void setListeners() {
        disableNotifications.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click writes the new state at once, so the screen has no separate save
                // step.
                if (disableNotifications.isChecked()) {
                    GlobalVariable.preferences.setSettingsDisableNotifications("1");
                } else {
                    GlobalVariable.preferences.setSettingsDisableNotifications("0");
                }
            }
        });
    }

    /**
     * Back brings the map screen to the front instead of finishing this screen.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MapActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }
}
