/*
 * Checks the party profile screen, PoiProfileMapActivity, which shows the party held as
 * DataManagement's selected poi. create adds fixed title, place, address, tomorrow's date, time
 * and location to the caller's JSON, posts it, then fetches the future list and returns the parsed
 * party with the new id, so the screen sees the party the way the app receives it from the server.
 * The profile tests read texts, tag rows, the lineup and link lists and the intents that clicks
 * start, and reuse one activity through pause, stop and restart to check it redraws for each newly
 * selected party. The rest measure the custom widgets and HeightManagement directly and check
 * SocialHelper.getDistString.
 */
package com.eltatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eltatro.adapters.GridViewAdapter;
import com.eltatro.model.UserLight;
import com.eltatro.model.party.Party;
import com.eltatro.poi.PoiProfileMapActivity;
import com.eltatro.ui.AspectRatioImageView;
import com.eltatro.ui.CustomScrollView;
import com.eltatro.ui.DatePickerWithNeutral;
import com.eltatro.ui.FontTextView;
import com.eltatro.ui.HeightManagement;
import com.eltatro.ui.SampleSlide;
import com.eltatro.ui.SquareImageView;
import com.eltatro.ui.WrapContentHeightViewPager;
import com.eltatro.utils.DataManagement;
import com.eltatro.utils.JsonHelper;
import com.eltatro.utils.SocialHelper;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The party profile, the widgets and helpers, and getDistString. */
public class PartyProfileTest extends AppTest {

    /**
     * Tomorrow in the list test's dd-MM-yy format, so the party appears in the "future" list that
     * create reads back.
     */
    static final String DAY = LocalDate.now().plusDays(1).format(PartiesTest.DAY);

    /** Creates the party on the backend and returns it as the app gets it from the server. */
    static Party create(String session, JSONObject party) throws Exception {
        // put adds these fields to the caller's own JSONObject and would replace any of the same
        // keys the caller set, so callers pass only the extra fields.
        String id = post("/party/createParty", session, party.put("title", "Sunset").put("placeName", "Beach Bar")
                .put("address", "Coast Road 5").put("date", DAY).put("startEndTime", "22:00-04:00")
                .put("loc", new JSONObject().put("lat", 38.1).put("lon", 23.7)).toString()).getString("id");
        // The party is read back from the future list rather than built locally, so fields the
        // server drops or reshapes are seen as the screen will see them.
        for (Party p : JsonHelper.parsePartys(post("/party/getFutureParties", session, "{\"date\":\"future\"}").toString())) {
            if (p.getId().equals(id)) return p;
        }
        // Fails the test if the created id is not among the served parties.
        throw new AssertionError("party not served");
    }

    static PoiProfileMapActivity open(Party party) {
        // The selection is set before setup so the screen finds the party when it is created.
        DataManagement.setSelectedPoi(party);
        return Robolectric.buildActivity(PoiProfileMapActivity.class).setup().get();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static List<String> rows(ListView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is inflated with no recycled view and its infoText read.
            texts.add(text(list.getAdapter().getView(i, null, list), R.id.infoText));
        }
        return texts;
    }

