/*
 * Exercises the people-going grid and its search filter, another user's profile, the own profile
 * editor and the photo uploader against the backend. Helpers create a party dated today and mark
 * sessions as going, read a user record back through getUsers, and take the class name of the next
 * started activity. Tests drive screens through Robolectric controllers, bring an activity back
 * with restart or newIntent as the app does, and confirm edits by querying the server as well as
 * the screen. The upload helper writes a PNG to a temp file, returns it to the uploader as a
 * library pick and waits for the success toast; the served photo is then fetched over HTTP and
 * checked with ImageIO.
 */
package com.eltatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltatro.model.party.PartyUser;
import com.eltatro.poi.MyMapProfileActivity;
import com.eltatro.poi.PoiProfileMapActivity;
import com.eltatro.poi.PushTubeActivity;
import com.eltatro.poi.UserTubeProfileAcivity;
import com.eltatro.utils.DataManagement;
import com.eltatro.utils.GlobalVariable;
import com.eltatro.utils.JsonHelper;
import com.makeramen.roundedimageview.RoundedDrawable;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** People going, user profile, my profile and photo upload, with the filter and profile-edit rules. */
public class ProfileTest extends AppTest {

    private static String partyWithGoers(String session, String... goerSessions) throws Exception {
        // Today's date in the party format; the future list read later in the people test includes
        // it.
        String today = new SimpleDateFormat("dd-MM-yy").format(new Date());
        String id = post("/party/createParty", session,
                new JSONObject().put("title", "Warehouse Night").put("date", today).toString()).getString("id");
        // Each given session is marked as going; the creator's own session is not, unless it is
        // passed.
        for (String s : goerSessions) going(s, id);
        return id;
    }

    private static void going(String session, String partyId) throws Exception {
        post("/party/willBeInParty", session, new JSONObject().put("partyId", partyId).toString());
    }


    private static JSONObject userOnServer(String[] user) throws Exception {
        // Asks for one user id and returns that user's record as the server keeps it.
        return post("/user/getUsers", user[0], new JSONObject().put("users", new JSONArray().put(user[1]))
                .toString()).getJSONArray("users").getJSONObject(0);
    }

    private static String startedClass(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        // null when no activity was started, so a missing start fails as a plain mismatch in
        // assertEquals.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void peopleGoingGridRefreshFilterAndUserClick() throws Exception {
        String[] me = signedIn("me@example.com", "Me Myself", "secret1");
        String[] ann = newUser("ann@example.com", "Ann Lee", "pw1234", true);
        String partyId = partyWithGoers(me[0], ann[0]);
        // The party is selected as the list and the map select it: parsed from the server's answer.
        DataManagement.setSelectedPoi(JsonHelper.parsePartys(
                post("/party/getFutureParties", me[0], "{\"date\":\"future\"}").toString()).get(0));

        ActivityController<PeopleActivity> controller = Robolectric.buildActivity(PeopleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PeopleActivity.class).setAction("Refresh")).setup();
        final PeopleActivity people = controller.get();
        final GridView grid = people.findViewById(R.id.gridView);
        // Only the one goer is shown; the signed-in creator is not in the grid.
        waitFor(() -> grid.getAdapter().getCount() == 1);
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals("Ann Lee", ((TextView) cell.findViewById(R.id.grid_item_title)).getText().toString());
        assertEquals(View.VISIBLE, cell.findViewById(R.id.onlineImg).getVisibility());
        assertEquals("Warehouse Night", ((TextView) people.findViewById(R.id.poiName)).getText().toString());

        // Swipe refresh reloads from the server.
        String[] bob = newUser("bob@example.com", "Bob Stone", "pw1234", false);
        going(bob[0], partyId);
        SwipeRefreshLayout swipe = people.findViewById(R.id.swipe_container);
        // A swipe must reload from the server, since the new goer joined after the first load.
        swipe(swipe);
        waitFor(() -> grid.getAdapter().getCount() == 2);

        // The party header opens the party.
        people.findViewById(R.id.poiName).performClick();
        assertEquals(PoiProfileMapActivity.class.getName(), startedClass(people));
        people.findViewById(R.id.poiImg).performClick();
        assertEquals(PoiProfileMapActivity.class.getName(), startedClass(people));

