package com.eltatro.messaging;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.util.Log;

import com.eltatro.connection.CallBack;
import com.eltatro.database.Query;
import com.eltatro.model.MessageUtils;
import com.eltatro.model.NotificationItem;
import com.eltatro.model.Response;
import com.eltatro.model.ResponseHandler;
import com.eltatro.model.ResponseHistory;
import com.eltatro.utils.GlobalVariable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * Manages pusher messages: sending private messages, receiving them and
 * fetching the message history
 */
public class MessagingBus extends GlobalVariable {

	/**
	 * Listener that receives the incoming messages and the message history,
	 * posted on the main thread
	 */
	public interface PushListener {
		void newResponse(final Response uResponse);

		void newResponse(final ResponseHistory response);
	}

	private Location currentLocation;

	private PushListener mListener;

	/**
	 * Active remote user on the screen
	 */
	String remoteUserIdFromActivity = "";

	/********** Messaging ********************/
	private Handler mHandler = new Handler();
	public Context context;

	ArrayList<NotificationItem> notificationList = new ArrayList<NotificationItem>();

	public MessagingBus() {
		super();
		context = getInstance();

	}

	/**
	 * Callbacks for history.
	 */
	final CallBack historyClbck = new CallBack() {

		@Override
		public void onResult(String data) {
			processMessageHistory(data);
		}

		@Override
		public void onProgress() {

		}

		@Override
		public void onCancel() {

		}
	};

	/**
	 * Call Backs for sent messages
	 */
	final CallBack sendMsgClbck = new CallBack() {

		@Override
		public void onResult(String data) {
			processReceiveMessage(data);
		}

		@Override
		public void onProgress() {

		}

		@Override
		public void onCancel() {

		}
	};

	/**
	 * This method is invoked when a message is received from the server This
	 * method takes the information regarding to the message type And passes
	 * it on to the listener
	 * 
	 * @param message
	 */
	public boolean processReceiveMessage(String message) {
		Log.w("PUSHER", "Received message: " + message);
		if ((message == null) || message.equals("")) {
			return false;
		}

		try {
			ResponseHandler first = ResponseHandler.deserialize(message);
			if ("spm".equals(first.getMethod())
					|| "block".equals(first.getMethod())) {
				final Response text = Response.deserialize(message);
				return processTextMessage(text);
			} else if ("otc".equals(first.getMethod())) {
				final Response otc = Response.deserialize(message);
				if (!otc.getUserId().equals("-1") && (mListener != null)) {
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							mListener.newResponse(otc);
						}
					});

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public synchronized void setListener(PushListener listener) {
		this.mListener = listener;
	}

	/**
	 * When user is fetched and sets the remote user on the Screen
	 * 
	 * @param remoteUserIdFromActivity
	 */
	public synchronized void setRemoteUser(String remoteUserIdFromActivity) {

		this.remoteUserIdFromActivity = remoteUserIdFromActivity;
	}

	public synchronized void setUserHistoryMsgId(String userId, int msgId) {

		try {
			if (userMessageUtilsMap.containsKey(userId)) {
				userMessageUtilsMap.get(userId).setMsgId(msgId);
			} else {
				MessageUtils msg = new MessageUtils();
				msg.setMsgId(msgId);
				userMessageUtilsMap.put(userId, msg);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized long getUserHistoryMsgId(String userId,
			boolean ignoreStored) {
		long ret = 0;
		if (userMessageUtilsMap.containsKey(userId) && !ignoreStored) {

			ret = userMessageUtilsMap.get(userId).getMsgId();

		} else {
			ret = 0;
		}
		return ret;
	}

	public long getXm() {

		return xm++;
	}

	/******************** Business Logic **************************/

	/**
	 * This is invoked when a text or built in action is selected
	 * 
	 * @param response
	 */
	public synchronized void addItem(Response response) {
		try {
			connector.sendPrivateMessage(sendMsgClbck, response);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized void addItem(ResponseHistory response) {
		connector.getMessageHistory(historyClbck, response.getMsgId(),
				response.getUserId());
	}

	/**
	 * Response for getting the message history
	 * 
	 * @param data
	 */
	private void processMessageHistory(String data) {
		try {

			final ResponseHistory response = ResponseHistory.deserialize(data);
			setUserHistoryMsgId(response.getUserId(),
					response.getMsgId());
			if (response.getMessages() != null) {
				Map<Long, Response> results = new LinkedHashMap<Long, Response>();
				for (Response resp : response.getMessages()) {
					if (resp.getUserId().equals(preferences.getUserId())) {
						resp.setIsSend(true);
						resp.setIsHistory(true);
					}
					results.put(getXm(), resp);
				}

				if (mListener != null) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mListener.newResponse(response);
						}
					});

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Records the unread message and passes it to the listener when the
	 * sender is the user on the screen
	 * 
	 * @param text
	 * @return true if the message was not shown on the screen
	 */
	private boolean processTextMessage(final Response text) {

		Log.w("PushSetvice", "processTextMessage");
		try {
			Query.insertUserWithUnreadMessages(text.getUserId());
			if ((mListener != null)
					&& remoteUserIdFromActivity.equals(text.getUserId())) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mListener.newResponse(text);
					}
				});
			} else {
				return true;
			}

		} catch (Exception e) {

			e.printStackTrace();
		}

		return false;

	}

	/**
	 * print the log for debug
	 * 
	 * @param log
	 */
	public void writeOnFile(String log) {
		try {
			File log2 = new File("/sdcard/Logs.txt");
			FileOutputStream fOut = new FileOutputStream(log2, true);
			OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
			myOutWriter.append(log);

			myOutWriter.close();
			fOut.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the stack trace of the throwable and its causes as text
	 * 
	 * @param e
	 */
	public String logln(Throwable e) {
		StringBuilder sb = new StringBuilder();
		sb.append("\n");
		sb.append(e.toString());
		StackTraceElement[] trace = e.getStackTrace();
		for (int i = 0; i < trace.length; ++i)
			sb.append("\n\tat " + trace[i]);
		Throwable cause = e.getCause();
		if (cause != null)
			logAsCause(sb, cause, trace);
		return sb.toString();
	}

	private void logAsCause(StringBuilder sb, Throwable cause,
			StackTraceElement[] parent_trace) {
		StackTraceElement[] trace = cause.getStackTrace();
		int m = trace.length - 1;
		int n = parent_trace.length - 1;
		while (m >= 0 && n >= 0 && trace[m].equals(parent_trace[n])) {
			m--;
			n--;
		}
		int duplicates = trace.length - 1 - m;
		sb.append("\nCaused by: " + cause);
		for (int i = 0; i <= m; ++i)
			sb.append("\n\tat " + trace[i]);
		if (duplicates != 0)
			sb.append("\n\t... " + duplicates + " more");
		cause = cause.getCause();
		if (cause != null)
			logAsCause(sb, cause, trace);
	}

	public String getDate() {
		String date = "00-00-0000 00:00";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
			date = sdf.format(new Date());

		} catch (Exception e) {
		}
		return date;
	}

}
