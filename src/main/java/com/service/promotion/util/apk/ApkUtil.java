/*
 * Answers package questions for a context: its own package name, and whether another package is
 * installed.
 */
package com.service.promotion.util.apk;

import android.content.Context;
import android.content.pm.PackageManager;

public class ApkUtil {
	private static final String GOOGLE_PLAY_PACKAGE_NAME = "com.android.vending";

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	public static boolean isInstalled(Context context, String packageName) {
		// getPackageInfo throws NameNotFoundException for an absent package, and that is turned
		// into false.
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean isInstalledGooglePlay(Context context) {
		return isInstalled(context, GOOGLE_PLAY_PACKAGE_NAME);
	}
}
