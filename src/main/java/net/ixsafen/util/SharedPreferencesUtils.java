/*
 * Keeps the coin count as one int in private preferences, defaulting to 0.
 */
package net.ixsafen.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {
	private static final String PREFS_NAME = "fruitroll_coins";
	private static final String KEY_COINS = "coins";

	public static int getCoinsCount(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(KEY_COINS, 0);
	}

	// delta may be negative: spending takes coins away.
	public static void addCoinsCount(Context context, int delta) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Reads then writes in two steps; for example 7 plus -5 stores 2, and the sum is stored as
		// it is, so a large negative delta leaves a negative count.
		sp.edit().putInt(KEY_COINS, sp.getInt(KEY_COINS, 0) + delta).commit();
	}
}
