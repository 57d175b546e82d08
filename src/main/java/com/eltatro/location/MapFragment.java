/*
 * Shows parties from the server as markers on a Google map and keeps a custom popup floating above
 * the marker the user picked. onCreate asks MapActivity's map fragment for the map, and
 * onViewCreated builds the location client and starts a 16 ms loop that moves the popup. Once both
 * onMapReady and onConnected have fired, initAction starts location updates, requests parties
 * through Connector and centers the camera. Each server reply is stored in the shared partyRepo,
 * and the filtered parties are drawn as markers. poiOrSealMap links each marker to its party, so a
 * marker click can fill the popup and set trackedPosition, which the loop follows.
 */
package com.eltatro.location;

import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.eltatro.R;
import com.eltatro.connection.CallBack;
import com.eltatro.connection.Connector;
import com.eltatro.model.Loc;
import com.eltatro.model.party.Party;
import com.eltatro.poi.PoiProfileMapActivity;
import com.eltatro.utils.DataManagement;
import com.eltatro.utils.GlobalVariable;
import com.eltatro.utils.JsonHelper;
import com.eltatro.utils.Preferences;
import com.eltatro.utils.SocialHelper;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Acts as its own listener for the location client, map events, location fixes and popup clicks,
 * so each interface method below is registered with this instance.
 */
