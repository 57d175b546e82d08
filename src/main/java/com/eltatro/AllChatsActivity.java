/*
 * Shows the user's chat partners as a list and opens a conversation screen for the one tapped.
 * Each time the screen resumes, it clears the stored message counters and asks the connection for
 * all chats. The callback then hides the progress dialog and rebuilds requestList and the adapter
 * from the parsed reply. Item taps read requestList by position, so the list and the adapter must
 * stay built from the same data. socialClbck invalidates the options menu, which reruns the action
 * bar counter update.
 */
package com.eltatro;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.eltatro.adapters.ListAdapterForAllChats;
import com.eltatro.connection.CallBack;
import com.eltatro.database.Query;
import com.eltatro.model.party.PenFriend;
import com.eltatro.poi.PushTubeActivity;
import com.eltatro.utils.DataManagement;
import com.eltatro.utils.GlobalVariable;
import com.eltatro.utils.JsonHelper;
import com.eltatro.utils.SocialHelper;
import com.eltatro.utils.SocialInterface;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;

public class AllChatsActivity extends SocialClient {

    ListView list;
    ProgressDialog progDailog;
    /**
     * Backs both the adapter and the click handler. It is cleared and refilled in place on each
     * successful reply, so a list view position indexes it directly.
     */
    ArrayList<PenFriend> requestList = new ArrayList<>();
    ListAdapterForAllChats adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_chats);

        // Also repeated in onResume, so the registration is renewed every time the screen comes
        // back to the front.
        setRunningActivityClbck(socialClbck);
        initializeActionBar();
        initializeUI();
        setListenersUI();
    }

    @Override
    protected void onResume() {
        super.onResume();

        setRunningActivityClbck(socialClbck);
        invalidateOm();

        // Runs on every resume, not only on create, so counters raised by push messages while
        // another screen was open are cleared on return.
        Query.cleanMessageCounters();

        // The reply arrives in getAllChatsClb, which fills the list; nothing new is shown until
        // then.
        conn.getAllChats(getAllChatsClb);
    }

    //------ CONNECTION
    final CallBack getAllChatsClb = new CallBack() {
        @Override
        public void onProgress() {
            progDailog.show();
        }

        @Override
        public void onResult(String result) {
            try {
                // The dialog is dismissed before processing, so it does not stay up when
                // processing fails. Any exception is printed and swallowed.
                progDailog.dismiss();
                proccesGetAllChats(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCancel() {

        }
    };

    private void initializeUI() {
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        invalidateOm();
        progDailog = getProgess(this);

        list = (ListView) findViewById(R.id.list);

    }

    private void invalidateOm() {
        invalidateOptionsMenu();
    }

    private void setListenersUI() {

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Position i indexes requestList directly because the adapter was built on that
                // same list. The chosen partner is stored as the to-user and also passed as
                // extras. REORDER_TO_FRONT brings an existing chat screen forward instead of
                // stacking a new one.
                String requestPenFriendId = requestList.get(i).getUserId();
                String requestPenFriendName = requestList.get(i).getUsername();
                DataManagement.getToUser().setId(requestPenFriendId);
                DataManagement.getToUser().setUsername(requestPenFriendName);
                Intent intent = new Intent(AllChatsActivity.this,PushTubeActivity.class);

                intent.putExtra("userId", requestPenFriendId);
                intent.putExtra("userDname", requestPenFriendName);

                intent.addFlags(intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });

    }

    private void proccesGetAllChats(String result) {
        // Error replies are ignored, so the previous list stays on screen.
        if(!SocialHelper.isErrorResponse(result)) {
            try {
                LinkedList<PenFriend> penFriends = JsonHelper.parsePenFriend(result).getPenFriends();
                requestList.clear();
                requestList.addAll(penFriends);

                // The list is reversed after copying, so a reply listing A, B, C displays as C, B,
                // A.
                Collections.reverse(requestList);

                // A fresh adapter is set on each reply instead of notifying the old one.
                adapter = new ListAdapterForAllChats(this,requestList);

                list.setAdapter(adapter);


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated; the call only updates the action bar counters.
        checkActionBarCounters();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return true;
    }

    /**
     * Computes a SHA digest of each signing certificate of this app, Base64-encodes it and logs
     * it. With several signatures only the last key is returned. Null is returned if the package
     * lookup or the digest fails.
     */
    public static String printKeyHash(Activity context) {
        PackageInfo packageInfo;
        String key = null;
        try {
            //getting application package name, as defined in manifest
            String packageName = context.getApplicationContext().getPackageName();

            //Retriving package info
            packageInfo = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);

            Log.e("Package Name=", context.getApplicationContext().getPackageName());

            for (Signature signature : packageInfo.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                key = new String(Base64.encode(md.digest(), 0));

                Log.e("Key Hash=", key);
            }
        } catch (PackageManager.NameNotFoundException e1) {
            Log.e("Name not found", e1.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e("No such an algorithm", e.toString());
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }

        return key;
    }

    //------ INTERFACE CALLBACKS
    final SocialInterface socialClbck = new SocialInterface() {
        @Override
        public void execute() {
            // Reruns onCreateOptionsMenu, which refreshes the counters.
            invalidateOm();
        }
    };
}
