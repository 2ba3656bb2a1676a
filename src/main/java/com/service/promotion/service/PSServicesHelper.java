/*
 * Stores the Top Apps NEW mark in private preferences. start keeps the application context and
 * launches a background check, which sets the flag true when the stored seen-day differs from
 * today. isNewMarkShown only reads the stored flag, so it is false until a check has run.
 * markTopAppsSeen writes today with the flag false.
 */
package com.service.promotion.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.service.promotion.util.log.LogHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Keeps the state of the promotion: the NEW mark on Top Apps shows while Top Apps was not seen
 * today.
 */
public class PSServicesHelper {
	private static final String TAG = PSServicesHelper.class.getSimpleName();

	private static final String PREFS_NAME = "promotion_service";
	private static final String KEY_TOP_APPS_SEEN_DAY = "top_apps_seen_day";
	private static final String KEY_SHOW_NEW_MARK = "show_new_mark";

	private static Context sContext = null;

	public static void start(Context context) {
		// The application context outlives any activity passed in, so the later async checks can
		// use it.
		sContext = context.getApplicationContext();
		checkNewMarkShowStateAsync();
	}

	public static void checkNewMarkShowStateAsync() {
		final Context context = sContext;
		// Before start there is no context, so the check is logged and skipped.
		if (context == null) {
			LogHelper.e(TAG, "promotion service not started, NEW mark state not checked");
			return;
		}
		new Thread() {
			public void run() {
				SharedPreferences sp = getPreferences(context);
				// A missing seen-day never equals today, so a fresh install shows the mark.
				boolean show = !today().equals(sp.getString(KEY_TOP_APPS_SEEN_DAY, null));
				// commit writes synchronously on the worker thread; tests wait for the log line
				// after it.
				sp.edit().putBoolean(KEY_SHOW_NEW_MARK, show).commit();
				LogHelper.d(TAG, "NEW mark shows: " + show);
			}
		}.start();
	}

	public static boolean isNewMarkShown(Context context) {
		return getPreferences(context).getBoolean(KEY_SHOW_NEW_MARK, false);
	}

	public static void markTopAppsSeen(Context context) {
		getPreferences(context).edit().putString(KEY_TOP_APPS_SEEN_DAY, today())
				.putBoolean(KEY_SHOW_NEW_MARK, false).commit();
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	private static String today() {
		return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
	}
}
