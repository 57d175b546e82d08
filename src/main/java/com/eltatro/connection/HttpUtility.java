/*
 * Sends GET and POST requests over HttpURLConnection and returns the response body as text. Both
 * POST forms turn their input into a UTF-8 byte body with a content type, then pass it, like GET,
 * to execute. execute opens the connection, sets the timeouts and the session header from
 * GlobalVariable.preferences, writes any body, and reads the normal or error stream depending on
 * the status. Each call opens and disconnects its own connection, so nothing is kept between
 * calls.
 */
package com.eltatro.connection;

import android.util.Log;

import com.eltatro.utils.GlobalVariable;

import cz.msebera.android.httpclient.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

/*
 * The http calls behind HTTPAsyncTask.
 * Every request carries the stored session as the header X-Auth-Token.
 * The response body is returned as a String, for error statuses too
 * (the server writes its error json into it); null when the server can't be reached.
 */
public class HttpUtility
{
	private static final String TAG = "HttpUtility";
	private static final String SESSION_HEADER = "X-Auth-Token";
	private static final String CHARSET = "UTF-8";
	/**
	 * In milliseconds: 15 s to connect and 30 s between reads. A timeout is an IOException, so
	 * execute returns null for it.
	 */
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	public static String GET(String url)
	{
		return execute(url, "GET", null, null);
	}

	/*
	 * POST of the params, form-encoded
	 */
	public static String POST(String url, List<NameValuePair> params)
	{
		StringBuilder form = new StringBuilder();
		try
		{
			for (NameValuePair pair : params)
			{
				// The '&' goes only between pairs, so a=1 and b="x y" give a=1&b=x+y.
				if (form.length() > 0)
				{
					form.append('&');
				}
				form.append(URLEncoder.encode(pair.getName(), CHARSET));
				form.append('=');
				form.append(URLEncoder.encode(pair.getValue(), CHARSET));
			}
			return execute(url, "POST", "application/x-www-form-urlencoded; charset=UTF-8", form.toString().getBytes(CHARSET));
		} catch (IOException e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/*
	 * POST of the json as the request body
	 */
	public static String POST(String url, JSONObject json)
	{
		try
		{
			return execute(url, "POST", "application/json", json.toString().getBytes(CHARSET));
		} catch (IOException e)
		{
			e.printStackTrace();
			return null;
		}
	}

	private static String execute(String url, String method, String contentType, byte[] body)
	{
		HttpURLConnection connection = null;
		try
		{
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod(method);
			connection.setConnectTimeout(CONNECT_TIMEOUT);
			connection.setReadTimeout(READ_TIMEOUT);
			connection.setUseCaches(false);

			connection.setRequestProperty(SESSION_HEADER, GlobalVariable.preferences.getUserSession());

			// Only the POST forms pass a body, so GET sends no Content-Type and never opens the
			// output stream.
			if (body != null)
			{
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", contentType);
				OutputStream out = connection.getOutputStream();
				try
				{
					out.write(body);
				} finally
				{
					out.close();
				}
			}

			int status = connection.getResponseCode();
			// From status 400 up, getInputStream throws, so the error stream is read and the
			// caller gets the server's error JSON. getErrorStream can return null, which readAll
			// turns into an empty string.
			InputStream in = status >= HttpURLConnection.HTTP_BAD_REQUEST ? connection.getErrorStream() : connection.getInputStream();
			String result = readAll(in);
			Log.d(TAG, method + " " + url + " -> " + status);
			return result;
		} catch (IOException e)
		{
			Log.w(TAG, method + " " + url + " failed: " + e);
			return null;
		} finally
		{
			// The connection is null when new URL or openConnection threw, so there is nothing to
			// disconnect.
			if (connection != null)
			{
				connection.disconnect();
			}
		}
	}

	private static String readAll(InputStream in) throws IOException
	{
		if (in == null)
		{
			return "";
		}
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1)
			{
				bytes.write(buffer, 0, read);
			}
			return bytes.toString(CHARSET);
		} finally
		{
			in.close();
		}
	}
}
