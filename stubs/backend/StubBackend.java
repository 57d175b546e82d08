/*
 * Answers HTTP on loopback from state kept in maps. handle reads the body, sends photo GET/HEAD
 * requests to photo and every other POST to route, and turns a Fail into its status and error
 * body, or any other runtime exception into a 500. route and photo are synchronized on the
 * instance, so the daemon pool threads reach the maps one at a time; reset uses the same lock.
 * register and login are answered before any session check, and the photo upload does its own
 * check. Every other path, including an unknown one, first needs a valid X-Auth-Token through
 * sessionUser, which also refreshes lastSeen for the online flag.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Replacement of the app's backend server (the "stylend" API that Const.SERVER_URL names) for
 * development and tests: plain JDK HTTP server plus gson, all state in memory, bound to 127.0.0.1,
 * serving under the context path /stylend. Every call is a POST of JSON (the photo upload is
 * multipart form-data, photos are GET /stylend/foto/{userId}); the session comes in the header
 * X-Auth-Token. Errors are {"code":N,"error":"...","errorMessage":"..."}; an unknown session gets
 * {"code":403,"error":"forbidden","errorMessage":"session_expired"} (SocialHelper.isErrorResponse
 * signs in again on it), a bad login errorMessage "wrong_credentials" (the app's error-code table).
 *
 * Command line: java backend.StubBackend PORT, then start the app with
 * -Deltatro.server=127.0.0.1:PORT/stylend. In-process: StubBackend b = StubBackend.start(0);
 * System.setProperty("eltatro.server", b.serverSetting()); ... b.stop();
 */
public class StubBackend implements HttpHandler {

	public static final String CONTEXT = "/stylend";
	/** Messages per getMessageHistory page. */
	public static final int PAGE_SIZE = 20;
	/** A user counts as online while a session of theirs was used this recently. */
	static final long ONLINE_MILLIS = 10 * 60 * 1000L;
	static final DateTimeFormatter PARTY_DATE = DateTimeFormatter.ofPattern("dd-MM-yy");
	static final String FUTURE = "future";

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	/** An error answer: HTTP status = code, body {"code","error","errorMessage"}. */
	static class Fail extends Exception {
		final int code;
		final String error;

		Fail(int code, String error, String errorMessage) {
			super(errorMessage);
			this.code = code;
			this.error = error;
		}

		JsonObject body() {
			JsonObject o = new JsonObject();
			o.addProperty("code", code);
			o.addProperty("error", error);
			o.addProperty("errorMessage", getMessage());
			return o;
		}
	}

	static Fail badRequest(String message) {
		return new Fail(400, "bad_request", message);
	}

	static Fail notFound(String message) {
		return new Fail(404, "not_found", message);
	}

	static class User {
		String id, email, password, username, age, profileFotoUrl, commitId, gcmToken;
		boolean female;
		JsonObject loc;
		long lastSeen;
	}

	static class Msg {
		String from, to, method, message, dname;
		long time;
	}

	private final HttpServer server;
	private final ExecutorService executor;

	// State, guarded by this.
	private final Map<String, User> users = new LinkedHashMap<String, User>();
	private final Map<String, String> sessions = new HashMap<String, String>(); // sessionId -> userId
	private final Map<String, byte[]> photos = new HashMap<String, byte[]>(); // userId -> jpeg
	private final Map<String, JsonObject> parties = new LinkedHashMap<String, JsonObject>();
	private final Map<String, Set<String>> going = new HashMap<String, Set<String>>(); // partyId -> userIds
	private final Set<String> blocks = new HashSet<String>(); // "creator>blocked"
	private final List<Msg> messages = new ArrayList<Msg>(); // oldest first
	private final String idPrefix = String.format("%08x", new Random().nextInt());
	private long nextId;