        // The filter screen stores the choice and sends the people screen a "Refresh", which reloads.
        people.findViewById(R.id.filterBtn).performClick();
        assertEquals(SettingsSearch.class.getName(), startedClass(people));
        // The male-only setting is stored first so the filter screen is expected to open with that
        // box ticked.
        GlobalVariable.preferences.setSettingsOnlyMale("1");
        SettingsSearch filter = Robolectric.buildActivity(SettingsSearch.class).setup().get();
        assertTrue(filter.onlyMale.isChecked());
        // Ticking female-only sets it to "1" and clears male-only to "0": the two settings exclude
        // each other.
        filter.onlyFemale.performClick();
        assertEquals("1", GlobalVariable.preferences.getSettingsOnlyFemale());
        assertEquals("0", GlobalVariable.preferences.getSettingsOnlyMale());
        assertFalse(filter.onlyMale.isChecked());
        // The click also starts PeopleActivity with "Refresh"; the intent is delivered below
        // through newIntent.
        Intent refresh = shadowOf(filter).getNextStartedActivity();
        assertEquals(PeopleActivity.class.getName(), refresh.getComponent().getClassName());
        assertEquals("Refresh", refresh.getAction());
        String[] cleo = newUser("cleo@example.com", "Cleo Park", "pw1234", true);
        going(cleo[0], partyId);
        // Delivered to the existing activity, the "Refresh" intent must trigger a reload that
        // includes the third goer.
        controller.newIntent(refresh);
        waitFor(() -> grid.getAdapter().getCount() == 3);
        // Ticking male-only clears female-only again; a second tick turns it off, and two clicks
        // on female-only leave it at "0".
        filter.onlyMale.performClick();
        assertEquals("0", GlobalVariable.preferences.getSettingsOnlyFemale());
        assertEquals("1", GlobalVariable.preferences.getSettingsOnlyMale());
        assertFalse(filter.onlyFemale.isChecked());
        filter.onlyMale.performClick();
        assertEquals("0", GlobalVariable.preferences.getSettingsOnlyMale());
        filter.onlyFemale.performClick();
        filter.onlyFemale.performClick();
        assertEquals("0", GlobalVariable.preferences.getSettingsOnlyFemale());