    @Test
    public void partyProfileShowsDetailsAndSendsWillGo() throws Exception {
        // The first element is the session; the second is compared with the user id the server
        // lists as going.
        final String[] me = signedIn("anna@x.org", "Anna", "secret1");
        final PoiProfileMapActivity a = open(create(me[0], new JSONObject().put("description", "<b>Great</b> night")
                .put("fee", "10,15").put("teamName", "Crew").put("facebookLink", "https://fb.example/e/1")
                .put("source", "PartyFolk").put("externalId", "https://partyfolk.example/1")
                .put("tags", new JSONArray(Arrays.asList("t1", "t2", "t3", "t4", "t5", "t6")))
                .put("lineUp", new JSONArray(Arrays.asList("Alpha", "Beta")))));
        View root = a.getWindow().getDecorView();
        assertEquals("Sunset", text(root, R.id.partyTitleText));
        // Place name and address are shown on two lines.
        assertEquals("Beach Bar\nCoast Road 5", text(root, R.id.partyPlace));
        assertEquals(DAY + "\n22:00-04:00", text(root, R.id.partyDateText));
        // The HTML markup is removed from the shown description: "<b>Great</b> night" shows as
        // "Great night".
        assertEquals("Great night", text(root, R.id.partyDescText));
        // The comma-separated fee is split onto lines: "10,15" shows as "10" and "15".
        assertEquals("10\n15", text(root, R.id.partyFee));
        assertEquals("Crew", text(root, R.id.partyTeam));
        assertEquals(View.VISIBLE, a.findViewById(R.id.promoterLay).getVisibility());

        // All six tags are shown in the tag rows.
        List<String> tags = new ArrayList<>();
        LinearLayout tagRows = (LinearLayout) a.findViewById(R.id.partyTagsLayout);
        // Tags are laid out as rows of TextViews; reading row by row checks that all six are
        // present in order across the rows.
        for (int r = 0; r < tagRows.getChildCount(); r++) {
            LinearLayout row = (LinearLayout) tagRows.getChildAt(r);
            for (int t = 0; t < row.getChildCount(); t++) tags.add(((TextView) row.getChildAt(t)).getText().toString());
        }
        assertEquals(Arrays.asList("t1", "t2", "t3", "t4", "t5", "t6"), tags);

        // Lineup (YouTube search) and links (Facebook, then the PartyFolk page).
        ListView lineUp = (ListView) a.findViewById(R.id.lineUpList);
        ListView links = (ListView) a.findViewById(R.id.linksList);
        assertEquals(View.VISIBLE, a.findViewById(R.id.lineUpLay).getVisibility());
        assertEquals(Arrays.asList("Alpha", "Beta"), rows(lineUp));
        // The party's own link comes first, then the page named by its source with the externalId
        // as target.
        assertEquals(Arrays.asList("View on facebook", "View on PartyFolk"), rows(links));
        lineUp.performItemClick(null, 1, 1);
        Intent youtube = shadowOf(a).getNextStartedActivity();
        assertEquals("com.google.android.youtube", youtube.getPackage());
        // Position 1 is "Beta"; the search query is the name prefixed with "dj ", sent to the
        // YouTube app's package.
        assertEquals("dj Beta", youtube.getStringExtra(SearchManager.QUERY));
        links.performItemClick(null, 0, 0);
        assertEquals("https://fb.example/e/1", shadowOf(a).getNextStartedActivity().getDataString());
        links.performItemClick(null, 1, 1);
        assertEquals("https://partyfolk.example/1", shadowOf(a).getNextStartedActivity().getDataString());

        a.findViewById(R.id.addressLay).performClick();
        Intent maps = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        assertEquals("com.google.android.apps.maps", maps.getComponent().getPackageName());
        // The address is URL-encoded into the maps query, with spaces as %20: "Coast Road 5"
        // becomes "Coast%20Road%205".
        assertTrue(maps.getDataString().endsWith("query=Coast%20Road%205"));

        a.findViewById(R.id.goingBtn).performClick();
        Intent people = shadowOf(a).getNextStartedActivity();
        assertEquals(PeopleActivity.class.getName(), people.getComponent().getClassName());
        assertEquals("Refresh", people.getAction());

        // "Will go" checks the button at once and tells the server.
        Button willGo = (Button) a.findViewById(R.id.willGoBtn);
        assertTrue(willGo.isEnabled());
        willGo.performClick();
        // The button is disabled at once, before the server has answered.
        assertFalse(willGo.isEnabled());
        final String partyId = DataManagement.getSelectedPoi().getId();
        // The server state is polled until it reports the user as going, which confirms the
        // request was sent.
        waitFor(() -> post("/party/getUserGoing", me[0], "{\"partyId\":\"" + partyId + "\"}").getBoolean("bool"));
        assertEquals(me[1], post("/party/getPeopleGoing", me[0], "{\"partyId\":\"" + partyId + "\"}")
                .getJSONArray("users").getJSONObject(0).getString("id"));
    }

