/*
 * Lists parties from the shared party repository and opens a party's profile map when one is
 * tapped. Each resume rebuilds the list from the repository's filtered parties and shows or hides
 * the map screen's no-results state. Only when that list is empty does it ask the server, using
 * the repository's selected date. A non-error reply is parsed and stored in the repository if it
 * differs from what is already there, and the list is then rebuilt from the filtered view.
 */
package com.eltatro;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltatro.adapters.ListAdapterForPartyies;
import com.eltatro.connection.CallBack;
import com.eltatro.location.MapActivity;
import com.eltatro.model.party.Party;
import com.eltatro.poi.PoiProfileMapActivity;
import com.eltatro.utils.DataManagement;
import com.eltatro.utils.GlobalVariable;
import com.eltatro.utils.JsonHelper;
import com.eltatro.utils.SocialHelper;

import java.util.ArrayList;

public class PartiesListFragment extends Fragment {

    ListView list;
    ListAdapterForPartyies adapter;
    TextView emptyView;
    /**
     * Backs the adapter. It is replaced, not changed in place, on each rebuild, so tap positions
     * index the list the adapter shows.
     */
    ArrayList<Party> partyList = new ArrayList<Party>();
    View myFragmentView;

    public PartiesListFragment() {
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        myFragmentView = inflater.inflate(R.layout.activity_requests, container, false);
        initializeUI();
        setListenersUI();
        return myFragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        proccesGetParties();
        // The server is asked only when the cached filtered list is empty; a non-empty cache is
        // shown without refetching.
        if (partyList.isEmpty()) {
            getParties();
        }
    }

    /**
     * Use to initialize all the views
     */
    private void initializeUI() {
        list = (ListView) myFragmentView.findViewById(R.id.list);
        emptyView = (TextView) myFragmentView.findViewById(R.id.emptyText);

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
                Intent intent = new Intent(getActivity(), PoiProfileMapActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });

    }

    public void proccesGetParties() {
        try {

            // Copies the filtered parties into a new list that becomes the adapter's backing list.
            partyList = new ArrayList<>(GlobalVariable.partyRepo.getPartiesByFilter());
            Log.w("PARTIES_FOUND", partyList.toString());
            adapter = new ListAdapterForPartyies(getActivity(), partyList);
            list.setAdapter(adapter);
            // Asks the repository again instead of checking partyList; MapActivity's static
            // methods show or hide its no-results state.
            if (GlobalVariable.partyRepo.getPartiesByFilter().isEmpty()) {
                MapActivity.showNoResults();
            } else {
                MapActivity.hideNoResults();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Receives the server response with the Pois and seals
     */
    public final CallBack getPoisAndSealsClbck = new CallBack() {

        @Override
        public void onProgress() {
        }

        @Override
        public void onResult(String response) {
            processGetPoisAndSeals(response);
        }

        @Override
        public void onCancel() {
        }
    };



    /**
     * Server request to get seals and Pois
     */
    public void getParties() {
        // The literal "future" selects the request for all upcoming parties; any other value is
        // sent to getPoisAndSeals as the date. Both replies go to getPoisAndSealsClbck.
        if (GlobalVariable.partyRepo.getSelectedDate().equals("future")) {
            GlobalVariable.connector.getAllPartiesInFuture(
                    GlobalVariable.partyRepo.getSelectedDate(),
                    getPoisAndSealsClbck);
        } else {
            GlobalVariable.connector.getPoisAndSeals(
                    GlobalVariable.partyRepo.getSelectedDate(),
                    getPoisAndSealsClbck);
        }
    }


    /**
     * Process seals and Pois from Server
     */

    public void processGetPoisAndSeals(String response) {
        if (!SocialHelper.isErrorResponse(response)) {
            try {
                partyList = JsonHelper.parsePartys(response);

                // A list equal by List.equals (same elements in the same order) leaves the
                // repository and the adapter untouched.
                if (partyList.equals(GlobalVariable.partyRepo.getParties())) {
                    return;
                }
                GlobalVariable.partyRepo.setParties(partyList);

                // Rebuilds through the repository's filter, so the shown list can be shorter than
                // what was parsed.
                proccesGetParties();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
