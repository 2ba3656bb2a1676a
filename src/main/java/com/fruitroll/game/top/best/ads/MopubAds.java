/*
 * Wraps MoPub ads for one activity. A banner view is given its unit id and loaded at once. An
 * interstitial is built for the activity, loaded with the caller's listener, and later checked,
 * shown and destroyed. Both ads live in fields, so initBannerAds and initFullScreenAds must run
 * before the ready, show and destroy calls that use them.
 */
package com.fruitroll.game.top.best.ads;

import android.app.Activity;

import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;

public class MopubAds {
	private static final String BANNER_AD_UNIT_ID = "fruitroll-banner";
	private static final String INTERSTITIAL_AD_UNIT_ID = "fruitroll-interstitial";

	private Activity mActivity;
	private MoPubView mBannerView;
	private MoPubInterstitial mInterstitial;

	public MopubAds(Activity activity) {
		mActivity = activity;
	}

	public void initBannerAds(MoPubView bannerView) {
		mBannerView = bannerView;
		mBannerView.setAdUnitId(BANNER_AD_UNIT_ID);
		mBannerView.loadAd();
	}

	/**
	 * A new interstitial replaces the field on each call; loading starts right away and its result
	 * reaches the listener.
	 */
	public void initFullScreenAds(SimpleInterstitialAdListener listener) {
		mInterstitial = new MoPubInterstitial(mActivity, INTERSTITIAL_AD_UNIT_ID);
		mInterstitial.setInterstitialAdListener(listener);
		mInterstitial.load();
	}

	public boolean isInterstitialAdReady() {
		return mInterstitial.isReady();
	}

	public void showInterstitialAd() {
		mInterstitial.show();
	}

	/**
	 * Needs both init methods to have run, since it releases the banner and the interstitial in
	 * turn.
	 */
	public void destroyAds() {
		mBannerView.destroy();
		mInterstitial.destroy();
	}

	/**
	 * Empty callbacks, so that a caller overrides only the ones it needs.
	 */
	public static abstract class SimpleInterstitialAdListener implements
			MoPubInterstitial.InterstitialAdListener {

		public void onInterstitialLoaded(MoPubInterstitial interstitial) {
		}

		public void onInterstitialShown(MoPubInterstitial interstitial) {
		}

		public void onInterstitialDismissed(MoPubInterstitial interstitial) {
		}
	}
}
