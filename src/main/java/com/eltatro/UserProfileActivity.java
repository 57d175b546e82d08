/*
 * Shows the profile of the "to user" held in the shared GlobalVariable.dataManagement: a round
 * photo, the action-bar title, and a pager with a single Info tab. On create and on every resume
 * it first renders from the cached user, then asks the server for fresh details. The server reply
 * replaces the cached user and renders again. The fotoLoaded flag decides which of these renders
 * loads the photo. Stopping clears the image and resets the pager, and the back key brings
 * PeopleActivity to the front.
 */
package com.eltatro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import com.eltatro.adapters.TabPagerAdapterUserProfile;
import com.eltatro.connection.CallBack;
import com.eltatro.messaging.PushActivity;
import com.eltatro.model.party.PartyUser;
import com.eltatro.utils.DataManagement;
import com.eltatro.utils.GlobalVariable;
import com.eltatro.utils.JsonHelper;
import com.eltatro.utils.SocialHelper;
import com.eltatro.utils.SocialInterface;
import com.squareup.picasso.Picasso;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class UserProfileActivity extends SocialClient {


    private ImageView mIvUserImageCircle;

    public TabLayout tabLayout;
    public ViewPager viewPager;
    public TabPagerAdapterUserProfile tabPagerAdapter;

    private DataManagement dataManagement;

    /**
     * Made by getProgess in onCreateInitialization; shown in onProgress and dismissed in onResult
     * of getUserDetailsClbck.
     */
    ProgressDialog progDailog;

    /**
     * userToId is copied from the cached to-user on create and on each resume, and is the id sent
     * to getUserDetails.
     */
    String userToId, prevAct;

    /**
     * Trace on resume: set to false, then the cached render loads the photo and sets it to true,
     * then the server reply sees true, skips the load and resets it to false. On create,
     * initializeUI has already loaded the photo, so the cached render only resets the flag and the
     * reply loads the photo again.
     */
    boolean fotoLoaded;

    /**
     * The English locale gives '.' as the decimal separator; onCreateInitialization sets one
     * fraction digit and HALF_UP rounding for formatDistance.
     */
    NumberFormat numberInstance = DecimalFormat.getNumberInstance(Locale.ENGLISH);

    private ProgressBar mPbLoading;

    ScrollView scrollView;


    final CallBack getUserDetailsClbck = new CallBack() {

        @Override
        public void onProgress() {
            progDailog.show();
        }

        @Override
        public void onResult(String s) {
            progDailog.dismiss();
            processGetUserDetails(s);
        }

        @Override
        public void onCancel() {

        }
    };

    /**
     * Registered with setRunningActivityClbck on create and on each resume; when run, it rebuilds
     * the options menu.
     */
    final SocialInterface socialClbck = new SocialInterface() {
        @Override
        public void execute() {
            invalidateOm();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        onCreateInitialization();


    }

    public void initializeUI() {

        // invalidateOm runs before any view is looked up, because invalidateOptionsMenu does not
        // depend on the layout views.
        invalidateOm();

        mIvUserImageCircle = (ImageView) findViewById(R.id.circleView);
        mPbLoading = (ProgressBar) findViewById(R.id.pbLoadingForImage);

        scrollView = (ScrollView) findViewById(R.id.scrollView);

        initializeUserFoto();


        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // Only one tab is added, and initializeViewPager sizes the adapter from getTabCount, so
        // the pager has one page.
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.info)));

        viewPager = (ViewPager) findViewById(R.id.pager);
    }

    public void initializeUserFoto() {
        // The flag is set before the load is tried, so a load that throws still counts as loaded.
        fotoLoaded = true;

        try {
            String userMainImageUrlFromUserIdOriginal = SocialHelper.getUserMainImageUrlFromUserIdOriginal(userToId);
            // Picasso loads asynchronously, showing the person drawable until the image arrives,
            // resized to 250x250 and centre-cropped.
            Picasso.with(this).load(userMainImageUrlFromUserIdOriginal).
                    placeholder(getResources().getDrawable(R.drawable.person)).resize(250, 250).centerCrop().into(mIvUserImageCircle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void invalidateOm() {
        invalidateOptionsMenu();
    }

    private void setListenersUI() {


        // Handles the tab-to-pager direction; initializeViewPager adds the pager-to-tab listener.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });

    }

    /**
     * Opens PushActivity for the cached to-user, passing its id and username as extras.
     */
    public void callPushActivity() {
        Intent i = new Intent(UserProfileActivity.this, PushActivity.class);
        i.putExtra("userId", dataManagement.getToUser().getId());
        i.putExtra("userDname", dataManagement.getToUser().getUsername());
        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(i);
    }


    /**
     * Shows a dialog that cannot be dismissed by touching outside it, with a single OK button that
     * closes it.
     */
    public void showDialog(Activity activity, final String title,
                           final CharSequence message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (title != null)
            builder.setTitle(title);

        builder.setMessage(message).setCancelable(false)
                .setPositiveButton(getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();

                            }
                        });

        AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * A new adapter is built on every render, so the pages are rebuilt from the current to-user.
     * Each call also adds another page-change listener to the pager.
     */
    public void initializeViewPager() {

        tabPagerAdapter = new TabPagerAdapterUserProfile
                (getSupportFragmentManager(), tabLayout.getTabCount()

                );
        viewPager.setAdapter(tabPagerAdapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabPagerAdapter.notifyDataSetChanged();
    }

    /**
     * dataManagement must be assigned before the to-user is read, and initializeUI must run before
     * setListenersUI because it finds tabLayout. The cached render runs before the request, so
     * something is shown while the server replies.
     */
    private void onCreateInitialization() {

        setRunningActivityClbck(socialClbck);


        prevAct = "";

        dataManagement = GlobalVariable.dataManagement;

        progDailog = getProgess(this);

        userToId = dataManagement.getToUser().getId();

        fotoLoaded = false;

        numberInstance.setRoundingMode(RoundingMode.HALF_UP);
        numberInstance.setMaximumFractionDigits(1);



        initializeUI();

        setListenersUI();

        processGetUserDetailsWithoutCall();

        conn.getUserDetails(getUserDetailsClbck, userToId);

    }

    private void onResumeInitialization() {

        // Scrolls back to the top each time the activity returns.
        scrollView.pageScroll(ScrollView.FOCUS_UP);
        setRunningActivityClbck(socialClbck);
        invalidateOm();

        // The to-user is re-read on every resume, so the shown profile follows the current to-user
        // rather than the one seen on create.
        userToId = dataManagement.getToUser().getId();

        fotoLoaded = false;

        processGetUserDetailsWithoutCall();

        conn.getUserDetails(getUserDetailsClbck, userToId);

    }

    /**
     * Removes the photo and returns the pager to its first page, so a later resume starts from a
     * blank image and the Info tab.
     */
    private void onStopInitialization() {
        mIvUserImageCircle.setImageDrawable(null);

        viewPager.setCurrentItem(0);

        if(tabPagerAdapter != null)
            tabPagerAdapter.notifyDataSetChanged();
    }

    /**
     * An error response is ignored. Otherwise the first parsed user replaces the cached to-user
     * and the screen is rendered from it. An empty user list throws, and the exception is only
     * printed.
     */
    private void processGetUserDetails(String response) {

        if (!SocialHelper.isErrorResponse(response)) {
            try {

                PartyUser user = JsonHelper.parsePartyUsersFromJson(response).getUsers().get(0);

                dataManagement.setToUser(user);

                if(!fotoLoaded){
                    initializeUserFoto();
                }else{
                    fotoLoaded = false;
                }


                initializeViewPager();

                getSupportActionBar().setTitle(user.getUsername());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Renders from the cached to-user without a network call; a null user throws inside the try
     * and is only printed.
     */
    private void processGetUserDetailsWithoutCall() {

        try {

            PartyUser user = dataManagement.getToUser();

            if(!fotoLoaded){
                initializeUserFoto();
            }else{
                fotoLoaded = false;
            }



            initializeViewPager();

            getSupportActionBar().setTitle(user.getUsername());

        } catch (Exception e) {
            e.printStackTrace();
        }


    }



    /**
     * The superclass is not called, so this activity is not finished; PeopleActivity is brought to
     * the front instead.
     */
    @Override
    public void onBackPressed() {

        Intent i = new Intent(this, PeopleActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(i);
    }

    @Override
    protected void onResume() {
        super.onResume();
        onResumeInitialization();
    }

    @Override
    protected void onStop() {
        super.onStop();
        onStopInitialization();
    }

    /**
     * Converts a distance in metres to text: 1000 or less gives "<1km", and 2250 gives 2.25, which
     * HALF_UP rounds to "2.3km".
     */
    private String formatDistance(long distance){

        String formattedDist = "";



        if(distance <= 1000l){

            formattedDist +="<1km";

        }else{

            formattedDist += numberInstance.format(distance/(1000f))+"km";

        }

        return formattedDist;

    }


}
