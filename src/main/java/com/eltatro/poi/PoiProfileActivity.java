/*
 * Shows one selected party: its title, place, date, HTML description, promoter, fee, tags,
 * line-up, external links and photo, plus a button to join. onCreate binds the views and listeners
 * once and asks the server whether the user is going; every onResume re-reads the selected party
 * from DataManagement, refills all views and repeats that request. The server reply arrives in
 * getUserGoingClbck, which may switch the join button to its checked, disabled state. Taps open
 * maps, a YouTube search, a browser or the people list.
 */
package com.eltatro.poi;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.eltatro.PeopleActivity;
import com.eltatro.R;
import com.eltatro.SocialClient;
import com.eltatro.adapters.ListAdapterForPartyInfo;
import com.eltatro.connection.CallBack;
import com.eltatro.model.party.Party;
import com.eltatro.model.party.ResourceString;
import com.eltatro.utils.DataManagement;
import com.eltatro.utils.GlobalVariable;
import com.eltatro.utils.JsonHelper;
import com.eltatro.utils.SocialHelper;
import com.eltatro.utils.SocialInterface;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

//TODO: refactor and make abstract class with UI initialization, and extend for map and list
public class PoiProfileActivity extends SocialClient {
	private TextView title, placeName, date, descrption, fee, team,tagTextView;
	Party poi;
	private LinearLayout tagsLayout,lineUpLay,linksLay,feeLay,mapLay,promoterLay;
	private Button peopleGoingBtn, willGoBtn;
	private DataManagement dataManagement;
	ProgressDialog progDailog;
	private ListView lineUpList,linksList;
	ScrollView scrollView;
	/**
	 * Rebuilt by initializeLinks; the links list's click handler maps row positions into it, so
	 * both come from the same build.
	 */
	ArrayList<ResourceString> links;
	private ImageView poiRoundedCenterImage;
	boolean fotoLoaded;
	/**
	 * Results of the going query: only onResult acts, progress and cancel are ignored.
	 */
	final CallBack getUserGoingClbck = new CallBack() {
		public void onProgress() {
		}
		public void onResult(String result) {
			procesGetUserGoing(result);
		}
		public void onCancel() {
		}

	};
	/**
	 * Registered as the running-activity callback; when invoked it redraws the options menu.
	 */
	final SocialInterface socialClbck = new SocialInterface() {
		public void execute() {
			invalidateOm();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.poi_profile_activity);
		onCreateInitialization();

	}
	/**
	 * Binds every view field; it runs before setListenersUI, which attaches listeners to these
	 * views.
	 */
	public void initializeUI() {
		invalidateOm();
		poiRoundedCenterImage = (ImageView) findViewById(R.id.poiCenterImg);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		title = (TextView) findViewById(R.id.partyTitleText);
		placeName = (TextView) findViewById(R.id.partyPlace);
		date = (TextView) findViewById(R.id.partyDateText);
		descrption = (TextView) findViewById(R.id.partyDescText);
		fee = (TextView) findViewById(R.id.partyFee);
		team = (TextView) findViewById(R.id.partyTeam);
		willGoBtn = (Button) findViewById(R.id.willGoBtn);
		mapLay = (LinearLayout) findViewById(R.id.addressLay);
		peopleGoingBtn = (Button) findViewById(R.id.goingBtn);
		tagsLayout = (LinearLayout) findViewById(R.id.partyTagsLayout);
		lineUpLay = (LinearLayout) findViewById(R.id.lineUpLay);
		linksLay = (LinearLayout) findViewById(R.id.linksLay);
		feeLay = (LinearLayout) findViewById(R.id.feeLay);
		promoterLay = (LinearLayout) findViewById(R.id.promoterLay);

		lineUpList = (ListView)findViewById(R.id.lineUpList);
		linksList = (ListView)findViewById(R.id.linksList);
		// Needs poi already set, since the image URL is built from its id.
		initializePoiFoto();
	}

	public void initializePoiFoto(){
		fotoLoaded = true;
		try {
			// The placeholder shows until the image arrives; any exception while building the
			// request is printed and the screen keeps going.
			Picasso.with(this).load(SocialHelper.getUserMainImageUrlFromUserIdOriginal(poi.getId()))
					.placeholder(this.getResources().getDrawable(R.drawable.poi_placeholder))
					.into(poiRoundedCenterImage);
		}
		catch (Exception ex){
			ex.printStackTrace();
		}
	}

	private void invalidateOm() {
		invalidateOptionsMenu();
	}
	
