/*
 * Stand-in for the Google Analytics tracker (an analytics service, not rebuilt here): it queues
 * the page views and events of its session and, at dispatch, hands them on to the log.
 */
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalyticsTracker {
	private static final String TAG = "GoogleAnalyticsTracker";

	private static GoogleAnalyticsTracker sInstance;

	private final List<String> mHits = new ArrayList<String>();
	private String mAccountId;
	private boolean mDebug;

	public static GoogleAnalyticsTracker getInstance() {
		if (sInstance == null) {
			sInstance = new GoogleAnalyticsTracker();
		}
		return sInstance;
	}

	public void setDebug(boolean debug) {
		mDebug = debug;
	}

	public void startNewSession(String accountId, Context context) {
		mAccountId = accountId;
		Log.d(TAG, "session started: " + accountId);
	}

	public void trackPageView(String page) {
		mHits.add("page view " + page);
	}

	public void trackEvent(String category, String action, String label, int value) {
		mHits.add("event " + category + "/" + action + "/" + label + "/" + value);
	}

	/**
	 * This always returns true and logs every queued hit at once. The real tracker sends hits in
	 * the background and returns false while a dispatch is already running.
	 */
	public boolean dispatch() {
		for (String hit : mHits) {
			Log.d(TAG, "dispatched to " + mAccountId + (mDebug ? " (debug): " : ": ") + hit);
		}
		mHits.clear();
		return true;
	}

	public void stopSession() {
		Log.d(TAG, "session stopped: " + mAccountId);
		mAccountId = null;
	}
}
