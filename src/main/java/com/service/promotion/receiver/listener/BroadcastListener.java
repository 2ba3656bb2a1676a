/*
 * Callbacks a promotion handler gets for user-present, notification-click and notification-clear
 * broadcasts; a handler may leave any of them empty.
 */
package com.service.promotion.receiver.listener;

import android.content.Context;
import android.content.Intent;

public interface BroadcastListener {

	void onUserPresentEvent(Context context);

	void onAppLaunchEvent(Context context, Intent intent);

	void onUserClearNotification(Context context, Intent intent);
}