    @Test
    public void reusedScreenFollowsEachPartyLinkOnlyAndServerGoingState() throws Exception {
        final String[] me = signedIn("anna@x.org", "Anna", "secret1");
        // This first party has a description, a link and a tag, so a later party without them
        // shows whether the screen clears them.
        Party first = create(me[0], new JSONObject().put("description", "Old night").put("facebookLink", "https://fb.example/e/1")
                .put("tags", new JSONArray().put("house")));
        Party bare = create(me[0], new JSONObject());
        // as a server that leaves out empty lists serves it: no tags at all
        bare = JsonHelper.parsePartys("{\"partys\":[{\"id\":\"" + bare.getId() + "\",\"title\":\"Sunset\"}]}").get(0);
        Party party = create(me[0], new JSONObject().put("facebookLink", "https://fb.example/e/2"));
        // The user is marked as going on the server before the screen shows this party, so the
        // button state must come from the server.
        post("/party/willBeInParty", me[0], "{\"partyId\":\"" + party.getId() + "\"}");
        DataManagement.setSelectedPoi(first);
        ActivityController<PoiProfileMapActivity> screen = Robolectric.buildActivity(PoiProfileMapActivity.class).setup();
        final PoiProfileMapActivity a = screen.get();
        // Lets the first party's loading finish before the screen is stopped.
        settle();
        // Brought back (REORDER_TO_FRONT) for a party without description or links.
        screen.pause().stop();
        DataManagement.setSelectedPoi(bare);
        screen.restart().start().resume();
        settle();
        assertEquals("", text(a.getWindow().getDecorView(), R.id.partyDescText));
        assertEquals(View.GONE, a.findViewById(R.id.linksLay).getVisibility());
        // No tag rows remain from the earlier party.
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.partyTagsLayout)).getChildCount());

        screen.pause().stop();
        DataManagement.setSelectedPoi(party);
        screen.restart().start().resume();
        // The disabled "will go" button shows the screen read the going state from the server for
        // this party.
        waitFor(() -> !a.findViewById(R.id.willGoBtn).isEnabled());
        // A link but no lineup shows the link row and hides the lineup.
        assertEquals(View.VISIBLE, a.findViewById(R.id.linksLay).getVisibility());
        ListView links = (ListView) a.findViewById(R.id.linksList);
        // Only the party's own link row is listed, since it has no source.
        assertEquals(Arrays.asList("View on facebook"), rows(links));
        links.performItemClick(null, 0, 0);
        assertEquals("https://fb.example/e/2", shadowOf(a).getNextStartedActivity().getDataString());
        assertEquals(View.GONE, a.findViewById(R.id.lineUpLay).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.feeLay).getVisibility());
        // This party has no fee and no team, so both panels are hidden.
        assertEquals(View.GONE, a.findViewById(R.id.promoterLay).getVisibility());
    }

    @Test
    public void widgetsWorkWhenUsed() throws Exception {
        // The activity only serves as the context for the widgets below.
        PartyListActivity a = Robolectric.buildActivity(PartyListActivity.class).setup().get();

        // The fontName attribute selects a different typeface; without it the default TextView
        // typeface is kept.
        FontTextView font = new FontTextView(a, Robolectric.buildAttributeSet().addAttribute(R.attr.fontName, "effortless").build());
        assertNotEquals(new TextView(a).getTypeface(), font.getTypeface());
        assertEquals(new TextView(a).getTypeface(), new FontTextView(a).getTypeface());

        SquareImageView square = new SquareImageView(a);
        // Width is exactly 120 and height at most 40, yet the measured height is 120: the view
        // takes its width as its height.
        square.measure(spec(120), spec(40, MeasureSpec.AT_MOST));
        assertEquals(120, square.getMeasuredHeight());
        AspectRatioImageView ratio = new AspectRatioImageView(a);
        // A 100 x 50 bitmap at a width of 200 gives a height of 200 * 50 / 100 = 100.
        ratio.setImageDrawable(new BitmapDrawable(a.getResources(), Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888)));
        ratio.measure(spec(200), spec(0, MeasureSpec.UNSPECIFIED));
        assertEquals(100, ratio.getMeasuredHeight());

        WrapContentHeightViewPager pager = new WrapContentHeightViewPager(a);
        pager.setPadding(0, 5, 0, 5);
        View page = new View(a);
        page.setMinimumHeight(300);
        // The pager takes its height from the given page: 300 plus 5 top and 5 bottom padding
        // gives 310, over the exact 50 asked.
        pager.measureCurrentView(page);
        pager.measure(spec(400), spec(50));
        assertEquals(310, pager.getMeasuredHeight());

        // A vertical drag is intercepted (the child scrolls), a mostly horizontal one is not.
        assertEquals(0, new CustomScrollView(a, null).getVerticalFadingEdgeLength());
        // dx 80, dy 40 is mostly horizontal and is not intercepted; dx 0, dy 80 is vertical and
        // is.
        assertFalse(drag(a, 80, 40));
        assertTrue(drag(a, 0, 80));

        // List and grid heights follow their items.
        ArrayAdapter<String> items = new ArrayAdapter<>(a, android.R.layout.simple_list_item_1, Arrays.asList("a", "b", "c"));
        View item = items.getView(0, null, null);
        // Zero specs mean UNSPECIFIED in both directions, so h is the item's natural height.
        item.measure(0, 0);
        int h = item.getMeasuredHeight();
        ListView list = new ListView(a);
        // A height of 1 makes the change by setListViewHeightBasedOnItems visible in the layout
        // params.
        list.setLayoutParams(new ViewGroup.LayoutParams(100, 1));
        list.setAdapter(items);
        assertTrue(HeightManagement.setListViewHeightBasedOnItems(list));
        // Three items of height h plus the two dividers between them.
        assertEquals(3 * h + 2 * list.getDividerHeight(), list.getLayoutParams().height);
        GridView grid = new GridView(a);
        grid.setLayoutParams(new ViewGroup.LayoutParams(100, 1));
        // Without an adapter the grid gets no new height, and an ExpandableListView is refused as
        // well.
        assertFalse(HeightManagement.setListViewHeightBasedOnItems(grid));
        assertFalse(HeightManagement.setListViewHeightBasedOnItems(new ExpandableListView(a)));
        grid.setAdapter(items);
        assertTrue(HeightManagement.setListViewHeightBasedOnItems(grid));
        // With one column the three items make three rows, each counted as h plus a 10 px gap: 3h
        // + 30.
        assertEquals(3 * h + 30, grid.getLayoutParams().height);
        grid.setNumColumns(2); // two rows: a row's height and gap each
        // Measuring applies the two columns before the height is computed again.
        grid.measure(spec(100), spec(0, MeasureSpec.UNSPECIFIED));
        assertTrue(HeightManagement.setListViewHeightBasedOnItems(grid));
        // Three items in two columns need two rows: 2h + 20.
        assertEquals(2 * h + 20, grid.getLayoutParams().height);

        // A slide shows its layout; the date dialog offers the neutral button and reports the date.
        SampleSlide slide = SampleSlide.newInstance(R.layout.tags_grid_item);
        // commitNow attaches the fragment synchronously, so its view exists for the next line.
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, slide).commitNow();
        assertTrue(slide.getView().findViewById(R.id.tagsTxt) != null);
        final int[] picked = new int[3];
        DatePickerWithNeutral dialog = new DatePickerWithNeutral(a, (v, y, m, d) -> {
            picked[0] = y; picked[1] = m; picked[2] = d;
        }, 2030, 4, 15);
        dialog.show();
        assertEquals("Something", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Idling ran the callback, which reported the date unchanged.
        assertEquals(Arrays.asList(2030, 4, 15), Arrays.asList(picked[0], picked[1], picked[2]));

        // GridViewAdapter: names, online marker, appended data.
        UserLight on = new UserLight("1", "Ann");
        on.setOnline(true);
        GridViewAdapter people = new GridViewAdapter(a, R.layout.people_grid_item_layout, new ArrayList<>(Arrays.asList(on)));
        // addGridData appends to the list given to the constructor, giving two users.
        people.addGridData(new ArrayList<>(Arrays.asList(new UserLight("2", "Bo"))));
        assertEquals(2, people.getCount());
        View cell = people.getView(1, null, grid);
        assertEquals("Bo", text(cell, R.id.grid_item_title));
        assertEquals(View.GONE, cell.findViewById(R.id.onlineImg).getVisibility());
        // The cell built for position 1 is recycled for position 0, which must set the online
        // marker and the name again in the same view.
        assertEquals(View.VISIBLE, people.getView(0, cell, grid).findViewById(R.id.onlineImg).getVisibility());
        assertEquals("Ann", text(cell, R.id.grid_item_title));
    }

    static int spec(int px, int... mode) {
        // With no mode given, the spec is EXACTLY px.
        return MeasureSpec.makeMeasureSpec(px, mode.length == 0 ? MeasureSpec.EXACTLY : mode[0]);
    }

    /** A drag from the top left corner of a scroll view over a tall child; whether the view takes it. */
    static boolean drag(Context c, int dx, int dy) {
        CustomScrollView v = new CustomScrollView(c, null);
        View tall = new View(c);
        tall.setMinimumHeight(1000);
        // A child of 1000 px inside a 100 px view leaves room to scroll, which the intercept check
        // depends on.
        v.addView(tall);
        v.measure(spec(100), spec(100));
        v.layout(0, 0, 100, 100);
        long t = SystemClock.uptimeMillis();
        // The down event at the view's top left corner starts the gesture; the result of the move
        // event 10 ms later is returned.
        v.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        return v.onInterceptTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, dx, dy, 0));
    }

    @Test
    public void distanceStrings() {
        // 1000 stays in metres; 1234 becomes kilometres with two decimals, 1.23; null gives an
        // empty string.
        assertEquals("1000m", SocialHelper.getDistString(1000L));
        assertEquals("1.23km", SocialHelper.getDistString(1234L));
        assertEquals("", SocialHelper.getDistString(null));
    }
}
