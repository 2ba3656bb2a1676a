/*
 * Posts the Top Apps notification on user-present while the NEW mark shows, with click and clear
 * intents that both come back to this app as broadcasts. The click comes back as onAppLaunchEvent,
 * which starts this app's launcher activity carrying the TopAppAdInfo tag. The clear comes back as
 * onUserClearNotification, which marks Top Apps seen, so the notification is not posted again that
 * day.
 */
package com.service.promotion.receiver.handle;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.fruitroll.game.top.best.free.R;
import com.service.promotion.model.topapps.TopAppAdInfo;
import com.service.promotion.receiver.BootReceiver;
import com.service.promotion.receiver.listener.BroadcastListener;
import com.service.promotion.service.PSServicesHelper;
import com.service.promotion.util.apk.ApkUtil;
import com.service.promotion.util.notification.NotificationUtil;

/**
 * The Top Apps notification: posted while the NEW mark shows, until it is cleared for the day.
 */
public class TopAppHandler implements BroadcastListener {
	private static final int NOTIFICATION_ID = 1;

	public void onUserPresentEvent(Context context) {
		if (!PSServicesHelper.isNewMarkShown(context)) {
			return;
		}
		// Both pending intents share request code 1 but differ in action, so they stay separate,
		// and FLAG_UPDATE_CURRENT only refreshes their extras.
		PendingIntent launch = PendingIntent.getBroadcast(context, NOTIFICATION_ID,
				createIntent(context, BootReceiver.ACTION_LAUNCH_APP), PendingIntent.FLAG_UPDATE_CURRENT);
		PendingIntent clear = PendingIntent.getBroadcast(context, NOTIFICATION_ID,
				createIntent(context, BootReceiver.ACTION_USER_CLEARN_NOTIFY), PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationUtil.post(context, NOTIFICATION_ID, context.getString(R.string.top_apps_notify_title),
				context.getString(R.string.top_apps_notify_text), launch, clear);
	}

	private Intent createIntent(Context context, String action) {
		Intent intent = new Intent(action);
		intent.setPackage(ApkUtil.getPackageName(context));
		// The package name goes in as an extra so the clear handler can tell this app's
		// notification from another's.
		intent.putExtra("keyExtraContent", ApkUtil.getPackageName(context));
		intent.putExtra(BootReceiver.EXTRA_CONTENT, new TopAppAdInfo());
		return intent;
	}

	public void onAppLaunchEvent(Context context, Intent intent) {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(
				ApkUtil.getPackageName(context));
		// Copies the tag from the clicked broadcast onto the launch intent, so the started
		// activity sees where it came from.
		launch.putExtra(BootReceiver.EXTRA_CONTENT,
				intent.getSerializableExtra(BootReceiver.EXTRA_CONTENT));
		context.startActivity(launch);
	}

	public void onUserClearNotification(Context context, Intent intent) {
		// Only a clear whose extra names this package counts; the test shows a clear naming
		// another game leaving the mark on.
		if (ApkUtil.getPackageName(context).equals(intent.getStringExtra("keyExtraContent"))) {
			PSServicesHelper.markTopAppsSeen(context);
		}
	}
}
