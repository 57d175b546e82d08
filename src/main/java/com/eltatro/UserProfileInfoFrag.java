/*
 * A fragment that fills a profile info page from the to-user cached in
 * GlobalVariable.dataManagement, showing a gender icon, age, username and an online or offline
 * label. The values are read once in onCreateView, with no network call. The chat button opens
 * PushTubeActivity for the same user.
 */
package com.eltatro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltatro.connection.Connector;
import com.eltatro.model.party.PartyUser;
import com.eltatro.poi.PushTubeActivity;
import com.eltatro.utils.DataManagement;
import com.eltatro.utils.GlobalVariable;

public class UserProfileInfoFrag extends Fragment {

    // UI stuff
    TextView usernameTxt;
    TextView userAgeTxt;
    TextView isOnlineTxt;
    TextView isOfflineTxt;

    ImageView genderImg;

    /**
     * Taken from GlobalVariable when the fragment is constructed.
     */
    Connector conn = GlobalVariable.connector;

    private DataManagement dataManagement;



    private Button mBtnChat;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {



        dataManagement = GlobalVariable.dataManagement;

        View rootView = inflater.inflate(R.layout.fragment_user_profile_info,
                container, false);

        initializeUi(rootView);

        // Must follow initializeUi, because it writes into the views that method finds.
        processGetUserDetails();


        return rootView;
    }

    private void initializeUi(View rootView) {
        genderImg = (ImageView) rootView.findViewById(R.id.genderImg);

        mBtnChat = (Button) rootView.findViewById(R.id.btnChat);
        isOnlineTxt = (TextView) rootView.findViewById(R.id.isOnline);
        isOfflineTxt = (TextView) rootView.findViewById(R.id.isOffline);
        usernameTxt = (TextView) rootView.findViewById(R.id.usernameTxt);
        userAgeTxt = (TextView) rootView.findViewById(R.id.ageTxt);

        mBtnChat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try{
                    // Any exception from building or starting the intent, for example when the
                    // fragment is detached, is only printed.
                    callPushActivity(getActivity());
                }
                catch(Exception e){
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * The intent is built with the given activity as its context but started through the fragment,
     * carrying the to-user's id and username.
     */
    public void callPushActivity(Activity a) {
        Intent i = new Intent(a, PushTubeActivity.class);
        i.putExtra("userId", dataManagement.getToUser().getId());
        i.putExtra("userDname", dataManagement.getToUser().getUsername());
        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(i);


    }


    private void onStopInitialization(){
        isOnlineTxt.setVisibility(View.GONE);
        isOfflineTxt.setVisibility(View.GONE);
    }

    private void initializeUserExtras(){

            // Exactly one of the two labels is made visible, depending on the online flag.
            if (dataManagement.getToUser().isOnline()) {

                isOnlineTxt.setVisibility(View.VISIBLE);
                isOfflineTxt.setVisibility(View.GONE);
            } else {
                isOfflineTxt.setVisibility(View.VISIBLE);
                isOnlineTxt.setVisibility(View.GONE);
            }


    }

    private void processGetUserDetails(){

        try {

                PartyUser user = dataManagement.getToUser();

                // A user who is not female gets the male icon.
                if (!user.isFemale()) {
                    genderImg.setImageResource(R.drawable.male);
                } else {
                    genderImg.setImageResource(R.drawable.female);
                }

                // A null age or username sets empty text, so no text from an earlier user stays on
                // screen.
                if(user.getAge() != null){
                    userAgeTxt.setText(user.getAge());
                }else{
                    userAgeTxt.setText("");
                }

                if(user.getUsername()!=null){
                    usernameTxt.setText(user.getUsername());
                }else{
                    usernameTxt.setText("");
                }

                initializeUserExtras();

            } catch (Exception e) {
                e.printStackTrace();
            }

    }

    @Override
    public void onStop() {
        super.onStop();
    }


}
