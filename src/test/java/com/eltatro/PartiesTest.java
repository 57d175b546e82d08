/*
 * Drives the party screens against the backend: helpers create parties through the create-party
 * endpoint, open MapActivity with a "Refresh" action, read row titles straight from list adapters
 * and pick dates through the date dialog. The tests check the list's tag and date filters and its
 * no-results panel, the map's markers, popup and location tracking, and the standalone party list
 * screen, then check PartyRepo's tag rules on a fresh repo. Screen state is reached through static
 * fields such as MapActivity.partiesListFragment, MapActivity.mapFragment,
 * GlobalVariable.partyRepo and DataManagement's selected poi.
 */
package com.eltatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eltatro.location.MapActivity;
import com.eltatro.location.MapFragment;
import com.eltatro.party.PartyRepo;
import com.eltatro.poi.PoiProfileMapActivity;
import com.eltatro.poi.PushTubeActivity;
import com.eltatro.utils.DataManagement;
import com.eltatro.utils.GlobalVariable;
import com.eltatro.utils.JsonHelper;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The party list and filters, the party map, the party list screen; PartyRepo's and MapActivity's rules. */
public class PartiesTest extends AppTest {

    /**
     * Two-digit year, so 5 March is written "05-03-" followed by the year's last two digits; the
     * same pattern is expected in the date text and in PartyRepo's selected date.
     */
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yy");
    /**
     * Christmas of next year is always later than tomorrow, which is at most 1 January of next
     * year, so the two future parties never share a day whenever the test runs.
     */
    static final LocalDate XMAS = LocalDate.of(LocalDate.now().getYear() + 1, 12, 25);

    /** Creates a party on the backend as Const.URL_CREATE_PARTY does; returns its id. */
    static String party(String session, String title, LocalDate day, double lat, double lon, String... tags)
            throws Exception {
        // placeName is derived as "Club " + title, which the map popup test expects; tags go as a
        // JSON array and the location as a loc object, and the id is read from the create
        // response.
        return post("/party/createParty", session, new JSONObject().put("title", title)
                .put("placeName", "Club " + title).put("address", "Street 1").put("date", day.format(DAY))
                .put("tags", new JSONArray(Arrays.asList(tags)))
                .put("loc", new JSONObject().put("lat", lat).put("lon", lon)).toString()).getString("id");
    }

    /** A signed-in user with three parties: tomorrow, next Christmas and a past one. */
    static void threeParties() throws Exception {
        // Only the first element of the array signedIn returns is used here, as the session for
        // the posts.
        String s = signedIn("anna@x.org", "Anna", "secret1")[0];
        // Two tags, one shared with the next party, so the tag grid should show two distinct
        // entries, with "house" first.
        party(s, "Open Air", LocalDate.now().plusDays(1), 38.1, 23.7, "house", "techno");
        // The coordinates 38.2, 23.8 are how the map test finds this party's marker.
        party(s, "Xmas Rave at the Old Harbour", XMAS, 38.2, 23.8, "techno");
        // Two days ago, so the default "future" filter leaves it and its "jazz" tag out.
        party(s, "Old", LocalDate.now().minusDays(2), 38.3, 23.9, "jazz");
    }

