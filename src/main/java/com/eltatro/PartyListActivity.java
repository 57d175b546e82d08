/*
 * Shows every party in the shared repository as a list and opens a party's profile map on tap. The
 * list is rebuilt from the repository on create and on each resume, and an empty-state text shows
 * when there are no parties. socialClbck, registered with the base class on create and on resume,
 * only redraws the options menu.
 */
package com.eltatro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltatro.adapters.ListAdapterForPartyies;
import com.eltatro.model.party.Party;
import com.eltatro.poi.PoiProfileMapActivity;
import com.eltatro.utils.DataManagement;
import com.eltatro.utils.GlobalVariable;
import com.eltatro.utils.SocialInterface;

import java.util.ArrayList;

public class PartyListActivity extends SocialClient {

    ListView list;
    TextView emptyView;
    ArrayList<Party> partyList = new ArrayList<Party>();

    final SocialInterface socialClbck = new SocialInterface() {

        @Override
        public void execute() {
            invalidateOm();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_requests);
        setRunningActivityClbck(socialClbck);
        initializeUI();
        setListenersUI();

        proccesGetParties();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setRunningActivityClbck(socialClbck);
        invalidateOm();
        proccesGetParties();
    }

    /**
     * Use to initialize all the views
     */
    private void initializeUI() {
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        invalidateOm();
        list = (ListView) findViewById(R.id.list);
        emptyView = (TextView) findViewById(R.id.emptyText);
    }

    /**
     * Use to set listeners
     */
    private void setListenersUI() {
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {

                // Update Selected User Poi
                DataManagement.setSelectedPoi(partyList.get(position));
                Intent intent = new Intent(PartyListActivity.this, PoiProfileMapActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });

    }

    private void invalidateOm() {
        invalidateOptionsMenu();
    }

    private void proccesGetParties() {
        try {

            // Takes the unfiltered getParties list, unlike PartiesListFragment, which uses the
            // filtered one.
            partyList = GlobalVariable.partyRepo.getParties();
            ListAdapterForPartyies adapter = new ListAdapterForPartyies(PartyListActivity.this, partyList);
            list.setAdapter(adapter);

            // emptyView is shown and hidden by hand; it is not attached to the ListView as its
            // empty view.
            if (partyList.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
