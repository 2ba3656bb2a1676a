/*
 * Receives the quit dialog's clicks; PSSCenter maps the positive, neutral and negative buttons and
 * the centre view to these four.
 */
package com.service.promotion.ui.quitpromote;

/**
 * The quit dialog's callbacks: Quit (left), Share (middle), Top Apps (right) and the centre ad slot.
 */
public interface QuitDialogClickListener {

	void onLeftBtnClick();

	void onCenterAdsReserveClick();

	void onMiddleReserveClick();

	void onRightBtnClick();
}