public class MapFragment extends SupportMapFragment implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener,
		GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnMapClickListener,
		OnMapReadyCallback, LocationListener, View.OnClickListener {
	/**
	 * Request code handed to startResolutionForResult when Play services can resolve a failed
	 * connection.
	 */
	public static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;
	public GoogleApiClient mGoogleApiClient;

	public GoogleMap map;
	/**
	 * The popup's AbsoluteLayout params, cast once in onCreateView; PositionUpdaterRunnable
	 * changes x and y on this same object and reapplies it to move the popup.
	 */
	public AbsoluteLayout.LayoutParams overlayLayoutParams;
	/**
	 * Stays true until initCamera first runs, so the zoom-10 opening move happens only once even
	 * if initAction runs again after a reconnect.
	 */
	public boolean firstTime;
	/**
	 * Holds longitude and latitude, seeded from GlobalVariable.mLastLocation and then overwritten
	 * in place by each location fix.
	 */
	public Loc myCurLoc;
	public Loc selectedPoiOrSealLoc;
	public Party selectedPoiOrSeal;
	public Marker currLocationMarker;
	public View infoWindowContainer;
	public int page;
	public BitmapDescriptor iconPoi;
	public BitmapDescriptor mapManIcon;
	public Location mCurrentLocation;
	public LocationRequest mLocationRequest;
	/**
	 * Filled only by drawPoi and cleared in drawOnMapByFilter; the "me" marker is never added, so
	 * clicking it finds no party.
	 */
	public Map<Marker, Party> poiOrSealMap;
	public ArrayList<Party> poisAndSealsList;
	/**
	 * Each PoiTarget removes itself from this set in its load callbacks.
	 */
	public Set<PoiTarget> poiTargets = new HashSet<PoiTarget>();
	public ViewTreeObserver.OnGlobalLayoutListener infoWindowLayoutListener;
	public final static int ANIMATION_DURATION = 500;
	/**
	 * Half the popup width, set by InfoWindowLayoutListener so the popup is centered horizontally
	 * on the marker.
	 */
	public int popupXOffset;
	/**
	 * Full popup height, so the popup's bottom edge, rather than its top, is placed near the
	 * marker.
	 */
	public int popupYOffset;
	public int markerHeight;

	/**
	 * Delay in milliseconds between popup position checks, about one frame at 60 frames per
	 * second.
	 */
	public static final int POPUP_POSITION_REFRESH_INTERVAL = 16;
	public Handler handler;
	public Runnable positionUpdaterRunnable;
	/**
	 * Null until a party marker is clicked, so until then the loop skips positioning and onClick
	 * cannot build a location.
	 */
	public LatLng trackedPosition;

	public Connector con = GlobalVariable.connector;
	public TextView poiOrSealnameTxt;
	public TextView poiOrSealDistTxt;
	public LinearLayout popUpLay;
	Button popUpSecBtn;
	public ImageView poiImage;
	public float tilt = 90;// camera tilt

	public FrameLayout circleFrame;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated layout holds both the map container and the popup, so the popup can sit on
		// top of the map view that is nested below.
		View rootView = inflater.inflate(R.layout.fragment_map_popup, null);
		FrameLayout mapContainer = (FrameLayout) rootView
				.findViewById(R.id.container_map);
		mapContainer.addView(super.onCreateView(inflater, container,
				savedInstanceState), new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		// Loc takes longitude first, the reverse of LatLng, and GlobalVariable.mLastLocation must
		// already be set here.
		myCurLoc = new Loc(GlobalVariable.mLastLocation.getLon(),
				GlobalVariable.mLastLocation.getLat());
		poiOrSealMap = new HashMap<Marker, Party>();

		// Pixel height used to lift the popup clear of the marker icon.
		markerHeight = 10;
		iconPoi = BitmapDescriptorFactory
				.fromResource(R.drawable.nolan_marker);
		mapManIcon = BitmapDescriptorFactory.fromResource(R.drawable.nolan_man);
		infoWindowContainer = rootView.findViewById(R.id.container_popup);
		// Recomputes the popup offsets whenever the popup is laid out, so positioning follows its
		// current size; the listener is removed in onDestroyView.
		infoWindowLayoutListener = new InfoWindowLayoutListener();
		infoWindowContainer.getViewTreeObserver().addOnGlobalLayoutListener(
				infoWindowLayoutListener);
		overlayLayoutParams = (AbsoluteLayout.LayoutParams) infoWindowContainer
				.getLayoutParams();
		poiOrSealnameTxt = (TextView) infoWindowContainer
				.findViewById(R.id.textview_title);
		poiOrSealDistTxt = (TextView) infoWindowContainer
				.findViewById(R.id.textview_dist);
		poiImage = (ImageView) infoWindowContainer
				.findViewById(R.id.poiImageView);
		circleFrame = (FrameLayout) infoWindowContainer
				.findViewById(R.id.circleFrame);

		popUpLay = (LinearLayout) infoWindowContainer.findViewById(R.id.popLay);
		popUpSecBtn = (Button) infoWindowContainer
				.findViewById(R.id.button_view);
		// Both the popup body and its button lead to onClick, which opens the selected party's
		// profile.
		popUpLay.setOnClickListener(this);
		popUpSecBtn.setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		firstTime = true;
		// The map comes from the fragment held by MapActivity, but the result is delivered to this
		// fragment's onMapReady.
		MapActivity.mapFragment.getMapAsync(this);

	}

	public class InfoWindowLayoutListener implements
			ViewTreeObserver.OnGlobalLayoutListener {
		@Override
		public void onGlobalLayout() {
			// For example, a popup 300 px wide and 200 px tall gives offsets of 150 and 200.
			popupXOffset = infoWindowContainer.getWidth() / 2;
			popupYOffset = infoWindowContainer.getHeight();
		}
	}

	public class PositionUpdaterRunnable implements Runnable {
		/**
		 * Starting values that no screen point on a normal display reaches, so the first visible
		 * run always applies a position.
		 */
		private int lastXPosition = Integer.MIN_VALUE;
		private int lastYPosition = Integer.MIN_VALUE;

		@Override
		public void run() {
			// Reposts before any check, so the loop keeps running every 16 ms even while the popup
			// is hidden, until onDestroyView removes it.
			handler.postDelayed(this, POPUP_POSITION_REFRESH_INTERVAL);
			if (trackedPosition != null
					&& infoWindowContainer.getVisibility() == View.VISIBLE) {

				Projection projection = map.getProjection();
				Point targetPoint = projection.toScreenLocation(trackedPosition);
				// Updates the layout only when the marker's screen point has moved, which avoids a
				// layout pass on every tick.
				if (lastXPosition != targetPoint.x
						|| lastYPosition != targetPoint.y) {

					// Example: target point (500, 800) with offsets 150 and 200 and markerHeight
					// 10 gives x = 350 and y = 800 - 200 - 10 - 30 = 560, so the popup's bottom
					// sits 40 px above the marker point.
					overlayLayoutParams.x = targetPoint.x - popupXOffset;
					overlayLayoutParams.y = targetPoint.y - popupYOffset
							- markerHeight - 30;
					infoWindowContainer.setLayoutParams(overlayLayoutParams);

					lastXPosition = targetPoint.x;
					lastYPosition = targetPoint.y;
				}
			}
		}
	};

	/**
	 * A Picasso target bound to one marker; when a load succeeds, it sets that marker's icon to
	 * the arrow_down drawable.
	 */
	public class PoiTarget implements Target {
		private Marker m;

		public PoiTarget(Marker m) {
			this.m = m;
		}

		@Override
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom arg1) {
			// Needs the fragment to be attached, because getActivity() supplies the resources.
			m.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
					.decodeResource(getActivity().getResources(),
							R.drawable.arrow_down)));
			poiTargets.remove(this);
		}

		@Override
		public void onBitmapFailed(Drawable arg0) {
			poiTargets.remove(this);
		}

		@Override
		public void onPrepareLoad(Drawable arg0) {
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Uses the main looper so the runnable changes views on the UI thread.
		handler = new Handler(Looper.getMainLooper());
		positionUpdaterRunnable = new PositionUpdaterRunnable();
		handler.post(positionUpdaterRunnable);

		// The client is only built here; onStart, which follows in the lifecycle, connects it.
		mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Detaches the layout listener and stops the popup loop before the handler is dropped, so
		// no queued run reaches the destroyed views.
		infoWindowContainer.getViewTreeObserver()
				.removeGlobalOnLayoutListener(infoWindowLayoutListener);
		handler.removeCallbacks(positionUpdaterRunnable);
		handler = null;

	}

	@Override
	public void onClick(View v) {
		// Relies on trackedPosition set by a party marker click; the popup is only visible after
		// such a click.
		selectedPoiOrSealLoc = new Loc(trackedPosition.longitude,
				trackedPosition.latitude);
		DataManagement.setSelectedPoi(selectedPoiOrSeal);
		Intent i = new Intent(getActivity(), PoiProfileMapActivity.class);
		// With REORDER_TO_FRONT, an existing PoiProfileMapActivity in the task is brought forward
		// instead of a second one being stacked.
		i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(i);

	}

	public void hideInfoContainer() {
		// While the popup is invisible, PositionUpdaterRunnable stops moving it, because the loop
		// checks for VISIBLE.
		infoWindowContainer.setVisibility(View.INVISIBLE);
	}

	public void initListeners() {
		map.setOnMarkerClickListener(this);
		map.setOnInfoWindowClickListener(this);
		map.setOnMapClickListener(this);
		// A 100 px top padding moves the map's controls and its effective center down by that
		// amount.
		map.setPadding(0, 100, 0, 0);

	}

	public void removeListeners() {
		// map is still null if onMapReady never ran, for example when the fragment is destroyed
		// early.
		if (map != null) {
			map.setOnMarkerClickListener(null);
			map.setOnInfoWindowClickListener(null);
			map.setOnMapClickListener(null);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		removeListeners();
	}

	public void initCamera() {
		if (firstTime) {
			firstTime = false;
			CameraPosition position = CameraPosition.builder()
					.target(new LatLng(myCurLoc.getLat(), myCurLoc.getLon()))
					.zoom(10).bearing(0).tilt(tilt).build();
			map.animateCamera(CameraUpdateFactory.newCameraPosition(position),
					null);
		}

	}

	/**
	 * Unlike initCamera, this runs on every call and zooms much closer, to level 18.
	 */
	public void goToMyLocation() {
		CameraPosition position = CameraPosition.builder()
				.target(new LatLng(myCurLoc.getLat(), myCurLoc.getLon()))
				.zoom(18).bearing(0).tilt(tilt).build();
		map.animateCamera(CameraUpdateFactory.newCameraPosition(position), null);
	}

    
@Override
	public void onStart() {
		super.onStart();
		// Connect the client.
		if(!mGoogleApiClient.isConnected())
		mGoogleApiClient.connect();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Location updates are removed while the client is still connected, because removal goes
		// through that client.
		if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {

			LocationServices.FusedLocationApi.removeLocationUpdates(
					mGoogleApiClient, this);

			mGoogleApiClient.disconnect();

		}
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		// If the map is not ready yet, onMapReady calls initAction once it is; after a reconnect,
		// this runs initAction again.
		if (map != null) {
			initAction();
		}

	}

	/**
	 * Uses map, so it runs from onConnected once onMapReady has set it, or from onMapReady when the
	 * client connected first. getLastLocation can return null, and then myCurLoc keeps the value
	 * seeded in onCreateView.
	 */
	public void initAction() {
		Log.w("MAP", "INIT");

		mCurrentLocation = LocationServices.FusedLocationApi
				.getLastLocation(mGoogleApiClient);

		map.getUiSettings().setZoomControlsEnabled(false);
		map.getUiSettings().setMyLocationButtonEnabled(false);
		map.getUiSettings().setCompassEnabled(false);
		mLocationRequest = new LocationRequest();
		// Asks for a fix every 10 seconds and accepts none faster, with high-accuracy priority.
		mLocationRequest
				.setInterval(10000L);
		mLocationRequest
				.setFastestInterval(10000L);
		mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

		LocationServices.FusedLocationApi.requestLocationUpdates(
				mGoogleApiClient, mLocationRequest, this);

		if (mCurrentLocation != null) {
			myCurLoc.setLon(mCurrentLocation.getLongitude());
			myCurLoc.setLat(mCurrentLocation.getLatitude());
		}

		// The party request comes before initCamera, and both use myCurLoc as just updated.
		getParties();
		initCamera();
	}

	public void getParties() {
		// The "future" selection uses a different Connector call, but both pass the selected date
		// and the same callback.
		if (GlobalVariable.partyRepo.getSelectedDate().equals("future")) {
			con.getAllPartiesInFuture(GlobalVariable.partyRepo
					.getSelectedDate(), getPoisAndSealsClbck);
		} else {
			con.getPoisAndSeals(GlobalVariable.partyRepo.getSelectedDate(),
					getPoisAndSealsClbck);
		}
	}

	@Override
	public void onConnectionSuspended(int i) {
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		// Lets Play services show its own fix-up screen; otherwise only the error code is logged.
		if (connectionResult.hasResolution()) {
			try {
				connectionResult.startResolutionForResult(getActivity(),
						CONNECTION_FAILURE_RESOLUTION_REQUEST);
				/*
				 * Thrown if Google Play services canceled the original
				 * PendingIntent
				 */
			} catch (IntentSender.SendIntentException e) {
				// Log the error
				e.printStackTrace();
			}
		} else {
			Log.i("MapFragment",
					"Location services connection failed with code "
							+ connectionResult.getErrorCode());
		}
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		Toast.makeText(getActivity(), "Clicked on marker", Toast.LENGTH_SHORT)
				.show();

	}

	/**
	 * Returning true consumes the click, so the map's own info window is not shown. Markers
	 * without a party, such as "me", still move the camera but leave the popup and its position
	 * unchanged.
	 */
	public boolean onMarkerClick(final Marker marker) {
		Projection projection = map.getProjection();

		// Converting to screen coordinates and back yields the marker's position, which the camera
		// then centers on over ANIMATION_DURATION ms.
		Point screenPosition = projection.toScreenLocation(marker.getPosition());
		LatLng latLng = projection.fromScreenLocation(screenPosition);
		map.animateCamera(CameraUpdateFactory.newLatLng(latLng),
				ANIMATION_DURATION, null);

		Party poiOrSealObj = poiOrSealMap.get(marker);
		if (poiOrSealObj == null) {
			return true;
		}

		trackedPosition = marker.getPosition();
		selectedPoiOrSeal = poiOrSealObj;
		// Titles over 15 characters are cut: "Midsummer Night Party" becomes "Midsummer Night...".
		poiOrSealnameTxt
				.setText(poiOrSealObj.getTitle().length() > 15 ? poiOrSealObj
						.getTitle().substring(0, 15).concat("...") : poiOrSealObj
						.getTitle());
		poiOrSealDistTxt.setText(poiOrSealObj.getPlaceName());

		// The image URL comes from the party id and is scaled to fit within 200 by 200 px, with
		// the placeholder shown while it loads.
		Picasso.with(getActivity())
				.load(SocialHelper
						.getUserMainImageUrlFromUserIdOriginal(poiOrSealObj
								.getId())).resize(200, 200).centerInside()
				.placeholder(getActivity().getResources().getDrawable(
						R.drawable.poi_placeholder)).into(poiImage);
		infoWindowContainer.setVisibility(View.VISIBLE);

		return true;
	}

	public void drawPoi(Party party) {
		LatLng latLng = new LatLng(party.getLoc().getLat(), party.getLoc()
				.getLon());
		// Every party marker gets the same icon and fixed title and snippet; poiOrSealMap is the
		// only link back to its party.
		Marker marker = map.addMarker(new MarkerOptions()
				.position(latLng).title("Title").snippet("Subtitle")
				.icon(iconPoi));
		poiOrSealMap.put(marker, party);
	}

	@Override
	public void onLocationChanged(Location location) {
		mCurrentLocation = location;
		myCurLoc.setLon(mCurrentLocation.getLongitude());
		myCurLoc.setLat(mCurrentLocation.getLatitude());
		// Redraws the "me" marker at the new position on every fix.
		drawFotoMarker();

	}

	public void drawFotoMarker() {
		// Removes the previous marker so only one "me" marker stays on the map.
		if (currLocationMarker != null)
			currLocationMarker.remove();
		Log.w("drawFotoMarker", "drawFotoMarker");

		Marker marker = map.addMarker(new MarkerOptions().position(
				new LatLng(myCurLoc.getLat(), myCurLoc.getLon())).title("me"));

		currLocationMarker = marker;
		PoiTarget target = new PoiTarget(marker);
		currLocationMarker.setIcon(mapManIcon);
		poiTargets.add(target);

	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		map = googleMap;
		googleMap.setMapStyle(MapStyleOptions
				.loadRawResourceStyle(this.getActivity(), R.raw.map_json));

		initListeners();
		// Covers the case where the client connected before the map was ready, because onConnected
		// then skipped initAction.
		if (mGoogleApiClient.isConnected()) {
			initAction();
		}
	}

	@Override
	public void onMapClick(LatLng point) {
		hideInfoContainer();
	}

	public void processGetPoisAndSeals(String response) {
		// Error responses are dropped silently and leave the current markers untouched.
		if (!SocialHelper.isErrorResponse(response)) {
			try {
				poisAndSealsList = JsonHelper
						.parsePartys(response);

				// Skips the redraw only when the parsed list equals the stored one and at least
				// one party marker is visible; with no party markers drawn yet, an unchanged list
				// is still drawn.
				if (poisAndSealsList.equals(GlobalVariable.partyRepo
						.getParties()) && markersAreVisible()) {
					Log.w("PARTIES", "SAME");
					return;
				} else {
					GlobalVariable.partyRepo.setParties(poisAndSealsList);
				}
				// The filtered list decides whether MapActivity shows its no-results view.
				if (GlobalVariable.partyRepo.getPartiesByFilter().isEmpty()) {
					MapActivity.showNoResults();
				} else {
					MapActivity.hideNoResults();
				}

				drawOnMapByFilter(GlobalVariable.partyRepo.getPartiesByFilter());

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Created once per fragment, so every party request routes its reply to
	 * processGetPoisAndSeals.
	 */
	public final CallBack getPoisAndSealsClbck = new CallBack() {
		@Override
		public void onResult(String response) {
			processGetPoisAndSeals(response);
		}

		@Override
		public void onProgress() {
		}

		@Override
		public void onCancel() {
		}
	};

	public void drawOnMapByFilter(List<Party> poisByFilter) {

		// clear() also removes the "me" marker, so drawFotoMarker draws it again right after, and
		// currLocationMarker then points to the new marker.
		map.clear();
		drawFotoMarker();
		poiOrSealMap.clear();
		// Copies the filtered list, so later changes to the list passed in do not alter what was
		// drawn.
		poisAndSealsList = new ArrayList<Party>(poisByFilter);
		for (Party party : poisAndSealsList) {
				drawPoi(party);
		}
		// The tutorial appears once: the first time a non-empty result arrives while the
		// preference is empty, it is set to "x", and later calls skip it.
		if (!poisAndSealsList.isEmpty()
				&& Preferences.getIsFirstTime().isEmpty()) {
			GlobalVariable.preferences.setIsFirstTime("x");
			MapActivity.showTutorial();
		}

	}

	/**
	 * Markers from addMarker start out visible, so this returns true whenever any party marker is
	 * drawn and has not been hidden.
	 */
	public boolean markersAreVisible() {
		for (Marker m : poiOrSealMap.keySet()) {
			if (m.isVisible())
				return true;
		}
		return false;
	}
}
