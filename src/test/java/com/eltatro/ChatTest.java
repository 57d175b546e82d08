/*
 * Robolectric tests for the chat screen (PushTubeActivity), incoming pushes through
 * MyFcmListenerService, AllChatsActivity, the shared action bar, MessagingBus, Query and
 * PushChatAdapter, all run against AppTest's stub backend. Each test signs Anna in on the app with
 * signedIn, makes the other users with newUser, and seeds messages straight on the backend with
 * text(). It then builds activities and drives them with clicks, swipes and faked pushes. Server
 * replies come in on the AsyncTask pool, so assertions wait with waitFor or settle. The backend is
 * emptied before each test, but GlobalVariable preferences and Query's counters and unread list
 * are shared by the app code under test.
 */
package com.eltatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eltatro.adapters.PushChatAdapter;
import com.eltatro.database.Query;
import com.eltatro.location.MapActivity;
import com.eltatro.messaging.MessagingBus;
import com.eltatro.model.Response;
import com.eltatro.model.ResponseHistory;
import com.eltatro.poi.PushTubeActivity;
import com.eltatro.poi.UserTubeProfileAcivity;
import com.eltatro.utils.DataManagement;
import com.eltatro.utils.GlobalVariable;
import com.google.firebase.messaging.RemoteMessage;

import fr.castorflex.android.circularprogressbar.CircularProgressDrawable;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The chat, incoming messages, all chats and the shared action bar; MessagingBus, Query, PushChatAdapter. */
public class ChatTest extends AppTest {

    // ------------------------------------------------------------------ chat

    @Test
    public void chatShowsHistoryPagesSendsAndOpensProfile() throws Exception {
        // Only Anna is stored in the app's preferences, so the app acts as Anna; Bob exists only
        // on the backend and is driven through his session.
        String[] me = signedIn("anna@x.com", "Anna", "secret12");
        String[] bob = newUser("bob@x.com", "Bob", "secret12", false);
        // Even i is sent by Bob to Anna and odd i by Anna to Bob. So m0, m2 … m20 are received and
        // m1 … m21 are sent, and 22 messages against a 20-row page leave m0 and m1 for the next
        // page.
        for (int i = 0; i < 22; i++) {
            if (i % 2 == 0) text(bob[0], me[1], "m" + i); else text(me[0], bob[1], "m" + i);
        }
        ActivityController<PushTubeActivity> controller = chat(bob[1], "Bob");
        PushTubeActivity chat = controller.get();
        ListView list = chat.findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter().getCount() == 20); // page 0: the newest 20, oldest first
        // m2 comes first because m0 and m1 fall outside the newest 20. m21 (odd i, Anna's) must be
        // marked as sent, and m20 (Bob's) as received.
        assertEquals("m2", item(list, 0).getMessage());
        assertEquals("m21", item(list, 19).getMessage());
        assertTrue(item(list, 19).isSend());
        assertFalse(item(list, 18).isSend());
        assertEquals("Bob", ((TextView) chat.findViewById(R.id.usernameTxt)).getText().toString());

        // The swipe calls the refresh listener directly. The two leftover messages then go in at
        // indexes 0 and 1, in the order they were sent.
        swipe((SwipeRefreshLayout) chat.findViewById(R.id.swipe_container)); // older page on top
        waitFor(() -> list.getAdapter().getCount() == 22);
        assertEquals("m0", item(list, 0).getMessage());
        assertEquals("m1", item(list, 1).getMessage());

        EditText content = chat.findViewById(R.id.chat_content);
        // The padded text checks that the sent message is trimmed. The row is counted straight
        // after the click, before any server reply, and the input field is cleared.
        content.setText(" hello bob ");
        chat.findViewById(R.id.post_button).performClick();
        assertEquals(23, list.getAdapter().getCount());
        assertEquals("hello bob", item(list, 22).getMessage());
        assertEquals("", content.getText().toString());
        // Delivery is asynchronous, so the test polls Bob's side of the history until its last
        // entry is the new text. The entry's userId must be Anna's, the sender.
        waitFor(() -> "hello bob".equals(lastMessage(bob[0], me[1]).optString("message")));
        assertEquals(me[1], lastMessage(bob[0], me[1]).getString("userId"));

