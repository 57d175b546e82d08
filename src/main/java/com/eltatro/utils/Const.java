/*
 * Application-wide constants: the server base address, endpoint URLs built from it, JSON field and
 * method keys, block labels, navigation menu titles and fixed about-page values. Every field is
 * static final and set once when the class is first loaded, so the endpoints follow whatever the
 * eltatro.server system property held at that moment. The menu titles are read through
 * GlobalVariable.getInstance(), so the class must not be loaded before the Application's onCreate
 * has set that instance.
 */
package com.eltatro.utils;

import com.eltatro.R;

public class Const {

    public static final int VERSION =2;

    /* ***************** Settings Category ******************** */
    public static final String HttpPrefix = "http://";
    /**
     * localEnv and herokuEnv are alternative host:port/path values; only prodEnv is used below, as
     * the default.
     */
    public static final String localEnv = "192.168.178.151:5000/stylend";
    public static final String herokuEnv = "staging-host.example/stylend";
    public static final String prodEnv = "203.0.113.53:5000/stylend";
    public static final String EnvUrlProperty = "eltatro.server"; // system property holding host:port/path
    /**
     * Read once at class load. The value must be host, optional port and path with no scheme,
     * because HttpPrefix is put in front of it. Setting the property later changes nothing.
     */
    public static final String  EnvUrl = System.getProperty(EnvUrlProperty, prodEnv);

    public static final String SERVER_URL = HttpPrefix + EnvUrl;

    public static final String TAG_ALL = "#all";

    public static final String URL_LOGIN = SERVER_URL  + "/user/login";
    public static final String URL_REGISTER = SERVER_URL  + "/user/register";
    public static final String URL_GET_USERS = SERVER_URL  + "/user/getUsers";
    public static final String URL_SET_BLOCK = SERVER_URL +"/user/setBlock";
    public static final String URL_UNSET_BLOCK = SERVER_URL +"/user/unsetBlock";
    public static final String URL_GET_BLOCK = SERVER_URL + "/user/checkBlock";
    public static final String URL_UPLOAD_FOTO = SERVER_URL  + "/foto/uploadFoto";
    /**
     * Unlike the other endpoints it ends with a slash, so whatever is appended follows it
     * directly.
     */
    public static final String URL_DOWNLOAD_FOTO = SERVER_URL  + "/foto/";
    public static final String URL_UPDATE_USER_LOC = SERVER_URL  + "/user/updateUserLocation";
    public static final String URL_UPDATE_PROFILE = SERVER_URL  + "/user/updateUserProfile";
    public static final String URL_CREATE_PARTY = SERVER_URL  + "/party/createParty";
    public static final String URL_GET_ALL_IN_FUTURE = SERVER_URL  + "/party/getFutureParties";
    public static final String URL_GET_PARTY_IN_DISTANCE = SERVER_URL  + "/party/getPartyInDistance";
    public static final String URL_DELETE_USER = SERVER_URL +"/user/delete";
    public static final String URL_WILL_GO_TO_PARTY = SERVER_URL + "/party/willBeInParty";
    public static final String URL_GET_PEOPLE_GOING = SERVER_URL + "/party/getPeopleGoing";
    public static final String URL_GET_USER_GOING = SERVER_URL + "/party/getUserGoing";
    public static final String URL_GET_PEN_FRIENDS = SERVER_URL + "/messaging/getPenFriends";
    public static final String URL_SEND_PRIVATE_MESSAGE = SERVER_URL + "/messaging/sendPrivateMessage";
    public static final String URL_GET_MESSAGE_HISTORY = SERVER_URL + "/messaging/getMessageHistory";
    public static final String URL_UPDATE_DEVICE_ID = SERVER_URL + "/messaging/updateDeviceId";

    public static final String JSON_RESPONSE_ERROR = "error";

    public static final String ALBUM_IMAGE = "user_album";

    /**
     * Key names for JSON bodies; JSON_FIELD_USER_ID is also the intent extra key for the user id
     * in UserTubeProfileAcivity.
     */
    public static final String JSON_FIELD_MAIL = "email";
    public static final String JSON_FIELD_USERNAME = "username";
    public static final String JSON_FIELD_PASSWORD = "password";
    public static final String JSON_FIELD_FOTO_URL = "profileFotoUrl";
    public static final String JSON_FIELD_FEMALE = "female";
    public static final String JSON_FIELD_GCM_TOKEN = "gcmToken";
    public static final String JSON_FIELD_USER_ID = "userId";
    public static final String JSON_FIELD_SESSION_ID = "sessionId";

    public static final String MESSAGING_JSON_FIELD_SEND_PRV_MSG = "spm";
    public static final String MESSAGING_JSON_FIELD_SEND_BLOCK = "block";
    public static final String JSON_FIELD_COMMITID = "commitId";

    public static final String METHOD = "method";
    public static final String REGISTER_METHOD = "commitRegister";
    public static final String LOGOUT_METHOD = "logout";
    public static final String METHOD_GET_ALL_CHATS = "getPenFriends";
    public static final String METHOD_UPDATE_DEVICE_ID = "updateDeviceId";

    public static final String DATE_ALL_IN_FUTURE = "future";

    /* ***************** Social Category ******************** */
    public static final String UNBLOCK = "UN-BLOCK";
    public static final String BLOCK = "BLOCK";

    /* ***************** Navigation Aggregation ******************** */
    public static final String menu_messages = GlobalVariable.getInstance().getString(R.string.menu_messages);
    /**
     * Like menu_messages, each title is a localized string fetched once at class load, so a later
     * locale change is not reflected, and a null GlobalVariable instance at that point makes
     * loading this class fail.
     */
    public static final String menu_requests  = GlobalVariable.getInstance().getString(R.string.menu_requests);
    public static final String menu_friends  = GlobalVariable.getInstance().getString(R.string.menu_friends);
    public static final String menu_search = GlobalVariable.getInstance().getString(R.string.menu_search);
    public static final String menu_myprofile = GlobalVariable.getInstance().getString(R.string.menu_myprofile);
    public static final String menu_logout = GlobalVariable.getInstance().getString(R.string.menu_logout);

    /* ***************** About Category ******************** */

    public static final String PARTY_PEOPLE_USER_ID = "5c4342fa0a975a62de66a7fe";
    public static final String PARTY_PEOPLE_TEAM = "Demo Crew";
    public static final String PARTY_PEOPLE_FB_URL = "https://www.facebook.com/example.page/";

    public static final String TERMS_URL = "http://terms-host.example/terms.html";
}
