/*
 * Signs an existing user in. The fields are prefilled from stored credentials, the button sends
 * them through the inherited connector, and LoginClbck shows a progress dialog while the request
 * runs, then hands the reply to processLogin. On a reply that is not an error, the credentials and
 * session are saved, checkForGcmToken decides whether the push token must be sent again, the new
 * user id is stored, and MapActivity is brought forward with the action "Refresh". Error replies
 * return with no message; a reply that fails to parse shows a retry toast.
 */
package com.eltatro;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.eltatro.connection.CallBack;
import com.eltatro.database.Query;
import com.eltatro.location.MapActivity;
import com.eltatro.utils.GlobalVariable;
import com.eltatro.utils.JsonHelper;
import com.eltatro.utils.Preferences;
import com.eltatro.utils.SocialHelper;

import org.json.JSONObject;

public class SignInActivity extends SocialClient {

	private Button signInBtn, forgotPwdBtn;
	private EditText emailTxt, passwordTxt;
	private Preferences preferences;
	private String email, password;
	ProgressDialog progDailog;
	public static Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        getSupportActionBar().hide();

		preferences = GlobalVariable.preferences;
		progDailog = getProgess(this);

		emailTxt = (EditText) findViewById(R.id.emailTextFieldSignUp);
		passwordTxt = (EditText) findViewById(R.id.passwordTextViewSignUp);
		signInBtn = (Button) findViewById(R.id.signInButtonSignUp);
		forgotPwdBtn = (Button) findViewById(R.id.fpBtn);

		email = preferences.getUserEmail();
		password = preferences.getUserPassword();

		// The fields are prefilled only when both an email and a password are stored; otherwise
		// they stay as set in the layout.
		if(!email.equals("") && !password.equals("")) {
			emailTxt.setText(email);
			passwordTxt.setText(password);
		}
		
		signInBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The values are copied into fields at click time because processLogin saves these
				// copies, not the current text, once the reply arrives.
				email = emailTxt.getText().toString();
				password = passwordTxt.getText().toString();
				conn.signIn(email, password, LoginClbck);
			}
		});

		forgotPwdBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

    }

    final CallBack LoginClbck = new CallBack() {

		@Override
		public void onResult(String result) {
			progDailog.dismiss();
			processLogin(result);
		}

		@Override
		public void onProgress() {
			// Shown while the request is in progress and dismissed in onResult before the reply is
			// processed.
			progDailog.show();
		}

		@Override
		public void onCancel() {
			
		}
	};

    
    
    
	@Override
	public void onBackPressed() {
	    // super finishes this screen, and StartingActivity is then started explicitly.
	    super.onBackPressed();
	    Intent intent = new Intent(this, StartingActivity.class);
	    startActivity(intent);
	}

	private void processLogin(String result) {

		if (SocialHelper.isErrorResponse(result)) {
			return;
		} else {
			try
			{
				JSONObject response = JsonHelper.jObjectFromString(result);

				preferences.setUserEmail(email); 
				preferences.setUserPassword(password); 
				preferences.setUserSession(response.getString("sessionId")); 
				
				// Runs while preferences still hold the previous user's id, which checkForGcmToken
				// compares with the id in the reply; storing the new id first would hide a change
				// of account.
				checkForGcmToken(response);
				
				preferences.setUserId(response.getString("userId")); //important to be after checkFor...
				
				Intent intent = new Intent(this, MapActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.setAction("Refresh");
				startActivity(intent);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), getString(R.string.error_occured_try_again), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Takes at most one of three branches. Example: a stored id "12" and a reply id "34" mean a
	 * different account, so the new id is stored, local message, tube and notification counters
	 * and notifications are cleared, the username is blanked and the token is sent. Otherwise the
	 * token is sent if it was never marked as sent, or if the inherited sendGcmTokenForFirstTime
	 * flag is set, in which case the flag is cleared first. If none of these apply, nothing is
	 * done. Exceptions are only printed, so processLogin carries on afterwards.
	 */
	public void checkForGcmToken(JSONObject response) {
		try {
			//Is other user, restoring token to server
			if (preferences.getUserId() != null  &&  !preferences.getUserId().isEmpty()  &&  !preferences.getUserId().equals(response.getString("userId"))) {
				Log.w("checkForGcmToken", "LOGIN WITH OTHER USER");
				preferences.setUserId(response.getString("userId"));
				Query.cleanMessageCounters();
				Query.cleanTubesCounters();
				Query.cleanNotificationCounters();
				Query.deleteAllnotifications();
				preferences.setUserUsername("");
				GlobalVariable.sendRegistrationToServer(preferences.getGcmToken());
			}
			
			//Sending token first time when user is logged in
			else if (preferences.getSentTokenToServer().equals("false")  ||  preferences.getSentTokenToServer() == null  ||   preferences.getSentTokenToServer().isEmpty() ) {
				Log.w("checkForGcmToken", "NO TOKEN SEND TO SERVER");
				preferences.setUserId(response.getString("userId")); //important to be before sendRegistrationToServer
				GlobalVariable.sendRegistrationToServer(preferences.getGcmToken());
			}
			
			//Sending really first time
			else if (sendGcmTokenForFirstTime) {
				Log.w("checkForGcmToken", "SENDING TOKEN TO SERVER FOR FIRST TIME");
				sendGcmTokenForFirstTime = false;
				preferences.setUserId(response.getString("userId")); //important to be before sendRegistrationToServer
				GlobalVariable.sendRegistrationToServer(preferences.getGcmToken());
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