        // Tapping the header must open the profile screen and leave Bob as DataManagement's target
        // user.
        chat.findViewById(R.id.pushTopLay).performClick();
        Intent next = shadowOf(chat).getNextStartedActivity();
        assertEquals(UserTubeProfileAcivity.class.getName(), next.getComponent().getClassName());
        assertEquals(bob[1], DataManagement.getToUser().getId());

        // Recreated (a rotation): the restored chat fills its own header and history.
        settle();
        // settle before the recreate lets the first instance's send and history calls finish
        // first. The second settle waits for the new instance's own calls, which give only the
        // newest page of 20, not the 23 rows shown before.
        PushTubeActivity again = controller.recreate().get();
        settle();
        assertEquals("Bob", ((TextView) again.findViewById(R.id.usernameTxt)).getText().toString());
        assertEquals(20, ((ListView) again.findViewById(android.R.id.list)).getAdapter().getCount());
    }

    @Test
    public void blockUnblockAndServerKnownBlockStopSending() throws Exception {
        String[] me = signedIn("anna@x.com", "Anna", "secret12");
        String[] bob = newUser("bob@x.com", "Bob", "secret12", false);
        ActivityController<PushTubeActivity> controller = chat(bob[1], "Bob");
        PushTubeActivity chat = controller.get();
        settle();
        Button block = chat.findViewById(R.id.blockBtn);
        ListView list = chat.findViewById(android.R.id.list);

        // Output is captured so the test can see that clicking block also made a
        // sendPrivateMessage request that the backend answered with 200.
        PrintStream out = System.out; // the backend logs each request on System.out
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try {
            block.performClick();
            // The label flips at once on click, before the server has recorded the block.
            assertEquals("UN-BLOCK", block.getText().toString());
            waitFor(() -> blockState(bob[0], me[1]).getBoolean("block")
                    && log.toString().contains("/messaging/sendPrivateMessage -> 200"));
        } finally {
            // Restored in finally, so a timeout in waitFor does not leave System.out captured for
            // later tests.
            System.setOut(out);
        }
        // Seen from Bob's session, the block is on but the userBlockCreator flag is false.
        assertFalse(blockState(bob[0], me[1]).getBoolean("userBlockCreator"));
        sendTyped(chat, "are you there");
        // With her own block on, Anna's send is refused with the block_creator toast and nothing
        // is added to the list.
        assertEquals(chat.getString(R.string.block_creator), errorToastText());
        assertEquals(0, list.getAdapter().getCount());

        // Clicking again unblocks: the label goes back to BLOCK and the backend's block flag
        // clears.
        block.performClick();
        assertEquals("BLOCK", block.getText().toString());
        waitFor(() -> !blockState(bob[0], me[1]).getBoolean("block"));

        // Bob blocks Anna on the server; back on the screen, checkBlock learns it
        post("/user/setBlock", bob[0], new JSONObject().put("userId", me[1]).toString());
        // The pause and resume make the screen ask the server again. settle waits for that answer
        // before the next send.
        controller.pause().resume();
        settle();
        sendTyped(chat, "hello?");
        assertEquals(chat.getString(R.string.has_block), errorToastText());
        // The refused message never reached the backend, so Bob's history with Anna stays empty.
        assertEquals(0, history(bob[0], me[1]).length());

        // Blocked by Bob, Anna's button still reads BLOCK, and it blocks
        assertEquals("BLOCK", block.getText().toString());
        block.performClick();
        assertEquals("UN-BLOCK", block.getText().toString());
        // Anna's block is recorded from her side, so Bob's view of it carries userBlockCreator as
        // true.
        waitFor(() -> blockState(me[0], bob[1]).getBoolean("userBlockCreator"));
    }

    // ------------------------------------------------------------------ incoming message

    @Test
    public void pushShowsInOpenChatOtherwiseUnreadCounterAndNotification() throws Exception {
        String[] me = signedIn("anna@x.com", "Anna", "secret12");
        String[] bob = newUser("bob@x.com", "Bob", "secret12", false);
        String[] carl = newUser("carl@x.com", "Carl", "secret12", false);
        // Bob's chat is open, so pushes from Bob belong on screen while pushes from anyone else do
        // not.
        PushTubeActivity chat = chat(bob[1], "Bob").get();
        settle();
        ListView list = chat.findViewById(android.R.id.list);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // A push from the open chat's user shows in the list as received. It raises no unread
        // counter and posts no notification.
        push("spm", bob[1], "hi anna", "Bob");
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("hi anna", item(list, 0).getMessage());
        assertFalse(item(list, 0).isSend());
        assertEquals(0, Query.getCounters().getMessageCnt());
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());

        push("block", bob[1], "", "Bob"); // Bob's block message stops sending
        // Idling runs the main-looper work the block push posted, so the block is in place before
        // the send.
        shadowOf(Looper.getMainLooper()).idle();
        sendTyped(chat, "why?");
        assertEquals(chat.getString(R.string.has_block), errorToastText());

        // Carl's chat is not open: his push stays off the list, marks Carl unread, sets the
        // counter to 1, and posts one notification with the app's sound. The badge on the open
        // screen shows the count.
        push("spm", carl[1], "hey", "Carl");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(Query.getUsersWithUnreadMessages().contains(carl[1]));
        assertEquals(1, Query.getCounters().getMessageCnt());
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        assertEquals(GlobalVariable.notificationSound, shadowOf(nm).getAllNotifications().get(0).sound);
        TextView badge = chat.findViewById(R.id.messagesCnt);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());

        // The old notification is cleared so the next emptiness check sees only the new push.
        nm.cancelAll();
        // With notifications disabled, the counter still goes up (1 to 2) but no notification is
        // posted.
        GlobalVariable.preferences.setSettingsDisableNotifications("1");
        push("spm", carl[1], "hey again", "Carl");
        assertEquals(2, Query.getCounters().getMessageCnt());
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }

    // ------------------------------------------------------------------ all chats

    @Test
    public void allChatsNewestFirstUnreadBoldCounterClearedRowOpensChat() throws Exception {
        String[] me = signedIn("anna@x.com", "Anna", "secret12");
        String[] bob = newUser("bob@x.com", "Bob", "secret12", false);
        String[] carl = newUser("carl@x.com", "Carl", "secret12", false);
        // The three messages are sent in order, so the Anna–Carl conversation holds the newest
        // message.
        text(me[0], carl[1], "hey carl");
        text(bob[0], me[1], "from bob");
        text(carl[0], me[1], "newest");
        // No chat is open, so this push leaves Carl unread and the counter at 1.
        push("spm", carl[1], "newest", "Carl");
        assertEquals(1, Query.getCounters().getMessageCnt());

        AllChatsActivity all = Robolectric.buildActivity(AllChatsActivity.class).setup().get();
        ListView list = all.findViewById(R.id.list);
        // The adapter is null until the chat list loads. There are two rows because there are two
        // conversations, Bob and Carl. Opening this screen clears the counter and hides the badge.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals(0, Query.getCounters().getMessageCnt());
        assertEquals(View.GONE, all.findViewById(R.id.messagesCnt).getVisibility());

        // Row 0 is Carl, whose last message is newest. His unread row is bold and white, while
        // Bob's read row is neither.
        View carlRow = list.getAdapter().getView(0, null, list);
        TextView carlName = carlRow.findViewById(R.id.item);
        TextView carlLast = carlRow.findViewById(R.id.textView1);
        assertEquals("Carl", carlName.getText().toString());
        assertEquals("newest", carlLast.getText().toString());
        assertTrue(bold(carlName) && bold(carlLast));
        assertEquals(Color.WHITE, carlName.getCurrentTextColor());
        assertEquals(Color.WHITE, carlLast.getCurrentTextColor());
        TextView bobName = list.getAdapter().getView(1, null, list).findViewById(R.id.item);
        assertEquals("Bob", bobName.getText().toString());
        assertFalse(bold(bobName));
        assertNotEquals(Color.WHITE, bobName.getCurrentTextColor());

        // The click must start the chat with the userId and userDname extras that the chat helper
        // below also sets.
        list.performItemClick(carlRow, 0, 0);
        Intent next = shadowOf(all).getNextStartedActivity();
        assertEquals(PushTubeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(carl[1], next.getStringExtra("userId"));
        assertEquals("Carl", next.getStringExtra("userDname"));
        // Opening Carl's chat removes him from the unread list. His history holds "hey carl" and
        // then "newest".
        PushTubeActivity chat = Robolectric.buildActivity(PushTubeActivity.class, next).setup().get();
        assertFalse(Query.getUsersWithUnreadMessages().contains(carl[1]));
        ListView chatList = chat.findViewById(android.R.id.list);
        waitFor(() -> chatList.getAdapter().getCount() == 2);
        assertEquals("newest", item(chatList, 1).getMessage());
    }

    // ------------------------------------------------------------------ action bar, shared parts

    @Test
    public void actionBarButtonsBadgeNoNetworkBarAndProgress() throws Exception {
        signedIn("anna@x.com", "Anna", "secret12");
        AllChatsActivity screen = Robolectric.buildActivity(AllChatsActivity.class).setup().get();
        settle();
        Looper main = Looper.getMainLooper();

        // Counter changes reach the badge only after the main looper runs the posted update.
        Query.updateMessagesCounters(2);
        shadowOf(main).idle();
        TextView badge = screen.findViewById(R.id.messagesCnt);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.messagesCntImg).getVisibility());
        assertEquals("2", badge.getText().toString());
        Query.cleanMessageCounters();
        shadowOf(main).idle();
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.messagesCntImg).getVisibility());

        // The arrays are parallel: button i must start targets[i].
        int[] buttons = {R.id.menuBtn, R.id.messagesBtn, R.id.settingsBtn};
        Class<?>[] targets = {MapActivity.class, AllChatsActivity.class, SettingsMenuActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            screen.findViewById(buttons[i]).performClick();
            assertEquals(targets[i].getName(),
                    shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        View errorBar = screen.findViewById(R.id.toolbar_sub_error_bar);
        // A disconnected Wi-Fi network plus the connectivity broadcast must show the error bar. A
        // connected one plus the same broadcast hides it again.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        shadowOf(main).idle();
        assertEquals(View.VISIBLE, errorBar.getVisibility());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        shadowOf(main).idle();
        assertEquals(View.GONE, errorBar.getVisibility());

        // The dialog from getProgess, once shown, must use the circular drawable for its spinner.
        ProgressDialog progress = screen.getProgess(screen);
        progress.show();
        ProgressBar bar = progress.findViewById(android.R.id.progress);
        assertTrue(bar.getIndeterminateDrawable() instanceof CircularProgressDrawable);
        progress.dismiss();
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void messagingBusRoutesTextBlockOtcAndHistory() throws Exception {
        String[] me = signedIn("anna@x.com", "Anna", "secret12");
        String[] bob = newUser("bob@x.com", "Bob", "secret12", false);
        text(bob[0], me[1], "b1");
        text(me[0], bob[1], "a1");
        final List<Object> got = Collections.synchronizedList(new ArrayList<Object>());
        MessagingBus bus = GlobalVariable.messagingBus;
        bus.setListener(new MessagingBus.PushListener() {
            @Override public void newResponse(Response r) { got.add(r); }
            @Override public void newResponse(ResponseHistory h) { got.add(h); }
        });
        // Bob is set as the remote user, standing for the chat on screen.
        bus.setRemoteUser(bob[1]);
        Looper main = Looper.getMainLooper();

        // The return is true only for a text from someone other than the remote user. Block, otc,
        // null, empty and malformed input all give false.
        assertFalse(bus.processReceiveMessage(message("spm", bob[1], "on screen")));
        assertTrue(bus.processReceiveMessage(message("spm", "someone", "elsewhere")));
        assertFalse(bus.processReceiveMessage(message("block", bob[1], "")));
        assertFalse(bus.processReceiveMessage("{\"method\":\"otc\",\"userId\":\"-1\"}"));
        assertFalse(bus.processReceiveMessage("{\"method\":\"otc\",\"userId\":\"" + bob[1] + "\"}"));
        assertFalse(bus.processReceiveMessage(null));
        assertFalse(bus.processReceiveMessage(""));
        assertFalse(bus.processReceiveMessage("not json"));
        shadowOf(main).idle();
        // Three items reach the listener: Bob's text, his block, and only one of the two otc
        // messages. The text from "someone" and the bad inputs reach no listener.
        assertEquals(3, got.size());
        assertEquals("on screen", ((Response) got.get(0)).getMessage());
        assertEquals("block", ((Response) got.get(1)).getMethod());
        assertEquals("otc", ((Response) got.get(2)).getMethod());
        // The off-screen text is stored as unread instead.
        assertTrue(Query.getUsersWithUnreadMessages().contains("someone"));

        // A history request for Bob with msgId 0 is answered asynchronously, hence the waitFor.
        ResponseHistory page = new ResponseHistory();
        page.setUserId(bob[1]);
        page.setMsgId(0);
        bus.addItem(page);
        waitFor(() -> got.size() == 4);
        List<Response> history = ((ResponseHistory) got.get(3)).getMessages();
        // The history comes oldest first: Bob's b1 as received, then Anna's a1 as sent and flagged
        // as history.
        assertEquals("b1", history.get(0).getMessage());
        assertFalse(history.get(0).isSend());
        assertEquals("a1", history.get(1).getMessage());
        assertTrue(history.get(1).isSend() && history.get(1).isHistory());
        // After the answer, the stored history msgId for Bob still reads 0.
        assertEquals(0, bus.getUserHistoryMsgId(bob[1], false));
    }

    @Test
    public void queryCountersAndUnreadUsers() throws Exception {
        assertEquals(0, Query.getCounters().getMessageCnt());
        // Updates add up: 3 + (-1) = 2.
        Query.updateMessagesCounters(3);
        Query.updateMessagesCounters(-1);
        Query.initializeCounters(); // an existing row is kept
        assertEquals(2, Query.getCounters().getMessageCnt());
        Query.cleanMessageCounters();
        assertEquals(0, Query.getCounters().getMessageCnt());

        assertTrue(Query.getUsersWithUnreadMessages().isEmpty());
        Query.insertUserWithUnreadMessages("u1");
        Query.insertUserWithUnreadMessages("u2");
        // A repeated insert is stored once, so two users remain.
        Query.insertUserWithUnreadMessages("u1");
        List<String> unread = Query.getUsersWithUnreadMessages();
        assertEquals(2, unread.size());
        assertTrue(unread.contains("u1") && unread.contains("u2"));
        // Deleting u1 leaves exactly u2.
        Query.deleteUserWithUnreadMessages("u1");
        assertEquals(Collections.singletonList("u2"), Query.getUsersWithUnreadMessages());
    }

    @Test
    public void chatAdapterShowsUtcTimesInLocalZone() throws Exception {
        TimeZone saved = TimeZone.getDefault();
        // The default zone is changed for the adapter and restored in finally, so later tests keep
        // theirs.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            ArrayList<Response> items = new ArrayList<Response>();
            // The three timestamps are a valid UTC time, an unparseable string and null. Only the
            // null row is marked as sent.
            String[] ts = {"2020-01-15 23:30:00", "garbage", null};
            for (String t : ts) {
                Response r = new Response();
                r.setMessage("x");
                r.setTs(t);
                r.setIsSend(t == null);
                items.add(r);
            }
            PushChatAdapter adapter = new PushChatAdapter(activity, items);
            ViewGroup parent = new ListView(activity);
            // 23:30 UTC plus two hours rolls over to 01:30 on the next day.
            assertEquals("2020-01-16 01:30", stamp(adapter.getView(0, null, parent)));
            // An unparseable timestamp shows the zero placeholder.
            assertEquals("00-00-0000 00:00", stamp(adapter.getView(1, null, parent)));
            // A null timestamp must show something other than that placeholder.
            TextView none = adapter.getView(2, null, parent).findViewById(R.id.msg_timestamp);
            assertNotEquals("00-00-0000 00:00", none.getText().toString());
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    // ------------------------------------------------------------------ helpers

    private static ActivityController<PushTubeActivity> chat(String userId, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushTubeActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("userDname", name);
        // setup takes the activity through create, start and resume.
        return Robolectric.buildActivity(PushTubeActivity.class, intent).setup();
    }

    private static void text(String session, String to, String message) throws Exception {
        // The message is sent as the session's owner to user to. The display name is fixed at "x".
        post("/messaging/sendPrivateMessage", session, new JSONObject().put("method", "spm").put("userId", to)
                .put("message", message).put("dname", "x").toString());
    }

    private static JSONArray history(String session, String other) throws Exception {
        // Page 0 holds the newest messages, oldest first.
        return post("/messaging/getMessageHistory", session,
                new JSONObject().put("userId", other).put("page", 0).toString()).getJSONArray("messages");
    }

    private static JSONObject lastMessage(String session, String other) throws Exception {
        JSONArray h = history(session, other);
        // An empty history gives an empty object, so optString in a waitFor returns "" instead of
        // throwing.
        return h.length() == 0 ? new JSONObject() : h.getJSONObject(h.length() - 1);
    }

    private static JSONObject blockState(String session, String other) throws Exception {
        // The reply carries the block and userBlockCreator flags seen from the session's side.
        return post("/user/checkBlock", session, new JSONObject().put("userId", other).toString());
    }

    private static String message(String method, String userId, String text) throws Exception {
        // dname is fixed at "Bob". push overwrites it with its own name.
        return new JSONObject().put("method", method).put("userId", userId).put("message", text)
                .put("dname", "Bob").toString();
    }

    /** The server's push of a chat message, handed to the app's FCM service. */
    private static void push(String method, String userId, String text, String dname) throws Exception {
        // The service gets the JSON under the "body" data key, as a server push would deliver it.
        JSONObject body = new JSONObject(message(method, userId, text)).put("dname", dname);
        MyFcmListenerService service = Robolectric.setupService(MyFcmListenerService.class);
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("body", body.toString())));
    }

    private static Response item(ListView list, int i) {
        return (Response) list.getAdapter().getItem(i);
    }

    private static boolean bold(TextView view) {
        // A null typeface counts as not bold.
        return view.getTypeface() != null && (view.getTypeface().getStyle() & Typeface.BOLD) != 0;
    }

    private static String stamp(View row) {
        return ((TextView) row.findViewById(R.id.msg_timestamp)).getText().toString();
    }

    /**
     * Fills the input and clicks send, as a user would.
     */
    private static void sendTyped(Activity chat, String message) {
        ((EditText) chat.findViewById(R.id.chat_content)).setText(message);
        chat.findViewById(R.id.post_button).performClick();
    }
}
