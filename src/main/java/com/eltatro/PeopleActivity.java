/*
 * Shows, in a pull-to-refresh grid, the users going to the party chosen in DataManagement, with
 * the party's name and image above the grid. onCreate reads the selected party and requests its
 * guests. The reply goes through refresgOnlineUsersClbck, which shows a progress dialog and then
 * swaps in a new adapter holding the parsed users. A swipe refresh and an onNewIntent with action
 * "Refresh" reset page and stopLoading and make the same request; onNewIntent first re-reads the
 * selected party. Tapping a user, the filter button or the party header opens other screens, and
 * back returns to the party's profile map.
 */
package com.eltatro;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltatro.adapters.GridViewAdapterPartyUser;
import com.eltatro.connection.CallBack;
import com.eltatro.model.party.Party;
import com.eltatro.model.party.PartyUser;
import com.eltatro.poi.PoiProfileMapActivity;
import com.eltatro.poi.UserTubeProfileAcivity;
import com.eltatro.utils.DataManagement;
import com.eltatro.utils.GlobalVariable;
import com.eltatro.utils.JsonHelper;
import com.eltatro.utils.SocialHelper;
import com.eltatro.utils.SocialInterface;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PeopleActivity extends SocialClient implements AbsListView.OnScrollListener {

    private GridView mGridView;
    private GridViewAdapterPartyUser mGridAdapter;
    /**
     * Holds the last parsed list of users; the adapter is built from it.
     */
    ArrayList<PartyUser> usersLightList = new ArrayList<>();
    ProgressDialog progDailog;
    ImageView poiImg;
    TextView poiName;
    SwipeRefreshLayout swipeLayout;
    Party poi;
    ImageButton filterBtn;
    /**
     * Set back to 1 on every refresh; the shown code never raises it.
     */
    int page = 1;
    /**
     * Set when a reply holds no users, and cleared on each refresh.
     */
    boolean stopLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_people);
        setRunningActivityClbck(socialClbck);
        preferences = GlobalVariable.preferences;
        // Made once here, then shown and dismissed by both callbacks.
        progDailog = getProgess(this);
        initializeUi();
        // Read after initializeUi and before the request. refreshPoiProperties in onResume depends
        // on it, which holds because onCreate always runs before onResume.
        poi = DataManagement.getSelectedPoi();
        conn.getPeopleGoing(poi.getId(), refresgOnlineUsersClbck);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        isScrollCompleted(view, scrollState);

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }

    private void isScrollCompleted(AbsListView view, int scrollState) {
        if (!view
                .canScrollVertically(1) && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && !stopLoading) {
        }

    }

    private void invalidateOm() {
        invalidateOptionsMenu();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only updates the action bar counters through the base class; returning true lets the
        // menu show.
        checkActionBarCounters();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Consumes every item selection without acting on it.
        return true;
    }

    private void initializeUi() {

        initializeActionBar();
        invalidateOm();
        mGridView = (GridView) findViewById(R.id.gridView);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the item from the adapter, so it matches the grid's current data even
                // after the adapter is replaced.
                PartyUser clickedPartyUser = (PartyUser) parent.getItemAtPosition(position);
                // Stores the tapped user for the profile screen before that screen starts.
                DataManagement.setToUser(clickedPartyUser);
                Intent intent = new Intent(PeopleActivity.this, UserTubeProfileAcivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });
        mGridAdapter = new GridViewAdapterPartyUser(this, R.layout.people_grid_item_layout, usersLightList);
        mGridView.setAdapter(mGridAdapter);
        mGridView.setOnScrollListener(this);

        poiImg = (ImageView) findViewById(R.id.poiImg);
        poiName = (TextView) findViewById(R.id.poiName);

        filterBtn = (ImageButton) findViewById(R.id.filterBtn);
        filterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), SettingsSearch.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });

        poiImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), PoiProfileMapActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });

        poiName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), PoiProfileMapActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });

        swipeLayout = (SwipeRefreshLayout) this.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling down starts again from the first page and clears stopLoading. It then
                // uses the refresh callback, which replaces the grid contents.
                page = 1;
                stopLoading = false;
                conn.getPeopleGoing(poi.getId(), refresgOnlineUsersClbck);
            }
        });
        swipeLayout.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

    }


    private void processGetOnlineUsers(String response) {
        // Stops the refresh spinner before the error check, so it also clears on failed replies.
        swipeLayout.setRefreshing(false);
        if (!SocialHelper.isErrorResponse(response)) {
            try {
                usersLightList = JsonHelper.parsePartyUsersFromJson(response).getUsers();
                Log.w("Goinggggggg", usersLightList.toString());
                // An empty reply sets stopLoading and leaves the grid as it was; a non-empty one
                // is appended to the adapter's data.
                if (usersLightList.size() < 1) {
                    stopLoading = true;
                } else {
                    mGridAdapter.addGridData(usersLightList);
                    mGridAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void processRefreshOnlineUsers(String response) {
        swipeLayout.setRefreshing(false);
        if (!SocialHelper.isErrorResponse(response)) {
            try {
                usersLightList = JsonHelper.parsePartyUsersFromJson(response).getUsers();
                Log.w("Goinggggggg refresh", usersLightList.toString());
                // Replaces rather than appends: a new adapter over the parsed list is set on the
                // grid, so earlier items are dropped.
                mGridAdapter.notifyDataSetInvalidated();
                mGridAdapter = new GridViewAdapterPartyUser(PeopleActivity.this, R.layout.people_grid_item_layout, usersLightList);
                mGridView.setAdapter(mGridAdapter);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Clears the marker set in onResume and brings the party profile map to the front instead
        // of finishing this screen.
        GlobalVariable.previousActivity = "";
        Intent intent = new Intent(this, PoiProfileMapActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GlobalVariable.previousActivity = "PeopleActivity";
        setRunningActivityClbck(socialClbck);
        refreshPoiProperties();
        invalidateOm();
    }

    public void refreshPoiProperties() {
        poiName.setText(poi.getTitle());
        // Builds the image URL from the party id and shows it as a 40 by 40 centre crop, with a
        // placeholder while it loads.
        Picasso.with(this).load(SocialHelper.getUserMainImageUrlFromUserIdOriginal(poi.getId()))
                .placeholder(getResources().getDrawable(R.drawable.poi_placeholder)).resize(40, 40)
                .centerCrop().into(poiImg);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // With REORDER_TO_FRONT, an existing instance gets the intent here rather than in
        // onCreate, and only the action "Refresh" reloads. The new party's name and image are
        // applied by refreshPoiProperties in the onResume that follows.
        if (intent.getAction() != null && intent.getAction().equals("Refresh")) {
            poi = DataManagement.getSelectedPoi();
            page = 1;
            stopLoading = false;
            conn.getPeopleGoing(poi.getId(), refresgOnlineUsersClbck);
        }
    }

    /**
     * Handles progress the same way as the refresh callback, but passes its result to
     * processGetOnlineUsers, which appends users to the grid.
     */
    final CallBack getOnlineUsersClbck = new CallBack() {

        @Override
        public void onProgress() {
            progDailog.show();
        }

        @Override
        public void onResult(final String response) {
            progDailog.dismiss();
            processGetOnlineUsers(response);
        }

        @Override
        public void onCancel() {

        }
    };

    final CallBack refresgOnlineUsersClbck = new CallBack() {

        @Override
        public void onProgress() {
            progDailog.show();
        }

        @Override
        public void onResult(final String response) {
            progDailog.dismiss();
            processRefreshOnlineUsers(response);
        }

        @Override
        public void onCancel() {

        }
    };

    /**
     * Called back by the base class; it only redraws the options menu, which recomputes the action
     * bar counters.
     */
    final SocialInterface socialClbck = new SocialInterface() {

        @Override
        public void execute() {
            invalidateOm();
        }

    };
}
