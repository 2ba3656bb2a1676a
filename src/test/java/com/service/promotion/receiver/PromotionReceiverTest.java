/*
 * Robolectric tests for the promotion broadcasts. Each test starts the promotion service on the
 * application and waits for the background NEW mark check. It then sends broadcasts and inspects
 * the shadow notification manager, the started activities and the logs. The tests cover both
 * notifications on user-present, clicking and clearing Top Apps, the three outcomes of an
 * across-promotion click, and the refresh broadcast.
 */
package com.service.promotion.receiver;

import static net.ixsafen.forever.GameTest.countLogs;
import static net.ixsafen.forever.GameTest.idle;
import static net.ixsafen.forever.GameTest.waitForLog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import com.fruitroll.game.top.best.free.R;
import com.service.promotion.model.acrosspromote.AcrossPromoteAdInfo;
import com.service.promotion.model.topapps.TopAppAdInfo;
import com.service.promotion.service.PSServicesHelper;

import net.ixsafen.forever.MyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PromotionReceiverTest {
	/**
	 * Must match the promote_app_package resource, since the handler reads the name from there and
	 * the first test installs it.
	 */
	private static final String PROMOTED = "com.fruit.battle.phoenix";
	/**
	 * Must equal the promote_app_market_url resource, which the handler puts in the ad it posts.
	 */
	private static final String PROMOTED_MARKET_URL = "market://details?id=com.fruit.battle.phoenix&referrer=fruitroll";

	private Application app;
	private NotificationManager notifications;

	@Before
	public void startPromotionService() throws Exception {
		app = RuntimeEnvironment.getApplication();
		notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		PSServicesHelper.start(app);
		// Fresh preferences have no seen-day, so the check sets the mark; waiting keeps later
		// reads from racing the worker thread.
		waitForLog("PSServicesHelper", "NEW mark shows: true");
	}

	private void broadcast(Intent intent) {
		app.sendBroadcast(intent);
		// Running the main looper lets the receivers handle the broadcast before anything is
		// asserted.
		idle();
	}

	private Notification posted(String title) {
		// Finds a notification by its title extra, or returns null when none matches; the titles
		// come from the string resources.
		for (Notification notification : shadowOf(notifications).getAllNotifications()) {
			if (title.equals(notification.extras.getString(Notification.EXTRA_TITLE))) {
				return notification;
			}
		}
		return null;
	}

	private Intent clickAcrossPromoteAd(AcrossPromoteAdInfo info) {
		// Built without a package, unlike the handler's intent, and still reaches this app's
		// receiver.
		return new Intent("com.promotion.action.CLICK_ACROSS_PROMOTE_AD").putExtra("keyAcrossPromoteAd", info);
	}

	@Test
	public void userPresentPostsTheAcrossPromotionAndTopApps() {
		broadcast(new Intent(Intent.ACTION_USER_PRESENT));
		// Two notifications are posted, because the promoted app is not installed and the mark is
		// on.
		assertEquals(2, shadowOf(notifications).size());
		// The small icon is the app's own, since NotificationUtil takes it from the application
		// info.
		assertEquals(R.drawable.icon, posted("Fruit Battle").icon);
		assertNotNull(posted("Top Apps"));

		// Once the promoted app is installed it is promoted no more.
		notifications.cancelAll();
		PackageInfo promoted = new PackageInfo();
		promoted.packageName = PROMOTED;
		shadowOf(app.getPackageManager()).installPackage(promoted);
		broadcast(new Intent(Intent.ACTION_USER_PRESENT));
		assertNull(posted("Fruit Battle"));
		// Top Apps still posts, since nothing has cleared the mark.
		assertNotNull(posted("Top Apps"));
	}

	@Test
	public void topAppsNotificationLaunchesTheGameAndClearingEndsItForTheDay() throws Exception {
		broadcast(new Intent(Intent.ACTION_USER_PRESENT));
		Notification topApps = posted("Top Apps");
		// Clicking sends the launch broadcast, which starts the launcher activity with the tag
		// copied onto it.
		topApps.contentIntent.send();
		idle();
		Intent launched = shadowOf(app).getNextStartedActivity();
		assertEquals(MyActivity.class.getName(), launched.getComponent().getClassName());
		assertTrue(launched.getSerializableExtra(BootReceiver.EXTRA_CONTENT) instanceof TopAppAdInfo);

		// A clear naming another package is ignored, so the mark stays on.
		broadcast(new Intent(BootReceiver.ACTION_USER_CLEARN_NOTIFY).putExtra("keyExtraContent", "com.other.game")
				.putExtra(BootReceiver.EXTRA_CONTENT, new TopAppAdInfo()));
		assertTrue(PSServicesHelper.isNewMarkShown(app));

		// The real delete intent names this package, so it marks Top Apps seen for today.
		topApps.deleteIntent.send();
		idle();
		assertFalse(PSServicesHelper.isNewMarkShown(app));
		notifications.cancelAll();
		broadcast(new Intent(Intent.ACTION_USER_PRESENT));
		// With the mark off, only the across promotion is posted.
		assertNull(posted("Top Apps"));
		assertNotNull(posted("Fruit Battle"));
	}

	@Test
	public void acrossPromoteClickIsTrackedAndOpensTheStoreTheApkOrThePromotedApp() throws Exception {
		broadcast(new Intent(Intent.ACTION_USER_PRESENT));
		posted("Fruit Battle").contentIntent.send();
		idle();
		// Tracked once, with value 1, as source, destination and action joined by slashes.
		assertEquals(1, countLogs("GoogleAnalyticsTracker",
				"event " + app.getPackageName() + "/" + PROMOTED + "/Click_Notification/1"));
		// With no apk link and no boot, the click opens the ad's store link.
		assertEquals(PROMOTED_MARKET_URL, shadowOf(app).getNextStartedActivity().getDataString());

		// No Play Store here: the apk is fetched in the browser.
		broadcast(clickAcrossPromoteAd(new AcrossPromoteAdInfo(app.getPackageName(), PROMOTED, false, null,
				PROMOTED_MARKET_URL, "http://apps.example/battle.apk")));
		assertEquals("http://apps.example/battle.apk", shadowOf(app).getNextStartedActivity().getDataString());

		// An ad that boots the promoted app starts it once it is installed.
		ComponentName battle = new ComponentName(PROMOTED, PROMOTED + ".Main");
		// An activity with a MAIN/LAUNCHER filter makes the package launchable, so a launch intent
		// can be found for it.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(battle);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(battle, launcher);
		broadcast(clickAcrossPromoteAd(new AcrossPromoteAdInfo(app.getPackageName(), PROMOTED, true, "level=3",
				PROMOTED_MARKET_URL, null)));
		Intent game = shadowOf(app).getNextStartedActivity();
		assertEquals(battle, game.getComponent());
		// The boot parameter arrives on the started app under EXTRA_CONTENT.
		assertEquals("level=3", game.getStringExtra(BootReceiver.EXTRA_CONTENT));
	}

	@Test
	public void refreshRecomputesTheNewMark() throws Exception {
		// Forces the flag off so that only the refresh can turn it on; no seen-day is stored, so
		// it comes back true.
		app.getSharedPreferences("promotion_service", 0).edit().putBoolean("show_new_mark", false).commit();
		// Clearing the logs makes the wait see only this refresh's line, not the one from setup.
		ShadowLog.clear();
		broadcast(new Intent("com.promotion.action.REFRESH_NEW_MARK_STATE"));
		waitForLog("PSServicesHelper", "NEW mark shows: true");
		assertTrue(PSServicesHelper.isNewMarkShown(app));
	}
}
