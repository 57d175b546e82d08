/*
 * Creates an account and then signs in straight away. The button trims the four fields and checks,
 * in order, the email format, that both passwords match, the password rules and the username
 * rules. Only the first failure is marked on its field, and only a fully valid form calls the
 * connector's signUp. A successful reply stores the credentials, username and chosen gender,
 * clears stored notifications and starts signIn with LoginClbck. processLogin then saves the
 * session and user id, sends the push token and brings MapActivity forward. Error replies end each
 * step silently.
 */
package com.eltatro;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.eltatro.connection.CallBack;
import com.eltatro.connection.Connector;
import com.eltatro.database.Query;
import com.eltatro.location.MapActivity;
import com.eltatro.utils.GlobalVariable;
import com.eltatro.utils.JsonHelper;
import com.eltatro.utils.Preferences;
import com.eltatro.utils.SocialHelper;

import org.json.JSONObject;

public class SignUpActivity extends SocialClient {

    private EditText emailTxt, passwordTxt, confirmPasswordTxt, usernameTxt;
    private Button signUpBtn;
    public CheckBox femaleChckBox, maleChckBox;
    private String email = "", username = "", password = "", confirmPassword = "";
    /**
     * Defaults to female; only the check box listeners below change it.
     */
    private boolean isFemale = true;
    /**
     * Taken from GlobalVariable.connector when the activity object is constructed.
     */
    private Connector conn = GlobalVariable.connector;
    private Preferences preferences;
    ProgressDialog progDailog;
    public static Context mContext; 

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        getSupportActionBar().hide();

        preferences = GlobalVariable.preferences;
        progDailog = getProgess(this);

        emailTxt = (EditText) findViewById(R.id.emailTextFieldSignUp);
        passwordTxt = (EditText) findViewById(R.id.passwordTextViewSignUp);
        confirmPasswordTxt = (EditText) findViewById(R.id.confirmPasswordTextField);
        usernameTxt = (EditText) findViewById(R.id.usernameTxt);
        signUpBtn = (Button) findViewById(R.id.signUp_ButtonSignUp);
        femaleChckBox = (CheckBox) findViewById(R.id.onlyFemalecheckBox);
        maleChckBox = (CheckBox) findViewById(R.id.onlyMalecheckBox);


        signUpBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            	email = emailTxt.getText().toString().trim();
            	username = usernameTxt.getText().toString().trim();
                password = passwordTxt.getText().toString().trim();
                confirmPassword = confirmPasswordTxt.getText().toString().trim();

                // Example: a valid email with passwords "secret12" and "secret13" stops at the
                // mismatch, so the username is not checked yet.
                if(!isValidEmail(email)) 
                	emailTxt.setError(getString(R.string.enter_valid_mail));
                else if (!password.equals(confirmPassword))
                	passwordTxt.setError(getString(R.string.password_dont_match));
                else if (!isValidPassword(password))
                	passwordTxt.setError(getString(R.string.password_more_than_six_chars));
                else if (!isValidUsername(username))
                	usernameTxt.setError(getString(R.string.name_more_than_six_chars));
                else 
                	conn.signUp(email, username, password, isFemale, null, null, signUpClb);
            }
        });

        femaleChckBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any click on the female box sets isFemale to true, whether the click checked or
				// unchecked it, and unchecks the male box if it was checked; the male listener
				// below does the same with false.
				if (maleChckBox.isChecked()) {
					isFemale = true;
					maleChckBox.setChecked(false);
				}
				else 
					isFemale = true;
			}
		});
        
        maleChckBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (femaleChckBox.isChecked()) {
					isFemale = false;
					femaleChckBox.setChecked(false);
				}
				else 
					isFemale = false;
			}
		});
    }

    private boolean isValidPassword(String password) {
    	// Requires at least seven characters and no spaces: "abcdef" (6) fails and "abcdefg"
    	// passes. The text was trimmed before this call, so a space can only appear inside it.
    	if(password != null && password.length() > 6 && !password.contains(" "))
    		return true;
    	return false;
    }
    
    private boolean isValidUsername(String username) {
    	// Needs at least five characters made only of letters and whitespace: "abc de" passes,
    	// "abc" is too short and "abc_1" fails the pattern. An empty string fits the pattern but
    	// fails the length test.
    	if(username != null && username.length() > 4 && username.matches("[a-zA-Z\\s]*"))
    		return true;
    	return false;
    }
    
   
    public static final boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            // matches() requires the whole text to fit Android's email pattern, not just to
            // contain an address.
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    final CallBack signUpClb = new CallBack() {
		
		@Override
		public void onResult(String result) {
			 // Exceptions from processing the sign-up reply are only printed, so a failure here
			 // leaves the user on this screen.
			 try{
					processSignUp(result);
				 }
				 catch(Exception e)
				 {
					 e.printStackTrace();
				 }
		}
		
		@Override
		public void onProgress() {
		}
		
		@Override
		public void onCancel() {
			
		}
	};
	
	final CallBack LoginClbck = new CallBack() {

		@Override
		public void onResult(String result) {
			processLogin(result);
		}

		@Override
		public void onProgress() {
		}

		@Override
		public void onCancel() {
			
		}
	};
    
    private void processSignUp(String result) {

		if (SocialHelper.isErrorResponse(result)) {
			return;
		} else {
			Toast.makeText(getApplicationContext(), getString(R.string.account_created), Toast.LENGTH_SHORT).show(); 
			preferences.setUserEmail(email); 
			preferences.setUserPassword(password); 
			preferences.setUserUsername(username); 
			preferences.setUserGender(isFemale);
			// Clears the notifications stored on the device before the new account signs in.
			Query.deleteAllnotifications();
			// Signs in with the same trimmed credentials just saved, so the new account goes on to
			// the map without a separate login.
			conn.signIn(email, password, LoginClbck);
		}
	}
    
	@Override
	public void onBackPressed() {
	    // super finishes this screen before StartingActivity is started.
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

				preferences.setUserSession(response.getString("sessionId")); 
				preferences.setUserId(response.getString("userId")); 
				// The user id is stored first, in the same order SignInActivity keeps before
				// sending the token.
				GlobalVariable.sendRegistrationToServer(preferences.getGcmToken());
				
				Intent intent = new Intent(this, MapActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}
			catch (Exception e)
			{
				// A parse failure is only printed; unlike sign-in, no toast is shown and the user
				// stays on this screen.
				e.printStackTrace();
			}
		}

	}
}
