/*
 * Hosts the party browser screen, which swaps a list fragment and a map fragment in the R.id.map
 * container and filters both by a date and a tag kept in GlobalVariable.partyRepo. A date change
 * calls applyDateChanges, which asks the visible fragment to fetch parties again, while a tag
 * change calls applyTagChanges, which filters the repository's parties and shows a no-results
 * overlay when none match. The fragments and two overlay layouts are static, so the static show
 * and hide methods work only after onCreate has filled them. socialClbck is registered on create
 * and on every resume so counter changes rebuild the options menu.
 */
package com.eltatro.location;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eltatro.PartiesListFragment;
import com.eltatro.R;
import com.eltatro.SocialClient;
import com.eltatro.adapters.GridViewAdapterTags;
import com.eltatro.model.PoiOrSeal;
import com.eltatro.model.party.Party;
import com.eltatro.poi.PushTubeActivity;
import com.eltatro.utils.Const;
import com.eltatro.utils.GlobalVariable;
import com.eltatro.utils.SocialInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MapActivity extends SocialClient {

	public static MapFragment mapFragment;
	public static PartiesListFragment partiesListFragment;
	
	public PopupWindow popupMenuWindow;
	public TextView emptyView;
	public ImageButton myLocBtn;

	public LinearLayout dateLay;
    public TextView datePickerTxt;
	public int mYear;
	public int mDay;
	public int mMonth;	
	
	public LinearLayout tagsLay;
	public LinearLayout tagsTopLay;
	public TextView tagPickerTxt;
	public GridViewAdapterTags mGridAdapter;
	public GridView mGridView;
	Button cancelBtn;
	public ArrayList<PoiOrSeal> poisAndSealsList;
	ImageButton listBtn;
	TextView tagAllBtn;
	Button okBtn;
	Button okBtnTutorial;
	
	public static LinearLayout noDataLay;
	public static LinearLayout tutorialLay;
	
	public LinearLayout joinUsLay;
	TextView joinUsBtn;
	Button joinUsBtnFb;
	Button joinUsBtnSendNow;
	Button joinUsCancelBtn;
	
	/**
	 * True while the map fragment is shown, and it decides which fragment receives filter changes;
	 * it starts false because onCreate shows the list.
	 */
	boolean isInMap;

    @Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		// New fragment instances replace the static ones on each create, so code reaching them
		// through the static fields sees the latest activity's fragments.
		mapFragment = new MapFragment();
		partiesListFragment = new PartiesListFragment();
		poisAndSealsList = new ArrayList<PoiOrSeal>();
		isInMap = false;
		
		initializeUi();
		initializeListeners();
		
	    setRunningActivityClbck(socialClbck);
		
		initializeActionBar();
		
		getSupportFragmentManager().beginTransaction().replace(R.id.map, partiesListFragment).commit();
    }	
	
    @Override    
	protected void onResume() {
			super.onResume();
			onResumeInitialization();
	}
    
    private void onResumeInitialization(){
    	setRunningActivityClbck(socialClbck);
    	
    	// With no tag chosen yet, "#all" is applied, which also sets the label and the no-results
    	// overlay; otherwise only the label is restored, and the date refetch below refreshes the
    	// shown fragment.
    	String currentSelectedTag = GlobalVariable.partyRepo.getSelectedTag();
    	if (currentSelectedTag == null || currentSelectedTag.isEmpty()){
    		applyTagChanges("#all");
    	}else{
    		tagPickerTxt.setText(currentSelectedTag);
    	}
    	applyDateChanges();
    	invalidateOm();
    }
    
    private void toggleFragment() {
		
		// The button icon always shows the view the next tap switches to: the map icon while the
		// list is shown and the list icon while the map is shown.
		if (isInMap) {
			isInMap = false;
			getSupportFragmentManager().beginTransaction().replace(R.id.map, partiesListFragment).commit();	
			listBtn.setImageResource(R.drawable.nolan_map);	
		}else {
			isInMap = true;
			getSupportFragmentManager().beginTransaction().replace(R.id.map, mapFragment).commit();
			listBtn.setImageResource(R.drawable.nolan_list);
		}
	}

	public final SocialInterface socialClbck = new SocialInterface() {
		@Override
		public void execute() {			
			// Rebuilding the options menu makes onCreateOptionsMenu run again, which refreshes the
			// action bar counters.
			invalidateOm();
		}
	};

	private void invalidateOm() {
		invalidateOptionsMenu();
	}

	public void initializeUi()
	{	
		initializeActionBar();
		myLocBtn = (ImageButton) findViewById(R.id.myLocBtn);
		myLocBtn.bringToFront();
		emptyView = (TextView) findViewById(R.id.emptyText);
		
		datePickerTxt = (TextView) findViewById(R.id.partyDatePickerTxt);
		tagPickerTxt = (TextView) findViewById(R.id.partyTagPickerTxt);
		tagsLay = (LinearLayout) findViewById(R.id.tagsLay);
		tagsTopLay = (LinearLayout) findViewById(R.id.tagsTopLay);
		dateLay = (LinearLayout) findViewById(R.id.dateLay);
		cancelBtn = (Button) findViewById(R.id.tagsGridCancelBtn);
		noDataLay = (LinearLayout) findViewById(R.id.noDataLay);
		tutorialLay = (LinearLayout) findViewById(R.id.firstTutorialLay);
		okBtn = (Button) findViewById(R.id.okBtn);
		listBtn = (ImageButton) findViewById(R.id.listBtn);
		tagAllBtn = (TextView) findViewById(R.id.allTagBtn);
		mGridView = (GridView) findViewById(R.id.tagsGrid);
		okBtnTutorial = (Button) findViewById(R.id.tutorialOkBtn);
		joinUsLay = (LinearLayout) findViewById(R.id.joinUsLay);
		joinUsBtn = (TextView) findViewById(R.id.joinUsBtn); 
		joinUsBtnFb = (Button) findViewById(R.id.joinUsFb);
		joinUsBtnSendNow = (Button) findViewById(R.id.joinUsTextNow);
		joinUsCancelBtn = (Button) findViewById(R.id.JoinUsCancelBtn);
		
		// The grid is filled with the tags known at this moment; generateFilterTag rebuilds it
		// each time the picker is opened.
		mGridAdapter = new GridViewAdapterTags(this, R.layout.tags_grid_item, GlobalVariable.partyRepo.getTags());
		mGridView.setAdapter(mGridAdapter);
		mGridAdapter.notifyDataSetChanged();
		
		// Every create resets the date filter to "future", so the label shows that value until the
		// user picks a date.
		GlobalVariable.partyRepo.setSelectedDate("future");
		
		setDateText();
	}
	
	public void initializeListeners()
	{
		dateLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {	
				hideNoResults();
				// Process to get Current Date
			    final Calendar c = Calendar.getInstance();
			    // The picker opens on today's date, read fresh on each tap.
			    mYear = c.get(Calendar.YEAR);
			    mMonth = c.get(Calendar.MONTH);
			    mDay = c.get(Calendar.DAY_OF_MONTH);			     
			     
			    DatePickerDialog pickerDialog = new DatePickerDialog(
			    		MapActivity.this, 
			    		R.style.datepicker,
			    		new DatePickerDialog.OnDateSetListener() {	
			    			
			    				@Override
			    				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			    				
			    					// Stored as dd-MM-yy: dayOfMonth 5 and monthOfYear 2 give
			    					// "05-03-" followed by the last two digits of the year, since
			    					// substring(2) drops the first two digits of a four-digit
			    					// year.
			    					GlobalVariable.partyRepo.setSelectedDate(getDayDateString(dayOfMonth)+"-"+getMonthDateString(monthOfYear)+"-"+String.valueOf(year).substring(2));
									
			    					setDateText();
									applyDateChanges();
								}}, mYear, mMonth, mDay);

			    		pickerDialog.getDatePicker().setCalendarViewShown(false);
			    		pickerDialog.setTitle(getString(R.string.select_date));
								
			    		// The neutral button sets the filter back to "future" and refetches, the
			    		// same steps the date listener runs for a picked day.
			    		pickerDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "future", new DialogInterface.OnClickListener() {                                        
                                    public void onClick(DialogInterface dialog, int which) 
                                    {             
                                    	GlobalVariable.partyRepo.setSelectedDate("future");
										setDateText();
										applyDateChanges();
                                    }
                            });
                            pickerDialog.show();
			}
		});
		
		tagsTopLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				hideNoResults();
				tagsLay.setVisibility(View.VISIBLE);
				
				// Only the map fragment has an info container to hide; in list view it is left
				// alone.
				if (isInMap) {
					mapFragment.hideInfoContainer();
				}
				generateFilterTag();
			}
		});
		
		myLocBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mapFragment.goToMyLocation();
			}
		});
		
		okBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				noDataLay.setVisibility(View.GONE);
			}
		});
		
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
	            // Grid items are the tag strings themselves, so the clicked item is applied
	            // directly.
	            String tag = (String) parent.getItemAtPosition(position);
	            applyTagChanges(tag);
	        }
	    });
		
		cancelBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				tagsLay.setVisibility(View.GONE);
			}
		});
		
		listBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				toggleFragment();
			}
		});
		
		tagAllBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				applyTagChanges("#all");
			}
		});
		
		okBtnTutorial.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				tutorialLay.setVisibility(View.GONE);
			}
		});
		
		 joinUsBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				joinUsLay.setVisibility(View.VISIBLE);
				joinUsLay.bringToFront();
			}
		});
		 
		 joinUsCancelBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				joinUsLay.setVisibility(View.GONE);
			}
		});
		 
		 joinUsBtnFb.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					// Build the intent
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, 
						Uri.parse("https://www.social.example/nightlife.page/"));
					startActivity(browserIntent);
				}
			});
		 
		 joinUsBtnSendNow.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(MapActivity.this, PushTubeActivity.class);
				    // Opens the send screen addressed to the fixed user id in Const;
				    // REORDER_TO_FRONT brings an existing instance of that activity forward
				    // instead of stacking a new one.
				    intent.putExtra("userId", Const.PARTY_PEOPLE_USER_ID);

				    intent.putExtra("userDname", "Hostname");
				    
				    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				    startActivity(intent);
				}
			});
	}
	
	private String getMonthDateString(int month){			
		// DatePicker months are zero-based, so 1 is added before padding: 0 becomes "01" and 11
		// becomes "12".
		month = month+1;
		if (month < 10){
			return "0"+month;
		}
		return String.valueOf(month);
	}
	
	private String getDayDateString(int d){
		// Pads single-digit days to two characters: 7 becomes "07", while 15 stays "15".
		if (d < 10){
			return "0"+d;
		}
		
		return String.valueOf(d);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Used to refresh the action bar counters each time the menu is built or invalidated;
		// returning true keeps the menu shown.
		checkActionBarCounters();
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back asks for confirmation instead of leaving at once; the Yes button in showDialog then
		// calls onBackPressed.
		if(keyCode == KeyEvent. KEYCODE_BACK){
		    this.showDialog(MapActivity.this, getString(R.string.app_name), getString(R.string.sure_to_exit));
		}
		return false;
	}
	
	public void showDialog(final Activity from, final String title, final CharSequence message) {
		
		final AlertDialog.Builder builder = new AlertDialog.Builder(from);
		if (title != null) builder.setTitle(title);
		
		builder.setMessage(message)
		.setCancelable(false)
		.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
				// Runs the activity's own back handling, which finishes this screen and then opens
				// the home screen.
				MapActivity.this.onBackPressed();				
			  }
		  })
		.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
			 @Override
		     public void onClick(DialogInterface dialog, int id) {
		        dialog.cancel();
			 }
		});
		final AlertDialog alert = builder.create();		    
	 	
		alert.show();
	}

	@Override
	public void onBackPressed() {
		// After super finishes this activity, a CATEGORY_HOME intent brings up the home screen, so
		// the app leaves the foreground.
		super.onBackPressed();
		
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
	    super.onNewIntent(intent);
	    if (intent.getAction() != null && intent.getAction().equals("change_map")){
	    	
	    }
	}
	
	private void generateFilterTag()
	{	
		// A new adapter is built on every open, so tags added to the repository since the last
		// open appear in the grid.
		mGridAdapter = new GridViewAdapterTags(this, R.layout.tags_grid_item, GlobalVariable.partyRepo.getTags());
		mGridView.setAdapter(mGridAdapter);
		mGridAdapter.notifyDataSetChanged();
	}

	public void applyDateChanges() {	
				
		// Only the visible fragment refetches, and on the map its info panel is hidden before the
		// fetch.
		if (isInMap)
		{
			mapFragment.hideInfoContainer();
			mapFragment.getParties();
		}
		else{
			partiesListFragment.getParties();
		}
	}
	
	private void setDateText()
	{
		datePickerTxt.setText(GlobalVariable.partyRepo.getSelectedDate());
		
	}
	
	public void applyTagChanges(String tagName) {
				
		// The tag is stored first because getPartiesByFilter takes no argument and reads the
		// filter from the repository.
		GlobalVariable.partyRepo.setSelectedTag(tagName);
		
		tagsLay.setVisibility(View.GONE);
		tagPickerTxt.setText(tagName);

		List<Party> partiesByFilter = GlobalVariable.partyRepo.getPartiesByFilter();
		
		if (isInMap)
		{
			mapFragment.drawOnMapByFilter(partiesByFilter);
		}else{
			partiesListFragment.proccesGetParties();
		}
		// An empty filter result shows the overlay and any match hides it, so an overlay left from
		// an earlier filter is cleared.
		if (partiesByFilter.size() <1){
			showNoResults();
		}else
		{
			hideNoResults();
		}
	}
	
	public static void showNoResults()
	{
		noDataLay.setVisibility(View.VISIBLE);
		// bringToFront draws the overlay above its sibling views, including the fragment
		// container.
		noDataLay.bringToFront();
	}
	
	public static void hideNoResults()
	{
		noDataLay.setVisibility(View.GONE);
	}
	
	public static void showTutorial()
	{
		Log.w("showTut", "showTut");
		tutorialLay.setVisibility(View.VISIBLE);
		tutorialLay.bringToFront();
	}
}