	private StubBackend(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		executor = Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "stub-backend");
				t.setDaemon(true);
				return t;
			}
		});
		server.setExecutor(executor);
		server.createContext(CONTEXT, this);
		server.start();
	}

	/** Starts a backend on 127.0.0.1:port (0 picks a free port). */
	public static StubBackend start(int port) throws IOException {
		return new StubBackend(port);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** The value for the app's server setting (system property eltatro.server): 127.0.0.1:PORT/stylend. */
	public String serverSetting() {
		return "127.0.0.1:" + port() + CONTEXT;
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	/** Forgets all users, sessions, photos, parties and messages. */
	public synchronized void reset() {
		users.clear();
		sessions.clear();
		photos.clear();
		parties.clear();
		going.clear();
		blocks.clear();
		messages.clear();
	}

	public static void main(String[] args) throws IOException {
		StubBackend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("StubBackend listening on http://" + backend.serverSetting()
				+ "  (app setting: -Deltatro.server=" + backend.serverSetting() + ")");
	}

	// ------------------------------------------------------------------ HTTP

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String method = ex.getRequestMethod();
		String path = ex.getRequestURI().getPath();
		String sub = path.substring(CONTEXT.length());
		int status = 200;
		String type = "application/json; charset=UTF-8";
		byte[] out;
		try {
			byte[] raw = readAll(ex.getRequestBody());
			if (sub.startsWith("/foto/") && !sub.equals("/foto/uploadFoto")) {
				if (!"GET".equals(method) && !"HEAD".equals(method)) {
					throw new Fail(405, "method_not_allowed", "use_get");
				}
				out = photo(sub.substring("/foto/".length()));
				type = "image/jpeg";
			} else {
				if (!"POST".equals(method)) {
					throw new Fail(405, "method_not_allowed", "use_post");
				}
				out = GSON.toJson(route(sub, ex, raw)).getBytes(StandardCharsets.UTF_8);
			}
		} catch (Fail f) {
			status = f.code;
			out = GSON.toJson(f.body()).getBytes(StandardCharsets.UTF_8);
		} catch (RuntimeException e) {
			e.printStackTrace();
			status = 500;
			out = GSON.toJson(new Fail(500, "server_error", String.valueOf(e)).body()).getBytes(StandardCharsets.UTF_8);
		}
		System.out.println("StubBackend " + method + " " + path + " -> " + status);
		ex.getResponseHeaders().set("Content-Type", type);
		boolean noBody = "HEAD".equals(method);
		ex.sendResponseHeaders(status, noBody ? -1 : out.length);
		if (!noBody) {
			OutputStream os = ex.getResponseBody();
			os.write(out);
			os.close();
		}
		ex.close();
	}

	private synchronized JsonObject route(String sub, HttpExchange ex, byte[] raw) throws Fail {
		if (sub.equals("/foto/uploadFoto")) {
			return uploadFoto(ex, raw);
		}
		JsonObject req = parseJson(raw);
		if (sub.equals("/user/register")) {
			return register(req);
		}
		if (sub.equals("/user/login")) {
			return login(req);
		}
		String session = ex.getRequestHeaders().getFirst("X-Auth-Token");
		User me = sessionUser(session);
		if (sub.equals("") || sub.equals("/")) { // Connector.appLogout posts {"method":"logout"} to the base URL
			if (!"logout".equals(str(req, "method"))) {
				throw badRequest("unknown_method");
			}
			sessions.remove(session);
			return idAnswer("userId", me.id);
		}
		if (sub.equals("/user/getUsers")) return getUsers(req);
		if (sub.equals("/user/updateUserProfile")) return updateUserProfile(me, req);
		if (sub.equals("/user/updateUserLocation")) return updateUserLocation(me, req);
		if (sub.equals("/messaging/updateDeviceId")) return updateDeviceId(me, req);
		if (sub.equals("/user/setBlock")) return setBlock(me, req, true);
		if (sub.equals("/user/unsetBlock")) return setBlock(me, req, false);
		if (sub.equals("/user/checkBlock")) return blockState(me, requiredStr(req, "userId"));
		if (sub.equals("/user/delete")) return delete(me);
		if (sub.equals("/party/createParty")) return createParty(req);
		if (sub.equals("/party/getFutureParties")) return getParties(req, true);
		if (sub.equals("/party/getPartyInDistance")) return getParties(req, false);
		if (sub.equals("/party/willBeInParty")) return willBeInParty(me, req);
		if (sub.equals("/party/getPeopleGoing")) return getPeopleGoing(req);
		if (sub.equals("/party/getUserGoing")) return getUserGoing(me, req);
		if (sub.equals("/messaging/sendPrivateMessage")) return sendPrivateMessage(me, req);
		if (sub.equals("/messaging/getMessageHistory")) return getMessageHistory(me, req);
		if (sub.equals("/messaging/getPenFriends")) return getPenFriends(me);
		throw notFound("unknown_path");
	}

	private User sessionUser(String session) throws Fail {
		String userId = session == null ? null : sessions.get(session);
		User user = userId == null ? null : users.get(userId);
		if (user == null) {
			throw new Fail(403, "forbidden", "session_expired");
		}
		user.lastSeen = System.currentTimeMillis();
		return user;
	}

	// ------------------------------------------------------------------ users

	private JsonObject register(JsonObject req) throws Fail {
		String email = requiredStr(req, "email").trim();
		String password = requiredStr(req, "password");
		if (findByEmail(email) != null) {
			throw new Fail(409, "conflict", "email_taken");
		}
		User u = new User();
		u.id = newId();
		u.email = email;
		u.password = password;
		u.username = str(req, "username");
		u.female = bool(req, "female");
		u.commitId = str(req, "commitId");
		u.profileFotoUrl = str(req, "profileFotoUrl");
		users.put(u.id, u);
		return idAnswer("userId", u.id);
	}

	private JsonObject login(JsonObject req) throws Fail {
		String email = str(req, "username");
		User u = email == null ? null : findByEmail(email.trim());
		if (u == null || !u.password.equals(str(req, "password"))) {
			throw new Fail(401, "unauthorized", "wrong_credentials");
		}
		String session = UUID.randomUUID().toString().replace("-", "");
		sessions.put(session, u.id);
		u.lastSeen = System.currentTimeMillis();
		JsonObject o = new JsonObject();
		o.addProperty("sessionId", session);
		o.addProperty("userId", u.id);
		return o;
	}

	private JsonObject getUsers(JsonObject req) throws Fail {
		JsonArray ids = array(req, "users");
		if (ids == null) {
			throw badRequest("missing_users");
		}
		JsonArray list = new JsonArray();
		for (JsonElement id : ids) {
			User u = id.isJsonPrimitive() ? users.get(id.getAsString()) : null;
			if (u != null) {
				list.add(partyUser(u));
			}
		}
		return usersAnswer(list);
	}

	private JsonObject updateUserProfile(User me, JsonObject req) throws Fail {
		String email = str(req, "email");
		if (email != null && !email.trim().isEmpty()) {
			User other = findByEmail(email.trim());
			if (other != null && other != me) {
				throw new Fail(409, "conflict", "email_taken");
			}
			me.email = email.trim();
		}
		String username = str(req, "username");
		if (username != null && !username.trim().isEmpty()) {
			me.username = username.trim();
		}
		if (req.has("female") && !req.get("female").isJsonNull()) {
			me.female = bool(req, "female");
		}
		String age = str(req, "age");
		if (age != null && !age.isEmpty()) {
			me.age = age;
		}
		JsonArray list = new JsonArray();
		list.add(partyUser(me));
		return usersAnswer(list);
	}

	private JsonObject updateUserLocation(User me, JsonObject req) throws Fail {
		JsonObject loc = object(req, "loc");
		if (loc == null || number(loc, "lat") == null || number(loc, "lon") == null) {
			throw badRequest("missing_loc");
		}
		me.loc = loc.deepCopy();
		JsonObject o = idAnswer("userId", me.id);
		o.add("loc", me.loc.deepCopy());
		return o;
	}

	private JsonObject updateDeviceId(User me, JsonObject req) {
		me.gcmToken = str(req, "gcmToken");
		return idAnswer("userId", me.id);
	}

	private JsonObject setBlock(User me, JsonObject req, boolean block) throws Fail {
		String other = requiredStr(req, "userId");
		if (block) {
			if (!users.containsKey(other) || other.equals(me.id)) {
				throw notFound("user_not_found");
			}
			blocks.add(me.id + ">" + other);
		} else {
			blocks.remove(me.id + ">" + other);
		}
		return blockState(me, other);
	}

	/** {block: a block exists either way, userBlockCreator: the session's user made it} (CheckBlockResponse). */
	private JsonObject blockState(User me, String other) {
		boolean mine = blocks.contains(me.id + ">" + other);
		JsonObject o = new JsonObject();
		o.addProperty("block", mine || blocks.contains(other + ">" + me.id));
		o.addProperty("userBlockCreator", mine);
		return o;
	}

	private JsonObject delete(User me) {
		users.remove(me.id);
		sessions.values().removeAll(Collections.singleton(me.id));
		photos.remove(me.id);
		for (Set<String> people : going.values()) {
			people.remove(me.id);
		}
		for (Iterator<String> it = blocks.iterator(); it.hasNext(); ) {
			String b = it.next();
			if (b.startsWith(me.id + ">") || b.endsWith(">" + me.id)) {
				it.remove();
			}
		}
		for (Iterator<Msg> it = messages.iterator(); it.hasNext(); ) {
			Msg m = it.next();
			if (m.from.equals(me.id) || m.to.equals(me.id)) {
				it.remove();
			}
		}
		return idAnswer("userId", me.id);
	}

	private JsonObject partyUser(User u) {
		JsonObject o = new JsonObject();
		o.addProperty("id", u.id);
		o.addProperty("username", u.username);
		o.addProperty("email", u.email);
		o.addProperty("female", u.female);
		o.addProperty("age", u.age);
		o.addProperty("online", sessions.containsValue(u.id)
				&& System.currentTimeMillis() - u.lastSeen < ONLINE_MILLIS);
		o.addProperty("profileFotoUrl", u.profileFotoUrl);
		return o;
	}

	private User findByEmail(String email) {
		for (User u : users.values()) {
			if (u.email.equalsIgnoreCase(email)) {
				return u;
			}
		}
		return null;
	}

	// ------------------------------------------------------------------ parties

	private JsonObject createParty(JsonObject req) throws Fail {
		JsonObject party = req.deepCopy();
		String title = str(party, "title");
		if (title == null || title.trim().isEmpty()) {
			throw badRequest("missing_title");
		}
		partyDate(party); // must be a valid "dd-MM-yy"
		for (String list : new String[] {"tags", "lineUp"}) {
			if (array(party, list) == null) {
				party.add(list, new JsonArray());
			}
		}
		String id = newId();
		party.addProperty("id", id);
		parties.put(id, party);
		going.put(id, new LinkedHashSet<String>());
		return idAnswer("id", id);
	}

	/**
	 * getFutureParties: parties dated on or after the date ("future" or none: today).
	 * getPartyInDistance: parties of that date ("future": as above), within distance metres of loc
	 * when both are given.
	 */
	private JsonObject getParties(JsonObject req, boolean fromDate) throws Fail {
		String date = str(req, "date");
		boolean future = fromDate || date == null || FUTURE.equals(date);
		LocalDate day = date == null || FUTURE.equals(date) ? LocalDate.now() : parseDate(date);
		JsonObject loc = object(req, "loc");
		Double distance = number(req, "distance");

		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject party : parties.values()) {
			LocalDate partyDay = partyDate(party);
			boolean dateOk = future ? !partyDay.isBefore(day) : partyDay.equals(day);
			if (dateOk && (loc == null || distance == null || withinDistance(party, loc, distance))) {
				found.add(party);
			}
		}
		Collections.sort(found, new Comparator<JsonObject>() { // stable: same day keeps creation order
			@Override
			public int compare(JsonObject a, JsonObject b) {
				try {
					return partyDate(a).compareTo(partyDate(b));
				} catch (Fail f) {
					return 0;
				}
			}
		});
		JsonArray list = new JsonArray();
		for (JsonObject party : found) {
			list.add(party.deepCopy());
		}
		JsonObject o = new JsonObject();
		o.add("partys", list);
		return o;
	}

	private JsonObject willBeInParty(User me, JsonObject req) throws Fail {
		goingTo(req).add(me.id);
		return boolAnswer(true);
	}

	private JsonObject getUserGoing(User me, JsonObject req) throws Fail {
		return boolAnswer(goingTo(req).contains(me.id));
	}

	private JsonObject getPeopleGoing(JsonObject req) throws Fail {
		JsonArray list = new JsonArray();
		for (String id : goingTo(req)) {
			User u = users.get(id);
			if (u != null) {
				list.add(partyUser(u));
			}
		}
		return usersAnswer(list);
	}

	private Set<String> goingTo(JsonObject req) throws Fail {
		Set<String> people = going.get(requiredStr(req, "partyId"));
		if (people == null) {
			throw notFound("party_not_found");
		}
		return people;
	}

	private LocalDate partyDate(JsonObject party) throws Fail {
		String date = str(party, "date");
		if (date == null) {
			throw badRequest("missing_date");
		}
		return parseDate(date);
	}

	private static LocalDate parseDate(String date) throws Fail {
		try {
			return LocalDate.parse(date.trim(), PARTY_DATE);
		} catch (DateTimeParseException e) {
			throw badRequest("bad_date");
		}
	}

	private static boolean withinDistance(JsonObject party, JsonObject loc, double metres) {
		JsonObject at = object(party, "loc");
		Double lat1 = number(loc, "lat"), lon1 = number(loc, "lon");
		Double lat2 = at == null ? null : number(at, "lat"), lon2 = at == null ? null : number(at, "lon");
		if (lat1 == null || lon1 == null || lat2 == null || lon2 == null) {
			return true; // nothing to measure against
		}
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * 6371000.0 * Math.asin(Math.min(1, Math.sqrt(h))) <= metres;
	}

	// ------------------------------------------------------------------ messaging

	private JsonObject sendPrivateMessage(User me, JsonObject req) throws Fail {
		String method = requiredStr(req, "method");
		String to = requiredStr(req, "userId");
		if (!"spm".equals(method) && !"block".equals(method)) {
			throw badRequest("unknown_method");
		}
		if (!users.containsKey(to)) {
			throw notFound("user_not_found");
		}
		String text = str(req, "message");
		if ("spm".equals(method)) {
			if (text == null || text.trim().isEmpty()) {
				throw badRequest("empty_message");
			}
			if (blocks.contains(me.id + ">" + to) || blocks.contains(to + ">" + me.id)) {
				throw new Fail(409, "conflict", "user_blocked");
			}
		}
		Msg m = new Msg();
		m.from = me.id;
		m.to = to;
		m.method = method;
		m.message = text == null ? "" : text;
		m.dname = me.username; // the sender's display name
		m.time = System.currentTimeMillis();
		messages.add(m);

		JsonObject o = new JsonObject();
		o.addProperty("method", "otc");
		o.addProperty("userId", to);
		if (req.has("xm")) {
			o.add("xm", req.get("xm"));
		}
		return o;
	}

	/** Page 0 holds the newest PAGE_SIZE texts between the session's user and userId; each page oldest first. */
	private JsonObject getMessageHistory(User me, JsonObject req) throws Fail {
		String other = requiredStr(req, "userId");
		Double pageNumber = number(req, "page");
		int page = pageNumber == null ? 0 : pageNumber.intValue();
		if (page < 0) {
			throw badRequest("bad_page");
		}
		List<Msg> chat = new ArrayList<Msg>();
		for (Msg m : messages) {
			if ("spm".equals(m.method) && ((m.from.equals(me.id) && m.to.equals(other))
					|| (m.from.equals(other) && m.to.equals(me.id)))) {
				chat.add(m);
			}
		}
		SimpleDateFormat ts = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		ts.setTimeZone(TimeZone.getTimeZone("UTC"));
		JsonArray list = new JsonArray();
		int end = chat.size() - page * PAGE_SIZE;
		for (int i = Math.max(0, end - PAGE_SIZE); i < end; i++) {
			Msg m = chat.get(i);
			JsonObject o = new JsonObject();
			o.addProperty("method", m.method);
			o.addProperty("userId", m.from);
			o.addProperty("message", m.message);
			o.addProperty("dname", m.dname);
			o.addProperty("ts", ts.format(new Date(m.time)));
			list.add(o);
		}
		JsonObject o = new JsonObject();
		o.addProperty("userId", other);
		o.addProperty("msgId", page);
		o.add("messages", list);
		return o;
	}

	/** The users the session's user exchanged texts with, the latest conversation last. */
	private JsonObject getPenFriends(User me) {
		Map<String, Msg> last = new LinkedHashMap<String, Msg>();
		for (Msg m : messages) {
			if ("spm".equals(m.method) && (m.from.equals(me.id) || m.to.equals(me.id))) {
				String other = m.from.equals(me.id) ? m.to : m.from;
				last.remove(other); // re-insert: insertion order = order of latest message
				last.put(other, m);
			}
		}
		JsonArray list = new JsonArray();
		for (Map.Entry<String, Msg> e : last.entrySet()) {
			User u = users.get(e.getKey());
			if (u != null) {
				JsonObject o = new JsonObject();
				o.addProperty("userId", u.id);
				o.addProperty("username", u.username);
				o.addProperty("lastMsg", e.getValue().message);
				list.add(o);
			}
		}
		JsonObject o = new JsonObject();
		o.add("penFriends", list);
		return o;
	}

	// ------------------------------------------------------------------ photos

	/**
	 * Multipart parts imgt, sid, image (FotoUploaderActivity); the session from X-Auth-Token or sid. An album
	 * photo (imgt "user_album") is accepted but, as nothing here serves albums, only a profile photo is kept.
	 */
	private JsonObject uploadFoto(HttpExchange ex, byte[] raw) throws Fail {
		Map<String, byte[]> parts = multipart(ex.getRequestHeaders().getFirst("Content-Type"), raw);
		User me;
		try {
			me = sessionUser(ex.getRequestHeaders().getFirst("X-Auth-Token"));
		} catch (Fail f) {
			byte[] sid = parts.get("sid");
			me = sessionUser(sid == null ? null : new String(sid, StandardCharsets.UTF_8).trim());
		}
		byte[] image = parts.get("image");
		if (image == null || image.length == 0) {
			throw badRequest("missing_image");
		}
		byte[] imgt = parts.get("imgt");
		String type = imgt == null ? null : new String(imgt, StandardCharsets.UTF_8);
		if (!"user_album".equals(type)) {
			photos.put(me.id, image);
			String host = ex.getRequestHeaders().getFirst("Host");
			me.profileFotoUrl = "http://" + (host != null ? host : "127.0.0.1:" + port()) + CONTEXT + "/foto/" + me.id;
		}
		JsonObject o = idAnswer("userId", me.id);
		o.addProperty("imgt", type);
		o.addProperty("size", image.length);
		o.addProperty("profileFotoUrl", me.profileFotoUrl);
		return o;
	}

	private synchronized byte[] photo(String userId) throws Fail {
		byte[] image = photos.get(userId);
		if (image == null) {
			throw notFound("foto_not_found");
		}
		return image;
	}

	/** Splits a multipart/form-data body into name -> content. */
	static Map<String, byte[]> multipart(String contentType, byte[] body) throws Fail {
		int at = contentType == null ? -1 : contentType.toLowerCase().indexOf("boundary=");
		if (at < 0 || !contentType.toLowerCase().startsWith("multipart/form-data")) {
			throw badRequest("not_multipart");
		}
		String boundary = contentType.substring(at + "boundary=".length()).split(";")[0].trim();
		if (boundary.startsWith("\"") && boundary.endsWith("\"") && boundary.length() > 1) {
			boundary = boundary.substring(1, boundary.length() - 1);
		}
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] nextDelimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);

		Map<String, byte[]> parts = new HashMap<String, byte[]>();
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			pos += delimiter.length;
			if (pos + 1 < body.length && body[pos] == '-' && body[pos + 1] == '-') {
				break; // closing delimiter
			}
			int headersStart = indexOf(body, "\r\n".getBytes(StandardCharsets.ISO_8859_1), pos) + 2;
			int dataStart = indexOf(body, headerEnd, headersStart);
			int dataEnd = dataStart < 0 ? -1 : indexOf(body, nextDelimiter, dataStart + 4);
			if (headersStart < 2 || dataStart < 0 || dataEnd < 0) {
				throw badRequest("bad_multipart");
			}
			String headers = new String(body, headersStart, dataStart - headersStart, StandardCharsets.UTF_8);
			String name = null;
			for (String header : headers.split("\r\n")) {
				if (header.toLowerCase().startsWith("content-disposition:")) {
					java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(header);
					if (m.find()) {
						name = m.group(1);
					}
				}
			}
			if (name != null) {
				byte[] data = new byte[dataEnd - (dataStart + 4)];
				System.arraycopy(body, dataStart + 4, data, 0, data.length);
				parts.put(name, data);
			}
			pos = dataEnd + 2;
		}
		return parts;
	}

	static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	// ------------------------------------------------------------------ helpers

	private String newId() {
		return idPrefix + String.format("%016x", ++nextId);
	}

	private static JsonObject idAnswer(String key, String id) {
		JsonObject o = new JsonObject();
		o.addProperty(key, id);
		return o;
	}

	private static JsonObject usersAnswer(JsonArray users) {
		JsonObject o = new JsonObject();
		o.add("users", users);
		return o;
	}

	private static JsonObject boolAnswer(boolean value) {
		JsonObject o = new JsonObject();
		o.addProperty("bool", value);
		return o;
	}

	private static JsonObject parseJson(byte[] raw) throws Fail {
		String text = new String(raw, StandardCharsets.UTF_8).trim();
		if (text.isEmpty()) {
			return new JsonObject();
		}
		try {
			JsonElement e = JsonParser.parseString(text);
			if (!e.isJsonObject()) {
				throw badRequest("bad_json");
			}
			return e.getAsJsonObject();
		} catch (RuntimeException e) {
			throw badRequest("bad_json");
		}
	}

	static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
	}

	static String requiredStr(JsonObject o, String key) throws Fail {
		String s = str(o, key);
		if (s == null || s.isEmpty()) {
			throw badRequest("missing_" + key);
		}
		return s;
	}

	/** true for JSON true or the string "true" (register sends "true"/"false"). */
	static boolean bool(JsonObject o, String key) {
		String s = str(o, key);
		return s != null && s.trim().equalsIgnoreCase("true");
	}

	static Double number(JsonObject o, String key) {
		JsonElement e = o.get(key);
		if (e == null || !e.isJsonPrimitive()) {
			return null;
		}
		JsonPrimitive p = e.getAsJsonPrimitive();
		try {
			return p.isNumber() ? p.getAsDouble() : Double.valueOf(p.getAsString().trim());
		} catch (NumberFormatException ex) {
			return null;
		}
	}

	static JsonObject object(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
	}

	static JsonArray array(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e != null && e.isJsonArray() ? e.getAsJsonArray() : null;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int read;
		while ((read = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, read);
		}
		in.close();
		return bytes.toByteArray();
	}
}
