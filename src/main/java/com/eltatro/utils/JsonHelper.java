/*
 * Converts JSON text into org.json trees or into Gson-mapped response objects for party users,
 * boolean results, pen friends, party lists and block checks. Each parse method starts from a
 * default value and replaces it with Gson's result only when the input is non-null. Gson's
 * JsonSyntaxException is rethrown as JSONException, so callers handle one checked exception type
 * for both parsers.
 */
package com.eltatro.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.eltatro.PeopleActivity;
import com.eltatro.model.party.Party;
import com.eltatro.model.party.response.BooleanResponse;
import com.eltatro.model.party.response.CheckBlockResponse;
import com.eltatro.model.party.response.GetPenFriendsResponse;
import com.eltatro.model.party.response.GetUserResponse;
import com.eltatro.model.party.response.PartysResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {

	private static final Gson sGsonExpose = new GsonBuilder()
			.excludeFieldsWithoutExposeAnnotation().create();
	private static final String TAG = PeopleActivity.class.getSimpleName();

	public static JSONObject jObjectFromString(String stringJson) throws JSONException{
		return new JSONObject(stringJson);
	}	

	public static JSONArray jArrayFromString(String stringJson)
			throws JSONException{
		return new JSONArray(stringJson);
	}


	/**
	 * A null input returns a freshly constructed GetUserResponse rather than null.
	 */
	public static GetUserResponse parsePartyUsersFromJson(String stringJson)throws JSONException{
		GetUserResponse response = new GetUserResponse();
		if(stringJson != null){
			try{
				response = new Gson().fromJson(stringJson, GetUserResponse.class);
			}catch(JsonSyntaxException e){
				throw new JSONException(e.getMessage());
			}
		}
		return response;

	}
	/**
	 * Unwraps the flag directly; for null input the result is whatever isBool() gives on a default
	 * BooleanResponse.
	 */
	public static boolean parseBooleanResponse(String stringJson)throws JSONException{
		BooleanResponse response = new BooleanResponse();
		if(stringJson != null){
			try{
				response = new Gson().fromJson(stringJson, BooleanResponse.class);
			}catch(JsonSyntaxException e){
				throw new JSONException(e.getMessage());
			}
		}
		return response.isBool();

	}

	/**
	 * Unlike its siblings this starts from null, so a null input yields null rather than an empty
	 * response object.
	 */
	public static GetPenFriendsResponse parsePenFriend(String stringJson)throws JSONException{
		GetPenFriendsResponse response  = null ;
		if(stringJson != null){
			try{
				response = new Gson().fromJson(stringJson, GetPenFriendsResponse.class);
			}catch (JsonSyntaxException e) {
				throw new JSONException(e.getMessage());
			}
		}
		return response;
	}
	
	public static ArrayList<Party> parsePartys(String stringJson) throws JSONException {
		PartysResponse response = new PartysResponse();
		if (stringJson != null) {
			try {
				response = new Gson().fromJson(stringJson, PartysResponse.class);
			} catch (JsonSyntaxException e) {
				throw new JSONException(e.getMessage());
			}
		}
				
		// Returns only the list and drops the wrapper; for null input the list comes from a
		// default PartysResponse.
		return response.getPartys();
	}
	
	public static CheckBlockResponse parseUserBlock(String stringJson) throws JSONException {
		CheckBlockResponse response = new CheckBlockResponse();
		if (stringJson != null) {
			try {
				response = new Gson().fromJson(stringJson, CheckBlockResponse.class);
			} catch (JsonSyntaxException e) {
				throw new JSONException(e.getMessage());
			}
		}
		return response;
	}


}
