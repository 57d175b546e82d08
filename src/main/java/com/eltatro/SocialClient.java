/*
 * Base activity that the app's screens extend. On creation it records itself in static fields as
 * the current activity and the shared instance, takes the shared connector, and registers a
 * connectivity receiver that shows or hides the toolbar's error bar; onDestroy unregisters that
 * receiver. Subclasses call initializeActionBar to replace the action bar with a custom view whose
 * buttons open the map, chats and settings screens, and checkActionBarCounters to show the
 * unread-message badge from the local database. A callback stored with setRunningActivityClbck can
 * be fired from anywhere through the static updateRunningActivityCounter.
 */
package com.eltatro;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.location.LocationSettingsResult;
import com.eltatro.connection.ConnectionCheckHelper;
import com.eltatro.connection.Connector;
import com.eltatro.database.Query;
import com.eltatro.location.MapActivity;
import com.eltatro.model.Counters;
import com.eltatro.utils.GlobalVariable;
import com.eltatro.utils.MyExceptionHandler;
import com.eltatro.utils.Preferences;
import com.eltatro.utils.SocialInterface;

import fr.castorflex.android.circularprogressbar.CircularProgressDrawable;

public class SocialClient extends AppCompatActivity {
    private final static String TAG = "SocialClient";
    /**
     * Static and shared by all subclasses, so it points at whichever activity last ran onCreate
     * here or last called setRunningActivity.
     */
    static Activity runningActivity;
    static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    /**
     * Run by updateRunningActivityCounter; while it is null, that call does nothing.
     */
    static SocialInterface runningActivityClbck;
    /**
     * Assigned in onCreate, so it holds the most recently created subclass instance, which need
     * not be the one in front.
     */
    public static SocialClient mInstance;
    protected Connector conn;
    public Preferences preferences = GlobalVariable.preferences;
    /**
     * Instance field read and cleared by SplashScreen.checkForGcmToken, so an already-sent token
     * is re-sent at most once per activity instance.
     */
    public boolean sendGcmTokenForFirstTime = true;
    private RelativeLayout errorsBar, levelBar, multicastView, noZonesFoundView;
    /**
     * True from onPause until the next onResume.
     */
    private boolean isPaused;
    IntentFilter gcmFilter;
    Menu mToolbarMenu;
    public int size = 350;
    private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 1000;
    public ImageView messagesCntImg,tubesCntImg,notCntImg;
    public TextView messagesCnt,tubesCnt,notCnt;
    public ImageButton menuBtn,messagesBtn,settingsBtn;
    public LinearLayout messagesLay,settingsLay,earthLay;
    public PendingResult<LocationSettingsResult> result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getSupportActionBar() is null when the theme supplies no action bar, so every subclass
        // needs one, even a subclass that hides it afterwards as SplashScreen does.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(true);

        runningActivity = this;
        conn = GlobalVariable.connector;
        mInstance = this;
        new MyExceptionHandler(this);

