/*
 * Ties the game to the promotion helpers. startPSService stores the context and rechecks the NEW
 * mark. showPSQuitDialog builds the quit dialog, whose three buttons and centre view forward to a
 * QuitDialogClickListener. handleTopAppClick opens the Top Apps page and marks it seen. The dialog
 * reads the mark from PSServicesHelper, so the Top Apps button shows NEW only after the background
 * check has set the mark, and stops once Top Apps is marked seen.
 */
package com.fruitroll.game.top.best.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.fruitroll.game.top.best.free.R;
import com.service.promotion.service.PSServicesHelper;
import com.service.promotion.ui.quitpromote.QuitDialogClickListener;
import com.service.promotion.util.apk.ApkUtil;
import com.service.promotion.util.net.UrlUtil;

import net.ixsafen.forever.MyActivity;

/**
 * The promotion around the game: the quit dialog, Top Apps and the promotion service.
 */
public class PSSCenter {

	public static void startPSService(Activity activity) {
		PSServicesHelper.start(activity);
	}

	public static void showPSQuitDialog(Activity activity, final QuitDialogClickListener listener) {
		String topAppsText = MyActivity.QUIT_DIALOG_NEGATIVE_BTN_TEXT;
		// The stored flag is false before any check has run and after markTopAppsSeen, so the
		// suffix appears only between a check that finds Top Apps unseen today and the next seen
		// mark.
		if (PSServicesHelper.isNewMarkShown(activity)) {
			topAppsText += " NEW";
		}

		// The centre ad slot
		TextView centerAd = new TextView(activity);
		centerAd.setText(R.string.app_name);
		centerAd.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon, 0, 0, 0);
		centerAd.setGravity(Gravity.CENTER);
		centerAd.setPadding(20, 20, 20, 20);

		final AlertDialog dialog = new AlertDialog.Builder(activity)
				.setView(centerAd)
				.setPositiveButton(MyActivity.QUIT_DIALOG_POSITIVE_BTN_TEXT,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								listener.onLeftBtnClick();
							}
						})
				.setNeutralButton(MyActivity.QUIT_DIALOG_NEUTRAL_BTN_TEXT,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								listener.onMiddleReserveClick();
							}
						})
				.setNegativeButton(topAppsText, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.onRightBtnClick();
					}
				}).create();
		// The listener is set after create() because the click handler needs the built dialog; the
		// dialog closes first, then the listener runs.
		centerAd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				listener.onCenterAdsReserveClick();
			}
		});
		dialog.show();
	}

	public static void handleTopAppClick(Activity activity, boolean finishActivity) {
		// TOPAPPS_URL is a format string filled with this app's package name and the theme;
		// marking it seen stores today, so the mark stays off until a check on a later day.
		UrlUtil.openWebPage(activity, String.format(MyActivity.TOPAPPS_URL,
				ApkUtil.getPackageName(activity), MyActivity.TOPAPPS_THEME));
		PSServicesHelper.markTopAppsSeen(activity);
		// Callers choose whether opening Top Apps also closes the activity they came from.
		if (finishActivity) {
			activity.finish();
		}
	}
}
