/*
 * Shows the account menu: the stored username and a freshly downloaded profile picture, plus
 * buttons that open settings, the user's own profile, the terms page in a browser, or a
 * confirmation dialog before deleting the account. onCreate binds the views before loading the
 * picture. onResume reloads the picture and registers the SocialClient callback again; that
 * callback only invalidates the options menu. Invalidating the menu makes Android call
 * onCreateOptionsMenu again, and that is where the action bar counters are refreshed.
 */
package com.eltatro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltatro.location.MapActivity;
import com.eltatro.poi.MyMapProfileActivity;
import com.eltatro.utils.GlobalVariable;
import com.eltatro.utils.SocialHelper;
import com.eltatro.utils.SocialInterface;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

public class SettingsMenuActivity extends SocialClient {
	Context context;
	ImageView mIvUserImage;
	TextView usernameTxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_menu);
		context = this;
		// Registered with the inherited SocialClient so its callback invalidates this screen's
		// menu; onResume sets it again each time the activity returns to the front.
		setRunningActivityClbck(socialClbck);
		initializeUI();
		// Must run after initializeUI, because the picture is loaded into mIvUserImage, which is
		// only looked up there.
		initializeUserFoto();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		setRunningActivityClbck(socialClbck);
		invalidateOm();
		// The picture is reloaded on every resume, and with caching disabled, so the server's
		// current picture is fetched each time the screen is shown.
		initializeUserFoto();
	};

	public void initializeUI() {
		initializeActionBar();
		invalidateOm();
		mIvUserImage = (ImageView) findViewById(R.id.userImg);
		usernameTxt = (TextView) findViewById(R.id.usernameTxt);
		Button deleteButton = (Button) findViewById(R.id.deleteUsr);
		Button settingsButton = (Button) findViewById(R.id.mapMenuSettingsBtn);
		Button myProfileButton = (Button) findViewById(R.id.mapMenuMyProfile);
		Button termsButton = (Button) findViewById(R.id.mapMenuTermsBtn);

		// The username is read from stored preferences once here and is not refreshed in onResume.
		usernameTxt.setText(GlobalVariable.preferences.getUserUsername());

		deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The account is deleted only after the user confirms in the dialog built by
				// showDialog.
				showDialog(
						SettingsMenuActivity.this,
						getString(R.string.app_name),
						getString(R.string.delete_profile_confirmation));
			}
		});

		settingsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingsMenuActivity.this,SettingsActivity.class);
				// REORDER_TO_FRONT brings an existing SettingsActivity instance forward instead of
				// stacking a new one.
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}
		});

		myProfileButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {				
				Intent intent = new Intent(SettingsMenuActivity.this,
						MyMapProfileActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}
		});

		termsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://app-terms.example/terms.html"));
				startActivity(intent);
			}
		});

	}

	/**
	 * Builds a yes/no dialog that cannot be dismissed with Back; a null title is simply left off.
	 * Yes asks the connector to delete the user and opens StartingActivity straight away, without
	 * waiting for any result. No only closes the dialog.
	 */
	public void showDialog(Activity activity, String title, CharSequence message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		if (title != null)
			builder.setTitle(title);
		builder.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(getString(R.string.yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								GlobalVariable.connector.deleteUser();
								Intent intent = new Intent(SettingsMenuActivity.this, StartingActivity.class);
								startActivity(intent);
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
	
	

	private void invalidateOm() {
		invalidateOptionsMenu();
	}

	final SocialInterface socialClbck = new SocialInterface() {

		@Override
		public void execute() {
			invalidateOm();
		}
	};
	
	
	
	public void initializeUserFoto() {
		
		try {	
			// Memory and network caches are both bypassed, so every call downloads the image
			// again. The person drawable shows until the image arrives, and the result is scaled
			// to 200x200 pixels. Any exception is only printed, and the view keeps what it showed
			// before.
			Picasso.with(context).load(SocialHelper.getUserMainImageUrlFromUserIdOriginal(GlobalVariable.preferences.getUserId()))
			.resize(200, 200)
			.memoryPolicy(MemoryPolicy.NO_CACHE)
			.networkPolicy(NetworkPolicy.NO_CACHE)
			.placeholder(context.getResources().getDrawable(R.drawable.person))
			.into(mIvUserImage);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void onBackPressed() {
		// super is not called, so this activity is not finished; Back brings MapActivity to the
		// front and leaves this screen in the stack.
		Intent intent = new Intent(this, MapActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Runs each time the menu is invalidated; returning true asks for the menu to be shown
		// even though nothing is inflated here.
		checkActionBarCounters();
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Every item selection is reported as handled, and no action is taken.
		return true;

	}

}
