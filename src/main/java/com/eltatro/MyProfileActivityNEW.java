/*
 * Shows the signed-in user's own profile: photo, username, online labels and a tab pager of
 * details. On create and on every resume, it asks the connection for the user's details.
 * processGetUserDetails then stores the parsed user, fills the name and title and rebuilds the
 * pager. The photo is loaded by a static method through the static context and image view, which
 * onDestroy clears. Tapping the photo opens the uploader, and the styles button opens the profile
 * screen on the user's own id.
 */
package com.eltatro;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eltatro.adapters.TabPagerAdapterMyProfile;
import com.eltatro.connection.CallBack;
import com.eltatro.model.party.PartyUser;
import com.eltatro.utils.DataManagement;
import com.eltatro.utils.GlobalVariable;
import com.eltatro.utils.JsonHelper;
import com.eltatro.utils.SocialHelper;
import com.eltatro.utils.SocialInterface;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

public class MyProfileActivityNEW extends SocialClient {

    TabLayout tabLayout;
    ViewPager viewPager;
    TextView usernameTxt;
    TextView isOnlineTxt;
    TextView isOfflineTxt;
    /**
     * Guards against loading the photo twice. initializeUserFoto sets it true, and
     * processGetUserDetails reloads only when it is false; otherwise it resets it to false.
     */
    static boolean fotoLoaded;
    private static ImageView mIvUserImageCircle;
    private ProgressBar mPbLoading;
    private Button stylesBtn;
    TabPagerAdapterMyProfile adapter;
    ProgressDialog progressDialog;
    /**
     * Static so initializeUserFoto can run without an instance; set in onCreate.
     */
    static Context context;
    static String userToId;
    static String userProfileFotoUrl;
    private DataManagement dataManagement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile_new);

        setRunningActivityClbck(socialClbck);

        dataManagement = GlobalVariable.dataManagement;
        progressDialog = getProgess(this);
        context = this;

        initializeUI();
        setListenersUI();

        // onResume runs right after onCreate and requests again, so a fresh screen sends two
        // detail requests.
        conn.getUserDetails(getUserDetailsClbck, GlobalVariable.preferences.getUserId());
    }

    public void initializeUI() {
        fotoLoaded = false;
        userToId = GlobalVariable.preferences.getUserId();

        invalidateOm();

        mIvUserImageCircle = (ImageView) findViewById (R.id.circleView);
        mPbLoading = (ProgressBar) findViewById(R.id.pbLoadingForImage);
        stylesBtn = (Button)findViewById(R.id.stylersBtn);

        isOnlineTxt = (TextView) findViewById(R.id.isOnline);
        isOfflineTxt = (TextView) findViewById(R.id.isOffline);
        usernameTxt = (TextView) findViewById(R.id.usernameTxt);

        // Loads the photo at once, before any details reply arrives, and marks it loaded.
        initializeUserFoto();

        viewPager = (ViewPager) findViewById(R.id.pager);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        // Only one tab is added, so initializeViewPager builds the adapter with a tab count of
        // one.
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.info)));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
    }

    public static void initializeUserFoto() {
        fotoLoaded = true;

        try {
            // Both caches are skipped, so each load fetches the current image, for example one
            // just set in FotoUploaderActivity. Any failure is printed and ignored.
            Picasso.with(context)
                    .load(SocialHelper.getUserMainImageUrlFromUserIdOriginal(GlobalVariable.preferences.getUserId()))
                    .resize(200, 200)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .placeholder(context.getResources().getDrawable(R.drawable.person)).into(mIvUserImageCircle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void invalidateOm() {
        invalidateOptionsMenu();
    }

    private void setListenersUI() {
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab selection drives the pager; the link from pager back to tabs is added in
                // initializeViewPager.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        mIvUserImageCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyProfileActivityNEW.this, FotoUploaderActivity.class);
                startActivity(intent);
            }
        });

        stylesBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                setMyStyleBtnAction();
            }
        });
    }

    //------ CONNECTION
    final CallBack getUserDetailsClbck = new CallBack() {
        @Override
        public void onProgress() {
            progressDialog.show();
        }

        @Override
        public void onResult(String result) {
            progressDialog.dismiss();
            processGetUserDetails(result);
        }

        @Override
        public void onCancel() {

        }
    };

    public void setMyStyleBtnAction(){
        // Points the to-user at the signed-in user's own id, so the opened profile screen refers
        // to this user.
        GlobalVariable.dataManagement.getToUser().setId(GlobalVariable.preferences.getUserId());
        Intent intent = new Intent(this, UserProfileActivity.class);

        intent.addFlags(intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    private void initializeViewPager() {
        // The adapter is rebuilt on every details reply. Old page listeners are cleared first, so
        // repeated calls do not leave several listeners updating the tab layout.
        adapter = new TabPagerAdapterMyProfile(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        adapter.notifyDataSetChanged();
    }

    private void processGetUserDetails(String result) {
        if (!SocialHelper.isErrorResponse(result)) {
            try {
                // For example, onCreate loads the photo and sets the flag true, so the first reply
                // only resets it to false. onResume sets it false, so a reply after that reloads
                // the photo.
                if (!fotoLoaded) {
                    initializeUserFoto();
                } else {
                    fotoLoaded = false;
                }

                // Only the first parsed user is used. An empty list throws and is caught below,
                // skipping the remaining steps.
                PartyUser user = JsonHelper.parsePartyUsersFromJson(result).getUsers().get(0);

                dataManagement.setFromUser(user);

                usernameTxt.setText(user.getUsername());

                initializeViewPager();

                getSupportActionBar().setTitle(user.getUsername());
                // The username is stored in preferences as well as shown on screen.
                preferences.setUserUsername(user.getUsername());

                userProfileFotoUrl = user.getprofileFotoUrl();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so this screen is not finished; PeopleActivity is brought to the
        // front or started instead.
        Intent intent = new Intent(this, PeopleActivity.class);
        intent.addFlags(intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setRunningActivityClbck(socialClbck);
        userToId = GlobalVariable.preferences.getUserId();
        // Reset so that the next details reply reloads the photo.
        fotoLoaded = false;
        invalidateOm();
        conn.getUserDetails(getUserDetailsClbck, GlobalVariable.preferences.getUserId());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Returns the pager to its first page, so the screen reopens on it.
        viewPager.setCurrentItem(0);
        if(adapter != null) adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static fields would otherwise keep this screen alive.
        context = null;
        mIvUserImageCircle = null;
    }

    //------ INTERFACE CALLBACKS
    final SocialInterface socialClbck = new SocialInterface() {
        @Override
        public void execute() {
            invalidateOm();
        }
    };
}