        // A user opens their profile.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        assertEquals(bob[1], DataManagement.getToUser().getId());
        assertEquals(UserTubeProfileAcivity.class.getName(), startedClass(people));
    }

    @Test
    public void userProfileShowsServerDetailsAndOpensChat() throws Exception {
        String[] me = signedIn("me@example.com", "Me Myself", "secret1");
        String[] ann = newUser("ann@example.com", "Ann Lee", "pw1234", true);
        // The stored age string is expected back unchanged in the profile's age field.
        post("/user/updateUserProfile", ann[0], "{\"age\":\"1990-03-04\"}");
        String[] bob = newUser("bob@example.com", "Bob Stone", "pw1234", false);
        // Logging out leaves this user without a session, which the profile should show as
        // offline.
        post("/", bob[0], "{\"method\":\"logout\"}"); // no session left: offline
        List<PartyUser> users = JsonHelper.parsePartyUsersFromJson(post("/user/getUsers", me[0],
                new JSONObject().put("users", new JSONArray().put(ann[1]).put(bob[1])).toString()).toString())
                .getUsers();

        // The first parsed user is passed to the profile through DataManagement, as the grid does.
        DataManagement.setToUser(users.get(0));
        ActivityController<UserTubeProfileAcivity> controller =
                Robolectric.buildActivity(UserTubeProfileAcivity.class).setup();
        final UserTubeProfileAcivity profile = controller.get();
        waitFor(() -> profile.findViewById(R.id.usernameTxt) != null);
        assertEquals("Ann Lee", ((TextView) profile.findViewById(R.id.usernameTxt)).getText().toString());
        assertEquals("1990-03-04", ((TextView) profile.findViewById(R.id.ageTxt)).getText().toString());
        // getCreatedFromResId tells which drawable resource the gender image was loaded from.
        assertEquals(R.drawable.female, shadowOf(((ImageView) profile.findViewById(R.id.genderImg)).getDrawable())
                .getCreatedFromResId());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.isOnline).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.isOffline).getVisibility());
        profile.findViewById(R.id.btnChat).performClick();
        Intent chat = shadowOf(profile).getNextStartedActivity();
        assertEquals(PushTubeActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(ann[1], chat.getStringExtra("userId"));
        assertEquals("Ann Lee", chat.getStringExtra("userDname"));

        // Brought to the front (REORDER_TO_FRONT) with only another user's id set, as the chat
        // header does: the screen asks the server for that user.
        controller.pause().stop();
        DataManagement.getToUser().setId(bob[1]);
        controller.restart().start().resume();
        waitFor(() -> "Bob Stone".equals(((TextView) profile.findViewById(R.id.usernameTxt)).getText().toString()));
        // This user has no age, so the field is empty rather than keeping the previous user's age.
        assertEquals("", ((TextView) profile.findViewById(R.id.ageTxt)).getText().toString());
        assertEquals(R.drawable.male, shadowOf(((ImageView) profile.findViewById(R.id.genderImg)).getDrawable())
                .getCreatedFromResId());
        assertEquals(View.GONE, profile.findViewById(R.id.isOnline).getVisibility());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.isOffline).getVisibility());
    }

    @Test
    public void myProfileShowsEditsValidatesAndSaves() throws Exception {
        String[] me = signedIn("me@example.com", "Me Myself", "secret1");
        String[] other = newUser("ann@example.com", "Ann Lee", "pw1234", true);
        post("/user/updateUserProfile", me[0], "{\"age\":\"1991-05-06\"}");
        final MyMapProfileActivity profile = Robolectric.buildActivity(MyMapProfileActivity.class).setup().get();
        settle(); // onCreate and onResume both load the user, and each answer rebuilds the pager
        assertEquals("Me Myself", ((TextView) profile.findViewById(R.id.usernameTxt)).getText().toString());
        final TextView name = profile.findViewById(R.id.DisplayName);
        final TextView email = profile.findViewById(R.id.email);
        final TextView age = profile.findViewById(R.id.age);
        assertEquals("Me Myself", name.getText().toString());
        assertEquals("me@example.com", email.getText().toString());
        assertEquals("1991-05-06", age.getText().toString());
        assertTrue(((CheckBox) profile.findViewById(R.id.onlyMalecheckBox)).isChecked());

        // Validation: the email first, then the name (six or more letters and spaces); nothing is sent.
        View save = profile.findViewById(R.id.btnSaveDetails);
        // An address without "@" is refused with the email error, and the name is not checked.
        email.setText("not-an-email");
        save.performClick();
        assertEquals(profile.getString(R.string.enter_valid_mail), email.getError().toString());
        assertNull(name.getError());
        // A trailing space makes the address invalid as well.
        email.setText("new@example.com ");
        save.performClick();
        assertEquals(profile.getString(R.string.enter_valid_mail), email.getError().toString());
        email.setText("new@example.com");
        email.setError(null);
        // A five-letter name, one with digits, and an empty one each get the name error; the
        // failing value is the assertion message.
        for (String bad : new String[]{"Marta", "Marta123", ""}) {
            name.setText(bad);
            name.setError(null);
            save.performClick();
            assertEquals(bad, profile.getString(R.string.name_more_than_six_chars), name.getError().toString());
        }
        settle();
        // The server still has the old email, so no failed save sent anything.
        assertEquals("me@example.com", userOnServer(me).getString("email"));

        // Saving without picking a date keeps the stored birth date.
        name.setText("Marta Lee");
        save.performClick();
        waitFor(() -> profile.getString(R.string.profile_updated).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1991-05-06", userOnServer(me).getString("age"));
        // The reset makes the later wait need a new toast instead of matching this one.
        ShadowToast.reset();

        // A valid edit: name, email, gender and the age from the date picker, saved on the server.
        profile.findViewById(R.id.onlyFemalecheckBox).performClick();
        assertFalse(((CheckBox) profile.findViewById(R.id.onlyMalecheckBox)).isChecked());
        age.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month index 2 is March; the shown age pads the month but not the day, giving
        // "1990-03-4".
        picker.updateDate(1990, 2, 4);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1990-03-4", age.getText().toString());
        save.performClick();
        waitFor(() -> profile.getString(R.string.profile_updated).equals(ShadowToast.getTextOfLatestToast()));
        JSONObject onServer = userOnServer(me);
        assertEquals("Marta Lee", onServer.getString("username"));
        assertEquals("new@example.com", onServer.getString("email"));
        assertTrue(onServer.getBoolean("female"));
        assertEquals("1990-03-4", onServer.getString("age"));
        // A successful save also stores name, email and gender in the local preferences.
        assertEquals("Marta Lee", GlobalVariable.preferences.getUserUsername());
        assertEquals("new@example.com", GlobalVariable.preferences.getUserEmail());
        assertTrue(GlobalVariable.preferences.getUserGender());

        // The photo opens the uploader; the styles button opens the own public profile.
        profile.findViewById(R.id.circleView).performClick();
        assertEquals(FotoUploaderActivity.class.getName(), startedClass(profile));
        // Another user is held first, so the check below shows the styles button replaces them
        // with the own id.
        DataManagement.setToUser(JsonHelper.parsePartyUsersFromJson(post("/user/getUsers", me[0],
                new JSONObject().put("users", new JSONArray().put(other[1])).toString()).toString()).getUsers().get(0));
        profile.findViewById(R.id.stylersBtn).performClick();
        assertEquals(UserTubeProfileAcivity.class.getName(), startedClass(profile));
        // The held user is now the signed-in one, whose id is the second element of the signedIn
        // result.
        assertEquals(me[1], DataManagement.getToUser().getId());
        // It shows one's own details, not the last person viewed.
        final UserTubeProfileAcivity own = Robolectric.buildActivity(UserTubeProfileAcivity.class).setup().get();
        // A new profile screen must show the freshly saved name and age of the own account.
        waitFor(() -> "Marta Lee".equals(((TextView) own.findViewById(R.id.usernameTxt)).getText().toString()));
        assertEquals("1990-03-4", ((TextView) own.findViewById(R.id.ageTxt)).getText().toString());
    }

    @Test
    public void photoUploadSendsSquareJpegThatTheServerServes() throws Exception {
        String[] me = signedIn("me@example.com", "Me Myself", "secret1");
        // A 1200 x 900 image with the profile box ticked is expected to be served as an 800 x 800
        // JPEG.
        upload(1200, 900, true);
        assertServedPhotoIs800JpegSquare(me[1]);
        upload(300, 300, false); // an album photo (box unticked) leaves the profile photo
        assertServedPhotoIs800JpegSquare(me[1]);
        // The settings menu shows it, loaded by Picasso and resized to 200 px.
        SettingsMenuActivity menu = Robolectric.buildActivity(SettingsMenuActivity.class).setup().get();
        final ImageView photo = menu.findViewById(R.id.userImg);
        // Waits until the rounded drawable is set and its bitmap has been resized to 200 px wide.
        waitFor(() -> photo.getDrawable() instanceof RoundedDrawable
                && ((RoundedDrawable) photo.getDrawable()).getSourceBitmap().getWidth() == 200);
    }

    /** Picks a width x height image from the library, ticks or unticks the profile box and uploads. */
    private static void upload(int width, int height, boolean profile) throws Exception {
        File picked = File.createTempFile("picked", ".png");
        picked.deleteOnExit();
        // A blank RGB PNG of the requested size, written to a temp file that is deleted when the
        // JVM exits.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", picked);

        final FotoUploaderActivity uploader = Robolectric.buildActivity(FotoUploaderActivity.class).setup().get();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // "Choose from library"
        // The library choice starts an ACTION_PICK request for a result.
        Intent pick = shadowOf(uploader).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The result carries the temp file's Uri as the picked image, and the wait below is until
        // the image is shown.
        shadowOf(uploader).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        final ImageView crop = uploader.findViewById(R.id.ivImage);
        waitFor(() -> crop.getDrawable() != null);

        ((CheckBox) uploader.findViewById(R.id.profileChck)).setChecked(profile);
        // Cleared so the wait matches this upload's toast and not one from an earlier upload.
        ShadowToast.reset();
        uploader.findViewById(R.id.uploadBtn).performClick();
        waitFor(() -> uploader.getString(R.string.foto_added_successfully).equals(ShadowToast.getTextOfLatestToast()));
        // After a successful upload the uploader finishes itself.
        assertTrue(uploader.isFinishing());
    }

    private static void assertServedPhotoIs800JpegSquare(String userId) throws Exception {
        // The photo is fetched straight from the backend's /foto/ path for the user id, outside
        // the app.
        HttpURLConnection get = (HttpURLConnection) new URL("http://" + backend.serverSetting() + "/foto/" + userId)
                .openConnection();
        assertEquals(200, get.getResponseCode());
        try (InputStream in = get.getInputStream()) {
            ImageInputStream image = ImageIO.createImageInputStream(in);
            // The first ImageIO reader that recognises the stream gives the real format, whatever
            // the response declares.
            ImageReader reader = ImageIO.getImageReaders(image).next();
            assertEquals("jpeg", reader.getFormatName().toLowerCase());
            reader.setInput(image);
            // Both sides are 800 whatever size and aspect the uploaded image had.
            assertEquals(800, reader.getWidth(0));
            assertEquals(800, reader.getHeight(0));
        }
    }
}
