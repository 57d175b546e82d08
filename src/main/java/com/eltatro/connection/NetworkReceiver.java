/*
 * Logs in again with the stored email and password when a connectivity broadcast finds the active
 * network connected and more than three minutes have passed since the stored last-login timestamp.
 */
package com.eltatro.connection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.eltatro.utils.GlobalVariable;
import com.eltatro.utils.Preferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class NetworkReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent)
	{
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		Log.w("NetworkReceiver", "START");
		if (networkInfo != null
				&& networkInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTED)
		{			
			if(isOKtoSendLogin())
			{
				Log.w("NetworkReceiver", "LOGIN");
				// The timestamp is written before the request is sent, so a failed login still
				// starts the wait.
				GlobalVariable.preferences.setLastLoginTimestamp(NetworkReceiver.getCurrentTimeStamp());
				GlobalVariable.connector.signIn(GlobalVariable.preferences.getUserEmail(), GlobalVariable.preferences.getUserPassword());
			}
			
		}
	}
	
	public boolean isOKtoSendLogin()
	{
		long diff = 0;
		try
		{
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date loginDate = simpleDateFormat.parse(Preferences.getLastLoginTimestamp());
			Date currentDate = new Date();

				 diff =  currentDate.getTime() - loginDate.getTime();

		} catch (ParseException e)
		{
			e.printStackTrace();
			return false;
		}
		// toMinutes truncates, so four whole minutes are needed: 239,999 ms gives 3 and false,
		// 240,000 ms gives 4 and true; an unparseable stored timestamp returns false and no login
		// is sent.
		return TimeUnit.MILLISECONDS.toMinutes(diff) > 3;
	}
	
	public static String getCurrentTimeStamp(){
		try {

			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			return dateFormat.format(new Date());
		} catch (Exception e) {
			e.printStackTrace();

			return null;
		}
	}
}
