/*
 * The entry screen offers sign-in, sign-up and Facebook login, and only the Facebook path does
 * work here; the two buttons just open other activities. A successful Facebook login starts a
 * Graph "me" request whose callback fills the email, username, password and photo fields, then
 * either signs up or signs in through conn. Every sign-up result leads to a sign-in with those
 * same fields. A good sign-in result is saved to preferences and opens MapActivity. The fields are
 * state shared between the Graph callback and the two server callbacks, so they must be set before
 * any conn call.
 */
package com.eltatro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.eltatro.connection.CallBack;
import com.eltatro.database.Query;
import com.eltatro.location.MapActivity;
import com.eltatro.utils.GlobalVariable;
import com.eltatro.utils.JsonHelper;
import com.eltatro.utils.Preferences;
import com.eltatro.utils.SocialHelper;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class StartingActivity extends SocialClient {

    /**
     * Empty until getUserProfile fills them from the Facebook profile; processSignUp and
     * processLogin read them back when the server answers.
     */
    private String email = "", username = "", password = "", fotoUrl = "";
    /**
     * Set to false in getUserProfile and saved as the user's gender after a good sign-in.
     */
    private boolean isFemale;


    private Button signInBtn;
    private Button signUpBtn;
    /**
     * Created in initializeFb; onActivityResult forwards to it, so it must exist before any
     * activity result arrives.
     */
    CallbackManager callbackManager;
    LoginButton loginButton;


    /**
     * Sends the sign-up response to processSignUp; any exception is only printed, so the user
     * stays on this screen.
     */
    final CallBack signUpClb = new CallBack() {

        @Override
        public void onProgress() {

        }

        @Override
        public void onResult(String s) {

            try {
                processSignUp(s);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onCancel() {

        }

    };

    /**
     * Sends the sign-in response to processLogin, which ignores error responses.
     */
    final CallBack LoginClbck = new CallBack() {


        @Override
        public void onProgress() {

        }

        @Override
        public void onResult(String s) {
            processLogin(s);
        }

        @Override
        public void onCancel() {

        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_starting);
        getSupportActionBar().hide();
        // initializeUi must run before initializeListeners, because the listeners are set on the
        // buttons it looks up.
        initializeUi();

        initializeListeners();

        initializeFb();


    }

    private void initializeFb() {

        loginButton = (LoginButton) findViewById(R.id.login_button);
        // The email permission is what lets the later Graph request return the "email" field that
        // getUserProfile reads.
        loginButton.setReadPermissions(Arrays.asList("email", "public_profile"));
        callbackManager = CallbackManager.Factory.create();
        // Callback registration
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Reads the SDK's current token, not the token inside loginResult.
                getUserProfile(AccessToken.getCurrentAccessToken());
            }

            @Override
            public void onCancel() {
            }

            // Cancel and error do nothing, so a failed Facebook login shows no message.
            @Override
            public void onError(FacebookException exception) {
            }
        });
    }



    private void initializeListeners() {
        signInBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(StartingActivity.this, SignInActivity.class);
                startActivity(i);
            }
        });

        signUpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(StartingActivity.this, SignUpActivity.class);
                startActivity(i);
            }
        });

    }

    private void initializeUi() {
        signInBtn = (Button) findViewById(R.id.signInButtonSignUp);
        signUpBtn = (Button) findViewById(R.id.signUp_ButtonSignUp);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarding to the CallbackManager is what delivers the Facebook login result to the
        // callback registered in initializeFb; without it onSuccess never runs.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Fetches the logged-in Facebook profile asynchronously and, in the callback, derives the
     * account fields, then chooses between sign-up and sign-in.
     */
    private void getUserProfile(AccessToken currentAccessToken) {
        GraphRequest request = GraphRequest.newMeRequest(
                currentAccessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(
                            JSONObject object,
                            GraphResponse response) {

                        try {
                            String last_name = object.getString("last_name");
                            String first_name = object.getString("first_name");
                            String facebook_id = object.getString("id");
                            // Example: first name "Ana" and last name "Lopez" give the username
                            // "Ana L".
                            username = first_name + " " + last_name.charAt(0);
                            email = object.getString("email");
                            // The Facebook id doubles as the account password
                            password = facebook_id;
                            // The photo URL is built from the Facebook id, which password holds at
                            // this point.
                            fotoUrl = "https://graph.facebook.com/"+ password +"/picture?type=normal";
                            isFemale = false;

                            // If the stored email contains '@' and equals the Facebook email, the
                            // user signs in directly. If the stored email differs, or there is
                            // none, the user signs up first, and processSignUp then signs in
                            // either way.
                            if(preferences.getUserEmail() != null && preferences.getUserEmail().contains("@")){
                                if(!preferences.getUserEmail().equals(email)){
                                    conn.signUp(email, username, password, isFemale, fotoUrl, null, signUpClb);
                                }else{
                                    conn.signIn(email, password, LoginClbck);
                                }

                            }else{
                                conn.signUp(email, username, password, isFemale, fotoUrl, null, signUpClb);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
        Bundle parameters = new Bundle();
        // Limits the response to the four fields read in the callback above.
        parameters.putString("fields", "first_name,last_name,email,id");
        request.setParameters(parameters);
        request.executeAsync();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key opens the exit dialog; the method returns false for every key and does
        // not call the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showDialog(this,
                    getString(R.string.app_name),
                    getString(
                            R.string.sure_to_exit));
        }
        return false;
    }

    /**
     * Builds a dialog that cannot be dismissed by touching outside it; the title is skipped when
     * null. Yes runs onBackPressed and No just closes the dialog.
     */
    public void showDialog(Activity activity, final String title,
                           final CharSequence message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (title != null)
            builder.setTitle(title);

        builder.setMessage(message).setCancelable(false)
                .setPositiveButton(getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                onBackPressed();

                            }
                        })
                .setNegativeButton(getString(R.string.no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();

                            }
                        });

        AlertDialog alert = builder.create();
        alert.show();

    }

    @Override
    public void onBackPressed() {
        // The superclass call finishes this activity; the home intent then puts the launcher in
        // front, with FLAG_ACTIVITY_NEW_TASK so it starts in its own task.
        super.onBackPressed();
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
    }

    /**
     * Shows an error toast and starts a fresh instance of this activity.
     */
    private void gotoLoginActivity() {

        Toast.makeText(getApplicationContext(), getString(R.string.error_occured_try_again), Toast.LENGTH_SHORT).show();
        Intent i = new Intent(this, StartingActivity.class);
        startActivity(i);

    }
    private void processSignUp(String response) {

        // The response is checked only for the substring "error". On success, local message, tube
        // and notification counters and stored notifications are cleared before signing in. On
        // error, sign-in is still tried with the same credentials, so an email that is already
        // registered still ends in a sign-in attempt.
        if (!response.contains("error")) {
            Query.cleanMessageCounters();
            Query.cleanTubesCounters();
            Query.cleanNotificationCounters();
            Query.deleteAllnotifications();

            Toast.makeText(getApplicationContext(), getString(R.string.account_created), Toast.LENGTH_SHORT).show();

            conn.signIn(email, password, LoginClbck);

        } else {
            conn.signIn(email, password, LoginClbck);

        }

    }

    /**
     * An error response does nothing. Otherwise the session and user ids are read, the push token
     * is sent, and the credentials are saved. MapActivity then opens with action "Refresh";
     * REORDER_TO_FRONT brings an existing instance forward instead of stacking a new one.
     */
    private void processLogin(String response) {

        if (!SocialHelper.isErrorResponse(response)) {
            try {

                JSONObject obj = JsonHelper.jObjectFromString(response);

                // A missing "sessionId" or "userId" throws JSONException, which jumps to the catch
                // before any preference is written.
                preferences.setUserSession(obj.getString("sessionId"));
                preferences.setUserId(obj.getString("userId"));
                GlobalVariable.sendRegistrationToServer(Preferences.getGcmToken());
                preferences.setUserEmail(email);
                preferences.setUserPassword(password);
                preferences.setUserUsername(username);
                preferences.setUserGender(isFemale);

                Intent i = new Intent(this, MapActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                i.setAction("Refresh");
                startActivity(i);


            } catch (Exception e) {

                // This toast is followed by the one shown in gotoLoginActivity.
                Toast.makeText(getApplicationContext(), getString(R.string.error_occured_try_again), Toast.LENGTH_SHORT).show();
                gotoLoginActivity();

            }
        }
    }
}
