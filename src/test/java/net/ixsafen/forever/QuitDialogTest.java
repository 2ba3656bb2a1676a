/*
 * Tests the back-key quit dialog of MyActivity under Robolectric and checks each button by what it
 * does: which intents start, which log lines the ad and promotion code writes, whether the
 * activity finishes and whether the process is killed. Each test launches a fresh activity with
 * the GameTest helpers, presses back to get the dialog, then clicks a button and calls idle()
 * before asserting. Log checks match exact message text, so the assertions depend on the wording
 * the stubs print. The Top Apps tests wait for the NEW-mark check to log before opening the
 * dialog, because the negative button's label depends on that check.
 */
package net.ixsafen.forever;

import static net.ixsafen.forever.GameTest.countLogs;
import static net.ixsafen.forever.GameTest.idle;
import static net.ixsafen.forever.GameTest.launch;
import static net.ixsafen.forever.GameTest.waitForLog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Process;
import android.view.KeyEvent;

import com.fruitroll.game.top.best.ads.PSSCenter;
import com.service.promotion.service.PSServicesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class QuitDialogTest {
	/**
	 * Both the Top Apps button and MSG_OPENURL must open exactly this address, so any change in
	 * how the app builds the URL breaks both assertions.
	 */
	private static final String TOP_APPS_PAGE =
			"http://www.gamehub.example/?currentpn=com.fruitroll.game.top.best.free&theme=Black";

	/**
	 * The assert requires onKeyDown to return true for back. Without it, getLatestAlertDialog
	 * could hand back a dialog from an earlier press.
	 */
	private static AlertDialog pressBack(MyActivity activity) {
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * getButton gives null until the dialog has been shown, so this helper only works on a dialog
	 * that pressBack has already opened.
	 */
	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		idle();
	}

	@Test
	public void backOpensTheQuitDialog() {
		AlertDialog dialog = pressBack(launch().get());
		assertTrue(dialog.isShowing());
		assertEquals("Quit", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		assertEquals("Share", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText());
		assertTrue(dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString().startsWith("Top Apps"));
		// The dialog's custom view being clickable is the centre slot that the share test clicks.
		assertTrue(shadowOf(dialog).getView().isClickable());
	}

	@Test
	public void quitShowsAReadyInterstitialFirstThenExits() {
		ActivityController<MyActivity> controller = launch();
		MyActivity activity = controller.get();
		click(pressBack(activity), AlertDialog.BUTTON_POSITIVE);
		// The stub logs "interstitial shown: <id>" only while it is ready, and showing clears that
		// readiness. That is why the count stays at 1 after the second Quit.
		assertEquals(1, countLogs("MoPubInterstitial", "interstitial shown"));
		assertTrue(activity.isFinishing());

		// The interstitial is used up: Quit now exits at once.
		shadowOf(activity).resetIsFinishing();
		click(pressBack(activity), AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, countLogs("MoPubInterstitial", "interstitial shown"));
		assertTrue(activity.isFinishing());

		// Driving the lifecycle to destroy must release the banner and the interstitial exactly
		// once each and kill this process.
		controller.pause().stop().destroy();
		assertEquals(1, countLogs("MoPubView", "banner destroyed"));
		assertEquals(1, countLogs("MoPubInterstitial", "interstitial destroyed"));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void shareAndTheCentreSlotOpenTheShareChooser() {
		MyActivity activity = launch().get();
		click(pressBack(activity), AlertDialog.BUTTON_NEUTRAL);
		// getNextStartedActivity removes the intent it returns, so the check after the second
		// click sees only the new chooser.
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());

		AlertDialog dialog = pressBack(activity);
		// Clicking the centre view must both dismiss the dialog and start a chooser.
		shadowOf(dialog).getView().performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void topAppsOpensItsPageAndClearsTheNewMark() throws Exception {
		MyActivity activity = launch().get();
		// If this log line has not appeared yet, the label would read plain "Top Apps" and the
		// assertion below would fail.
		waitForLog("PSServicesHelper", "NEW mark shows: true");
		AlertDialog dialog = pressBack(activity);
		assertEquals("Top Apps NEW", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
		click(dialog, AlertDialog.BUTTON_NEGATIVE);
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(TOP_APPS_PAGE, browser.getDataString());
		// A new dialog is built on this press, and once Top Apps has been clicked its label loses
		// " NEW".
		assertEquals("Top Apps", pressBack(activity).getButton(AlertDialog.BUTTON_NEGATIVE).getText());

		activity.mHandler.sendEmptyMessage(MyActivity.MSG_OPENURL);
		idle();
		assertEquals(TOP_APPS_PAGE, shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void newMarkStaysOffForTheDayOnceTopAppsIsSeen() throws Exception {
		MyActivity activity = launch().get();
		waitForLog("PSServicesHelper", "NEW mark shows: true");
		PSSCenter.handleTopAppClick(activity, true);
		assertTrue(activity.isFinishing());

		// Clearing the log means the "false" line matched below must come from this new check and
		// not from an earlier one.
		ShadowLog.clear();
		PSServicesHelper.checkNewMarkShowStateAsync();
		waitForLog("PSServicesHelper", "NEW mark shows: false");
		assertFalse(PSServicesHelper.isNewMarkShown(activity));
	}
}