    static MapActivity openMap() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MapActivity.class).setAction("Refresh");
        // setup() runs the activity through create, start and resume, so the first load request
        // has been made when this returns.
        return Robolectric.buildActivity(MapActivity.class, i).setup().get();
    }

    static List<String> rows(ListView list) {
        List<String> titles = new ArrayList<>();
        // Before the first answer arrives the adapter is null; returning an empty list lets
        // waitFor conditions be polled from the start.
        if (list.getAdapter() == null) return titles;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is inflated with no recycled view and its title TextView read, so the list
            // gives titles in adapter order.
            titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    static void pickDate(MapActivity a, LocalDate day) {
        // Clicking the date row shows a DatePickerDialog, taken as the latest dialog just below.
        a.dateLay.performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        if (day == null) {
            // A null day presses the neutral button, which the list test expects to reset the
            // filter to "future".
            d.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        } else {
            // DatePicker months run from 0, so December (12) is passed as 11.
            d.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
            d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // Runs the work posted by the button click so the date text and the reload request are in
        // place before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent next(android.app.Activity a) {
        // Robolectric removes the intent it returns, so consecutive calls walk the started
        // activities in order.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void partyListFiltersByTagAndDate() throws Exception {
        threeParties();
        final MapActivity a = openMap();
        final ListView list = MapActivity.partiesListFragment.list;
        // Only the two future parties are expected, in this order; the past one is never listed.
        waitFor(() -> rows(list).equals(Arrays.asList("Open Air", "Xmas Rave at the Old Harbour")));
        assertEquals("future", a.datePickerTxt.getText().toString());
        assertEquals("#all", a.tagPickerTxt.getText().toString());

        // The tag grid lists the parties' tags; a tag filters, #all clears.
        a.tagsTopLay.performClick();
        assertEquals(View.VISIBLE, a.tagsLay.getVisibility());
        // techno appears on both future parties but counts once, giving two tags.
        assertEquals(2, a.mGridView.getAdapter().getCount());
        assertEquals("house", ((TextView) a.mGridAdapter.getView(0, null, a.mGridView).findViewById(R.id.tagsTxt)).getText().toString());
        // Position 0 is "house": the click should hide the grid, show the tag and keep only the
        // party carrying it.
        a.mGridView.performItemClick(null, 0, 0);
        assertEquals(View.GONE, a.tagsLay.getVisibility());
        assertEquals("house", a.tagPickerTxt.getText().toString());
        assertEquals(Arrays.asList("Open Air"), rows(list));
        a.findViewById(R.id.allTagBtn).performClick();
        assertEquals(Arrays.asList("Open Air", "Xmas Rave at the Old Harbour"), rows(list));

        // A picked date reloads that day's parties; the date string is dd-MM-yy.
        pickDate(a, XMAS);
        assertEquals(XMAS.format(DAY), a.datePickerTxt.getText().toString());
        // Picking a date reloads the list, so the wait is for the server's answer for that day.
        waitFor(() -> rows(list).equals(Arrays.asList("Xmas Rave at the Old Harbour")));

        // A date without parties shows the no-results panel (single digits are padded).
        LocalDate march = LocalDate.of(XMAS.getYear(), 3, 5);
        pickDate(a, march);
        // substring(6) keeps the two-digit year of the DAY string, so the expected value is the
        // zero-padded "05-03-" plus that year.
        assertEquals("05-03-" + XMAS.format(DAY).substring(6), GlobalVariable.partyRepo.getSelectedDate());
        waitFor(() -> MapActivity.noDataLay.getVisibility() == View.VISIBLE);
        assertTrue(rows(list).isEmpty());
        // Its join-us panel opens the page in a browser or the chat with the crew.
        a.findViewById(R.id.joinUsBtn).performClick();
        assertEquals(View.VISIBLE, a.joinUsLay.getVisibility());
        a.findViewById(R.id.joinUsFb).performClick();
        // Each next() returns a new intent, so the browser and chat intents are checked in the
        // order the buttons were pressed.
        Intent browser = next(a);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().startsWith("https://"));
        a.findViewById(R.id.joinUsTextNow).performClick();
        Intent chat = next(a);
        assertEquals(PushTubeActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("Hostname", chat.getStringExtra("userDname"));
        a.findViewById(R.id.JoinUsCancelBtn).performClick();
        assertEquals(View.GONE, a.joinUsLay.getVisibility());
        a.findViewById(R.id.okBtn).performClick();
        assertEquals(View.GONE, MapActivity.noDataLay.getVisibility());

        // "future" brings back all coming parties, one without tags and with "error" in its title too;
        // a body that is no party list (a proxy's page) leaves them; a row opens the party.
        party(GlobalVariable.preferences.getUserSession(), "Terror Night", XMAS.plusDays(1), 38.4, 23.6);
        pickDate(a, null);
        assertEquals("future", a.datePickerTxt.getText().toString());
        waitFor(() -> rows(list).size() == 3);
        // The new party is the latest-dated and last-created one, and is expected in the third
        // row.
        assertEquals("Terror Night", rows(list).get(2));
        // A body that is not a party list is passed straight to the response handler; the three
        // rows must stay.
        MapActivity.partiesListFragment.processGetPoisAndSeals("<html>502 Bad Gateway</html>");
        assertEquals(3, rows(list).size());
        // Position 1 is the Christmas party; the click should select it and open its profile.
        list.performItemClick(null, 1, 1);
        assertEquals(PoiProfileMapActivity.class.getName(), next(a).getComponent().getClassName());
        assertEquals("Xmas Rave at the Old Harbour", DataManagement.getSelectedPoi().getTitle());
    }

    @Test
    public void partyMapShowsMarkersPopupAndFollowsLocation() throws Exception {
        threeParties();
        MapActivity a = openMap();
        // The list must finish loading before switching, so the map is filled from the loaded
        // parties.
        waitFor(() -> rows(MapActivity.partiesListFragment.list).size() == 2);
        a.findViewById(R.id.listBtn).performClick();
        final MapFragment f = MapActivity.mapFragment;
        // Three markers: the two future parties plus the single "me" marker for the user's
        // position.
        waitFor(() -> f.map != null && f.map.getMarkers().size() == 3);
        GoogleMap map = f.map;

        // First parties on the map: the tutorial, once.
        assertEquals(View.VISIBLE, MapActivity.tutorialLay.getVisibility());
        a.findViewById(R.id.tutorialOkBtn).performClick();
        assertEquals(View.GONE, MapActivity.tutorialLay.getVisibility());

        Marker xmas = null;
        int me = 0;
        // Counts "me" markers and finds the Christmas party's marker by the coordinates
        // threeParties gave it.
        for (Marker m : map.getMarkers()) {
            if ("me".equals(m.getTitle())) me++;
            if (m.getPosition().equals(new LatLng(38.2, 23.8))) xmas = m;
        }
        assertEquals(1, me);
        assertTrue(map.clickMarker(xmas));
        assertEquals(View.VISIBLE, f.infoWindowContainer.getVisibility());
        // The title is cut to its first 15 characters plus "...": "Xmas Rave at the Old Harbour"
        // becomes "Xmas Rave at th...".
        assertEquals("Xmas Rave at th...", f.poiOrSealnameTxt.getText().toString());
        // This field shows the place name, which party() built as "Club " + title.
        assertEquals("Club Xmas Rave at the Old Harbour", f.poiOrSealDistTxt.getText().toString());
        for (Marker m : map.getMarkers()) {
            // Clicking the user's own marker is consumed, and the popup keeps showing the
            // Christmas party for the click below.
            if ("me".equals(m.getTitle())) assertTrue(map.clickMarker(m)); // leaves the popup on Xmas
        }
        f.popUpLay.performClick();
        assertEquals(PoiProfileMapActivity.class.getName(), next(a).getComponent().getClassName());
        assertEquals("Xmas Rave at the Old Harbour", DataManagement.getSelectedPoi().getTitle());
        // The popup click should also store the party's position as the tracked position and as
        // the selected location.
        assertEquals(new LatLng(38.2, 23.8), f.trackedPosition);
        assertEquals(38.2, f.selectedPoiOrSealLoc.getLat(), 1e-9);
        map.clickMap(new LatLng(0, 0));
        // An empty-map click hides the popup with INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, f.infoWindowContainer.getVisibility());

        // A location update moves "me"; the my-location button brings the camera there.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(40.5);
        fix.setLongitude(22.9);
        fix.setTime(System.currentTimeMillis());
        // The shadow LocationManager delivers the fix to the activity's registered location
        // listener.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(fix);
        waitFor(() -> f.currLocationMarker.getPosition().equals(new LatLng(40.5, 22.9)));
        // Still three markers: the "me" marker is moved, not added again.
        assertEquals(3, map.getMarkers().size());
        a.myLocBtn.performClick();
        assertEquals(new LatLng(40.5, 22.9), map.getCameraPosition().target);
        // The my-location button should centre on the last fix at zoom 18.
        assertEquals(18f, map.getCameraPosition().zoom, 0f);

        a.findViewById(R.id.listBtn).performClick();
        // The second list-button click swaps back to the list fragment; idling lets the fragment
        // transaction run before isAdded is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MapActivity.partiesListFragment.isAdded());
        assertFalse(f.isAdded());
    }

    @Test
    public void partyListScreenShowsHeldPartiesOrEmptyText() throws Exception {
        PartyListActivity empty = Robolectric.buildActivity(PartyListActivity.class).setup().get();
        // No parties are held yet, so the empty view is shown.
        assertEquals(View.VISIBLE, empty.emptyView.getVisibility());

        // Every held party is listed, even one the filter drops (no tags).
        GlobalVariable.partyRepo.setParties(JsonHelper.parsePartys(
                "{\"partys\":[{\"id\":\"p1\",\"title\":\"Bare\"},{\"id\":\"p2\",\"title\":\"Tagged\",\"tags\":[\"a\"]}]}"));
        PartyListActivity a = Robolectric.buildActivity(PartyListActivity.class).setup().get();
        assertEquals(View.GONE, a.emptyView.getVisibility());
        // Both held parties are listed in the order they were set, without the tag filter that
        // would drop "Bare".
        assertEquals(Arrays.asList("Bare", "Tagged"), rows(a.list));
        a.list.performItemClick(null, 1, 1);
        assertEquals(PoiProfileMapActivity.class.getName(), next(a).getComponent().getClassName());
        // Position 1 is "p2"; the click selects it in DataManagement and opens the party profile.
        assertEquals("p2", DataManagement.getSelectedPoi().getId());
    }

    @Test
    public void partyRepoFilterAndTagRules() throws Exception {
        PartyRepo repo = new PartyRepo();
        // Party 1 has tags b, a; party 2 has a, c; party 3 has none.
        repo.setParties(JsonHelper.parsePartys("{\"partys\":[{\"id\":\"1\",\"tags\":[\"b\",\"a\"]},"
                + "{\"id\":\"2\",\"tags\":[\"a\",\"c\"]},{\"id\":\"3\"}]}"));
        // Tags are kept in first-seen order across parties, and "a" appears once although two
        // parties carry it.
        assertEquals(Arrays.asList("b", "a", "c"), repo.getTags());
        assertEquals(3, repo.getPartiesByFilter().size()); // with no tag selected, the party without tags stays
        repo.setSelectedTag("c");
        // Only party 2 carries "c", so the filter keeps just that one.
        assertEquals("2", repo.getPartiesByFilter().get(0).getId());
        assertEquals(1, repo.getPartiesByFilter().size());
        repo.setSelectedTag("#all");
        assertEquals(3, repo.getPartiesByFilter().size());
        assertNull(repo.getSelectedTag()); // cleared for good
        // A later list merges its new tags after the earlier ones, without duplicates.
        repo.setParties(JsonHelper.parsePartys("{\"partys\":[{\"id\":\"4\",\"tags\":[\"d\",\"a\"]}]}"));
        // The second list adds only "d", after the earlier tags; "a" is already present.
        assertEquals(Arrays.asList("b", "a", "c", "d"), repo.getTags());
        // The newly set party 4 comes first in the filtered list.
        assertEquals("4", repo.getPartiesByFilter().get(0).getId());
    }
}
