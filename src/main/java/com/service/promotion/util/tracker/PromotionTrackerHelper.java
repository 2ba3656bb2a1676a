/*
 * Passes an across-promotion notification event to GATrackHelper, with the action's enum name as
 * the event action; the test logs it as source/dest/Click_Notification/1.
 */
package com.service.promotion.util.tracker;

import android.content.Context;

import net.ixsafen.forever.GATrackHelper;

public class PromotionTrackerHelper {

	public enum Action {
		Click_Notification,
	}

	public static void trackEventForAcrossPromoteNotificationCheckAccount(Context context,
			String sourcePackageName, String destPackageName, Action action, int value) {
		GATrackHelper.trackEventForNotificationCheckAccount(context, sourcePackageName,
				destPackageName, action.toString(), value);
	}
}