	private void setListenersUI() {	

		willGoBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button switches to the checked, disabled look right after sending, without
				// waiting for the server's reply.
				conn.willGoToParty(poi.getId());
				willGoBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.nolan_check, 0);
				willGoBtn.setEnabled(false);
			}
		});
		peopleGoingBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GlobalVariable.playSound(GlobalVariable.enterSound);
				Intent people = new Intent(PoiProfileActivity.this, PeopleActivity.class);
				people.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				// Brought forward if already running, with action "Refresh" set on the intent.
				people.setAction("Refresh");
				startActivity(people);
			}
		});
		mapLay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Searches the address with the Maps URL search API; the address is URL-encoded,
				// e.g. "Main St 1" becomes "Main%20St%201".
				String uri = "https://www.google.com/maps/search/?api=1&query=".concat(Uri.encode(poi.getAddress()));
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
				// Pins the intent to the Google Maps app activity instead of letting the system
				// pick.
				intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
				startActivity(intent);
			}
		});
		placeName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds a query of the form loc:lat,lon (place name), e.g. loc:52.1,21.0 (Club),
				// so Maps drops a labelled pin on the coordinates.
				String uri = "http://maps.google.com/maps?q=loc:" + String.valueOf(poi.getLoc().getLat())+","+String.valueOf(poi.getLoc().getLon())+" ("+poi.getPlaceName()+")";
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
				intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
				startActivity(intent);
			}
		});
		lineUpList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position indexes poi's line-up directly, matching the order initializeLineUp
				// gave the adapter; "dj " is prefixed to the search text.
				openInYoutube("dj "+poi.getLineUp().get(position));
			}
		});
		linksList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Chooses by the row's label text: a label naming either source opens the external
				// id, any other row opens the Facebook link.
				if(links.get(position).getText().contains("PartyFolk") ||links.get(position).getText().contains("ResidentAdvisor")) {
					openInBrowser(poi.getExternalId());
				}
				else {
					openInBrowser(poi.getFacebookLink());
				}
			}
		});
	}
	private void onCreateInitialization() {
		setRunningActivityClbck(socialClbck);
		dataManagement = GlobalVariable.dataManagement;
		progDailog = getProgess(this);
		fotoLoaded = false;
		poi = dataManagement.getSelectedPoi();

		initializeUI();
		setListenersUI();

		// Asks whether the user is going; the answer arrives in getUserGoingClbck.
		conn.getUserGoing(poi.getId(), getUserGoingClbck);
		
		
	}
	private void onResumeInitialization() {
		// Scrolls back to the top so a newly selected party starts at its title.
		scrollView.pageScroll(ScrollView.FOCUS_UP);
		setRunningActivityClbck(socialClbck);
		invalidateOm();
		fotoLoaded = false;
		// Re-read here because another party may have been selected while this screen was in the
		// background.
		poi = dataManagement.getSelectedPoi();
		title.setText(poi.getTitle());
		placeName.setText(poi.getPlaceName() + "\n" + poi.getAddress());
		date.setText(poi.getDate() + "\n" + poi.getStartEndTime());

		// Resets the join button to its plus, enabled state; the going query below may flip it
		// back to checked.
		willGoBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.nolan_plus, 0);
		willGoBtn.setEnabled(true);

		if (poi.getDescription() != null) {
			// Android N and later take a mode flag; older versions only have the single-argument
			// form.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				descrption.setText(Html.fromHtml(poi.getDescription(),Html.FROM_HTML_MODE_COMPACT));
			} else {
				descrption.setText(Html.fromHtml(poi.getDescription()));
			}
		}
		else{
			// Cleared so text from a previously shown party does not remain.
			descrption.setText("");
		}
		// The promoter row is shown only for a non-empty team name, hidden otherwise.
		if(poi.getTeamName() != null && !poi.getTeamName().isEmpty()) {
			team.setText(poi.getTeamName());
			promoterLay.setVisibility(View.VISIBLE);
		}
		else{
			promoterLay.setVisibility(View.GONE);
		}

		if(poi.getFee() != null && !poi.getFee().isEmpty()) {
		// Each comma becomes a line break, e.g. "10 EUR,15 EUR" shows on two lines.
		fee.setText(poi.getFee().replaceAll(",","\n"));
			feeLay.setVisibility(View.VISIBLE);}
		else{
			feeLay.setVisibility(View.GONE);
		}
		initializeTags();
		initializeLineUp();
		initializeLinks();
		initializePoiFoto();
		// Repeated on every resume, so the button reflects the current party.
		conn.getUserGoing(poi.getId(), getUserGoingClbck);


	}

	private void initializeLinks() {
		String facebookLink = poi.getFacebookLink();
		String externalId = poi.getExternalId();
		String source = poi.getSource();
		links = new ArrayList<>();
		if(facebookLink != null && !facebookLink.isEmpty()) {
			links.add(new ResourceString(R.drawable.nolan_facebook,  getString(R.string.view_link) + " facebook"));
		}
		// A source row needs both an external id and a source; sources other than these two add
		// nothing, and a Facebook row, when present, comes first.
		if(externalId != null && !externalId.isEmpty() && source != null && !source.isEmpty()) {
			if(source.equals("PartyFolk")) {
				links.add(new ResourceString(R.drawable.party_folks, getString(R.string.view_link) + " " + source));
			}

			else if(source.equals("ResidentAdvisor")) {
				links.add(new ResourceString(R.drawable.resident_advisor, getString(R.string.view_link) + " " + source));
			}
		}
		if(!links.isEmpty()){
			ListAdapterForPartyInfo linkListAdapter = new ListAdapterForPartyInfo(PoiProfileActivity.this, links);
			linksList.setAdapter(linkListAdapter);
			// The container's height is summed by hand from its rows: each row is measured
			// unconstrained and padded by 20, e.g. two 60-pixel rows give 160.
			int calculatedHeight = 0;
			for (int i = 0; i < linkListAdapter.getCount(); i++) {
				View listItem = linkListAdapter.getView(i, null, linksList);
				listItem.measure(0, 0);
				calculatedHeight += listItem.getMeasuredHeight() + 20;
			}
			linksLay.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, calculatedHeight));
			linksLay.setVisibility(View.VISIBLE);
		}
		else{
			linksLay.setVisibility(View.GONE);
		}
	}

	private void initializeTags() {
		int i;
		// Cleared first because this runs on every resume, also for a party without tags.
		tagsLayout.removeAllViews();
		if (poi.getTags() != null) {
			LinearLayout horizontalLinLay = getHorizontalLayForTags();
			for (i = 0; i <= poi.getTags().size() - 1; i++) {
				tagTextView = getTagTextView(poi.getTags().get(i));
				horizontalLinLay.addView(tagTextView);

				// With five or more tags, a row is attached whenever i is a multiple of 4: for six
				// tags that gives a row with index 0, then a row with indexes 1 to 4, and the
				// remainder below.
				if (poi.getTags().size() >= 5 && i % 4 == 0) {
					tagsLayout.addView(horizontalLinLay);
					horizontalLinLay = getHorizontalLayForTags();
				}
			}
			// The last row holds the tags not yet attached (all of them with fewer than five tags).
			if (horizontalLinLay.getChildCount() > 0) {
				tagsLayout.addView(horizontalLinLay);
			}
		} //ADD TAGS
	}
	private void initializeLineUp() {
		// The line-up section appears only for a non-empty list; each performer becomes a row with
		// the YouTube icon.
		if(poi.getLineUp() != null && !poi.getLineUp().isEmpty()){
			ArrayList<ResourceString> speakerList = new ArrayList<>();
			for(String speaker : poi.getLineUp())
				speakerList.add(new ResourceString(R.drawable.nolan_youtube,speaker));
			ListAdapterForPartyInfo lineupListAdapter = new ListAdapterForPartyInfo(PoiProfileActivity.this, speakerList);
			lineUpList.setAdapter(lineupListAdapter);
			int calculatedHeight = 0;
			for (int i = 0; i < lineupListAdapter.getCount(); i++) {
				View listItem = lineupListAdapter.getView(i, null, lineUpList);
				listItem.measure(0, 0);
				calculatedHeight += listItem.getMeasuredHeight()  + 20;
			}
			// Same row-height sum as for links, but this section matches the parent's width.
			lineUpLay.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, calculatedHeight));
			lineUpLay.setVisibility(View.VISIBLE);
		}
		else{
			lineUpLay.setVisibility(View.GONE);
		}
	}
	/**
	 * Each call makes a fresh row, wrapping its content, laid out left to right with 5 pixels of
	 * padding above and below.
	 */
	private LinearLayout getHorizontalLayForTags() {
		LinearLayout horizontalLinLay = new LinearLayout(this);
		horizontalLinLay.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		horizontalLinLay.setOrientation(LinearLayout.HORIZONTAL);
		horizontalLinLay.setPadding(0, 5, 0, 5);
		return horizontalLinLay;
	}
	/**
	 * Also stores the new view in the tagTextView field before returning it.
	 */
	private TextView getTagTextView(String tage) {
		tagTextView = new TextView(this);
		tagTextView.setText(tage);
		tagTextView.setTextColor(Color.WHITE);
		tagTextView.setBackground(getResources().getDrawable(R.drawable.party_tags_background));
		tagTextView.setPadding(15, 15, 15, 15);
		tagTextView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return tagTextView;
	}
	@Override
	public void onBackPressed() {
		// Does not call super, so this screen is not finished; the people list is brought forward
		// instead.
		Intent backIntent = new Intent(this, PeopleActivity.class);
		backIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(backIntent);

	}
	@Override
	protected void onResume() {
		super.onResume();
		onResumeInitialization();
	}

	@Override
	protected void onStop() {
		super.onStop();
		onStopInitialization();
		
	}
	private void onStopInitialization() {

	}

	/**
	 * Acts only on a non-error reply; a parsed true marks the button checked and disabled, while
	 * false or a parse failure leaves it unchanged.
	 */
	private void procesGetUserGoing(String result) {
		if ( !SocialHelper.isErrorResponse(result)) {
			try {
				boolean going = JsonHelper.parseBooleanResponse(result);
				if (going) {
					willGoBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.nolan_check, 0);
					willGoBtn.setEnabled(false);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	private void openInBrowser(String link) {
		// When no app can handle the link, the exception is printed and nothing opens.
		Intent linksIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(link));
		try {
			startActivity(linksIntent);
		}
		catch(ActivityNotFoundException ex) {
			ex.printStackTrace();
		}
	}

	private void openInYoutube(String query) {
		// Sends the query as a search to the YouTube app package, started in a new task.
		Intent intent = new Intent(Intent.ACTION_SEARCH);
		intent.setPackage("com.google.android.youtube");
		intent.putExtra(SearchManager.QUERY, query);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);

	}


}