        // Registered once per instance in onCreate and released in onDestroy, so each activity
        // keeps its own registration for its whole lifetime.
        IntentFilter intentFilter = new IntentFilter(
                CONNECTIVITY_CHANGE_ACTION);
        registerReceiver(mChangeConnectionReceiver, intentFilter);
    }

    public static SocialClient getSocialClient(){
        return mInstance;
    }

    public void setRunningActivity(Activity a) {
        runningActivity = a;
    }

    public void setRunningActivityClbck(SocialInterface a) {
        runningActivityClbck = a;
    }

    /**
     * Static, so it can be called without an activity reference; it runs only the most recently
     * set callback, on the caller's thread.
     */
    public static void updateRunningActivityCounter() {
        if (runningActivityClbck != null) {
            runningActivityClbck.execute();
        }
    }

    protected void onResume() {
        super.onResume();
        // Updated on every resume, so GlobalVariable.socialClient follows the screen in front,
        // while mInstance follows creation order.
        GlobalVariable.socialClient = this;
        isPaused = false;
    }

    public void onPause() {
        super.onPause();
        isPaused = true;
    }

    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        if (mChangeConnectionReceiver != null)
            unregisterReceiver(mChangeConnectionReceiver);
    }

    /**
     * Searches the current content view for the error bar; in a layout without it findViewById
     * returns null and the call does nothing.
     */
    public void showNoNetworkNotification(boolean show) {
        try {
            View noInternetLayout = findViewById(R.id.toolbar_sub_error_bar);
            if (noInternetLayout != null) {
                if (show) {

                    noInternetLayout.setVisibility(View.VISIBLE);

                } else {

                    noInternetLayout.setVisibility(View.GONE);

                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception", e);
        }

    }

    private final BroadcastReceiver mChangeConnectionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (CONNECTIVITY_CHANGE_ACTION.equals(action)
                    ) {
                // Connectivity is checked on the application context. When disconnected the bar is
                // shown, otherwise hidden, so the bar follows each broadcast.
                if (!ConnectionCheckHelper.isConnectedOrConnecting(getApplicationContext())) {
                    if (context != null) {
                        showNoNetworkNotification(true);

                    }
                } else {
                    showNoNetworkNotification(false);
                }
            }
        }
    };

    /**
     * Returns a dialog that is not yet shown, styled with custom_dialog. On KitKat or newer, as
     * flagged in GlobalVariable, the spinner becomes a circular drawable cycling the
     * proggressColors array at sweep speed 1. A missing color array is caught, and the default
     * indicator stays.
     */
    public ProgressDialog getProgess(Activity act) {
        ProgressDialog progressDialog = new ProgressDialog(act, R.style.custom_dialog);
        try {
            if (GlobalVariable.isKitKatOrNewer) {
                progressDialog.setIndeterminateDrawable(new CircularProgressDrawable.Builder(getApplicationContext())
                        .colors(getResources().getIntArray(R.array.proggressColors))
                        .sweepSpeed(1f)
                        .build());
            }
        } catch (Resources.NotFoundException je) {
            je.printStackTrace();
        }
        return progressDialog;
    }


    /**
     * Precondition: initializeActionBar must already have run on this activity, since it assigns
     * messagesCntImg and messagesCnt. A count of 3 shows the badge with "3"; a count of 0 or less
     * hides both views.
     */
    public void checkActionBarCounters() {
        Counters counters = Query.getCounters();
        if (counters.getMessageCnt() > 0) {
            messagesCntImg.setVisibility(View.VISIBLE);
            messagesCnt.setVisibility(View.VISIBLE);
            messagesCnt.setText(String.valueOf(counters.getMessageCnt()));
        } else {
            messagesCntImg.setVisibility(View.GONE);
            messagesCnt.setVisibility(View.GONE);
        }
    }


    /**
     * Inflates custom_actionbar_v2 and installs it as the action bar's custom view filling width
     * and height. Home, up and title are turned off so only the custom view shows.
     */
    public void initializeActionBar() {

        LayoutInflater li = LayoutInflater.from(this);
        View myTitleView = li.inflate(R.layout.custom_actionbar_v2, null);
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        menuBtn = (ImageButton) myTitleView.findViewById(R.id.menuBtn);
        messagesBtn = (ImageButton) myTitleView.findViewById(R.id.messagesBtn);
        settingsBtn = (ImageButton) myTitleView.findViewById(R.id.settingsBtn);
        messagesCntImg = (ImageView) myTitleView.findViewById(R.id.messagesCntImg);
        messagesCnt = (TextView) myTitleView.findViewById(R.id.messagesCnt);
        messagesLay = (LinearLayout) myTitleView.findViewById(R.id.messagesLay);
        settingsLay = (LinearLayout) myTitleView.findViewById(R.id.settingsLay);
        earthLay = (LinearLayout) myTitleView.findViewById(R.id.earthLay);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(myTitleView, lp);

        // The cast relies on the support action bar being a Toolbar that is the custom view's
        // direct parent. Zeroing its padding and content insets lets the view reach the toolbar's
        // edges.
        Toolbar parent = (Toolbar) myTitleView.getParent();
        parent.setPadding(0, 0, 0, 0);
        parent.setContentInsetsAbsolute(0, 0);
        initializeActionBarListeners();
    }

    public void initializeActionBarListeners() {
        // Each button clears GlobalVariable.previousActivity and opens its screen with
        // FLAG_ACTIVITY_REORDER_TO_FRONT, which brings an existing instance of that activity
        // forward instead of stacking a new one.
        menuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalVariable.previousActivity = "";
                Intent intent = new Intent(SocialClient.this, MapActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });
        messagesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalVariable.previousActivity = "";
                Intent intent = new Intent(SocialClient.this, AllChatsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);

            }
        });
        settingsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalVariable.previousActivity = "";
                Intent intent = new Intent(SocialClient.this, SettingsMenuActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);

            }
        });
    }

    public void showNoZonesFound() {

    }
}
