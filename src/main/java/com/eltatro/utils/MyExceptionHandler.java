package com.eltatro.utils;

import android.app.Activity;
import android.util.Log;

/**
 * Installs itself as the default handler for uncaught exceptions: logs the exception with the
 * screen that installed it, then hands it on to the handler that was the default before, so the
 * usual crash handling still happens.
 */
public class MyExceptionHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = MyExceptionHandler.class.getSimpleName();

	private final Thread.UncaughtExceptionHandler previousHandler;
	/**
	 * Only the screen's name is kept, not the Activity, so the handler does not hold on to
	 * finished screens.
	 */
	private final String screenName;

	public MyExceptionHandler(Activity activity) {
		screenName = activity.getClass().getSimpleName();
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Every screen creates one; taking over the earlier one's previous handler keeps the
		// handlers from chaining, so an exception is logged once.
		if (current instanceof MyExceptionHandler) {
			previousHandler = ((MyExceptionHandler) current).previousHandler;
		} else {
			previousHandler = current;
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "Uncaught exception in thread " + thread.getName() + " (screen " + screenName
				+ ")", ex);
		if (previousHandler != null) {
			previousHandler.uncaughtException(thread, ex);
		}
	}
}
