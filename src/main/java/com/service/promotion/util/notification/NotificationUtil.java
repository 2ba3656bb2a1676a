/*
 * Builds and posts an auto-cancelling notification with the app's own icon, the given title and
 * text, and the given click and clear intents.
 */
package com.service.promotion.util.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

public class NotificationUtil {

	// deleteIntent may be null: nothing is then sent when the user clears the notification.
	public static void post(Context context, int id, String title, String text,
			PendingIntent contentIntent, PendingIntent deleteIntent) {
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(context.getApplicationInfo().icon)
				.setContentTitle(title)
				.setContentText(text)
				.setContentIntent(contentIntent)
				.setDeleteIntent(deleteIntent)
				.setAutoCancel(true)
				.build();
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Posting again with the same id replaces the earlier notification instead of adding
		// another.
		manager.notify(id, notification);
	}
}
