/*
 * Detects server error replies and shows them in a custom long toast, builds photo URLs and
 * formats distances. The static fields take GlobalVariable's preferences and context once, when
 * the class first loads. initializeErrorCodes must run before showErrorToast or isErrorResponse
 * can display anything, because it creates the toast and its text view.
 */
package com.eltatro.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.eltatro.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class SocialHelper {

	public static HashMap<String, String> errorCodes = new HashMap<String, String>();
	private static Toast errorToast;
	private static TextView errorTv;

	private static Preferences preferences = GlobalVariable.preferences;
	private static Context gb = GlobalVariable.getInstance();
	private static NumberFormat numberInstance = DecimalFormat
			.getNumberInstance(Locale.ENGLISH);

	

	public static boolean isErrorResponse(String response) {
		boolean isError = false;
		try {
			// Any JSON object with an "error" key counts as an error; text that is not a JSON
			// object throws and falls through to return false.
			isError = new JSONObject(response).has("error");
			if (isError) {
				

				com.eltatro.model.Error error = new Gson().fromJson(
						response, com.eltatro.model.Error.class);
				// Known messages map to localized text; for unknown ones, a raw ":403," in the
				// response triggers a fresh sign-in with the stored email and password before the
				// generic message is shown.
				if (errorCodes.containsKey(error.getErrorMessage())) {
					showErrorToast(errorCodes.get(error.getErrorMessage()));
				} else {
					if (response.contains(":403,")) {
						GlobalVariable.connector.signIn(
								GlobalVariable.preferences.getUserEmail(),
								GlobalVariable.preferences.getUserPassword());
					}
					showErrorToast(gb.getString(R.string.error_occured_try_again));
				}

				Log.w("responseErrorCheck", response);
				return true;
			}
		} catch (Exception e) {
			// If the exception comes after the error key was found, isError is already true and is
			// still returned.
			e.printStackTrace();
		}
		return isError;
	}

	

	public static String getUserMainImageUrlFromUserIdOriginal(String userId) {
		String imageUrl = null;

		try {
			imageUrl = Const.URL_DOWNLOAD_FOTO + userId;
			Log.w("Foto Requested", imageUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return imageUrl;
	}



	public static void initializeErrorCodes() {
		errorCodes.put("wrong_credentials",
				gb.getString(R.string.wrong_credentials));

		LinearLayout ll = new LinearLayout(gb);
		ll.setBackgroundResource(R.drawable.error_toas_background);
		ll.setPadding(5, 5, 5, 5);

		errorTv = new TextView(gb);
		errorTv.setTextColor(Color.WHITE);
		errorTv.setTextSize(15);
		errorTv.setGravity(Gravity.CENTER_VERTICAL);
		errorTv.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
		errorTv.setText("");
		ll.addView(errorTv);

		errorToast = new Toast(gb);
		errorToast.setView(ll);
		errorToast.setDuration(Toast.LENGTH_LONG);
	}

	public static void showErrorToast(String text) {
		errorTv.setText(text);
		errorToast.show();
	}

	public static String getDistString(Long dist) {

		String distString = "";

		numberInstance.setMaximumFractionDigits(2);

		if (dist != null) {
			try {
				// Up to 1000 gives whole metres, e.g. 850 becomes "850m"; above that it divides by
				// 1000 as a float and keeps at most two decimals with an English point, so 1234
				// becomes "1.23km". A null distance returns an empty string.
				if (dist <= 1000) {
					distString = dist + "m";
				} else {
					distString = numberInstance.format(dist / 1000f) + "km";
					Log.w("diiiist", distString);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return distString;
	}
}
