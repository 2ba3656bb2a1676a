/*
 * Opens and closes a FlurryAgent analytics session for a given context, and passes the fixed key
 * only when a session starts.
 */
package com.fruitroll.game.top.best.ads;

import android.content.Context;

import com.flurry.android.FlurryAgent;

public class Flurry {
	private static final String FLURRY_API_KEY = "FRUITROLL_FLURRY_KEY";

	public static void onStartSession(Context context) {
		FlurryAgent.onStartSession(context, FLURRY_API_KEY);
	}

	public static void onEndSession(Context context) {
		FlurryAgent.onEndSession(context);
	}
}
