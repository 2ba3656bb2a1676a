/*
 * On each user-present event, posts one notification promoting the app named in resources, unless
 * that package is already installed. Clicking it sends a broadcast back to this app carrying an
 * AcrossPromoteAdInfo with the store link and no boot or apk data. Launch and clear events do
 * nothing here.
 */
package com.service.promotion.receiver.handle;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.fruitroll.game.top.best.free.R;
import com.service.promotion.model.acrosspromote.AcrossPromoteAdInfo;
import com.service.promotion.receiver.listener.BroadcastListener;
import com.service.promotion.util.apk.ApkUtil;
import com.service.promotion.util.notification.NotificationUtil;

/**
 * The across-promotion notification for the app in res/values/promotion.xml, while that app is
 * not installed.
 */
public class AcrossPromoteHandler implements BroadcastListener {
	private static final int NOTIFICATION_ID = 2;

	public void onUserPresentEvent(Context context) {
		String destPackageName = context.getString(R.string.promote_app_package);
		// Checked on every event, so the notification stops once the promoted app is installed.
		if (ApkUtil.isInstalled(context, destPackageName)) {
			return;
		}
		AcrossPromoteAdInfo info = new AcrossPromoteAdInfo(ApkUtil.getPackageName(context),
				destPackageName, false, null, context.getString(R.string.promote_app_market_url), null);
		Intent intent = new Intent("com.promotion.action.CLICK_ACROSS_PROMOTE_AD");
		// Limiting the broadcast to this package keeps the click inside this app's receivers.
		intent.setPackage(ApkUtil.getPackageName(context));
		intent.putExtra("keyAcrossPromoteAd", info);
		// No delete intent, so clearing this notification sends nothing; id 2 keeps it apart from
		// the Top Apps notification, which uses 1.
		NotificationUtil.post(context, NOTIFICATION_ID, context.getString(R.string.promote_app_title),
				context.getString(R.string.promote_app_text), PendingIntent.getBroadcast(context,
						NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT), null);
	}

	public void onAppLaunchEvent(Context context, Intent intent) {
	}

	public void onUserClearNotification(Context context, Intent intent) {
	}
}
