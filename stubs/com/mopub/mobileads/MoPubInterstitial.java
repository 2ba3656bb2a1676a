/*
 * Stand-in for MoPub's interstitial ad (an ad service, not rebuilt here): loading makes it ready,
 * and showing it, having no ad to show, tells the listener it was shown and then dismissed.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.util.Log;

public class MoPubInterstitial {
	private static final String TAG = "MoPubInterstitial";

	public interface InterstitialAdListener {
		void onInterstitialLoaded(MoPubInterstitial interstitial);

		void onInterstitialShown(MoPubInterstitial interstitial);

		void onInterstitialDismissed(MoPubInterstitial interstitial);
	}

	private final String mAdUnitId;
	private InterstitialAdListener mListener;
	private boolean mReady;

	public MoPubInterstitial(Activity activity, String adUnitId) {
		mAdUnitId = adUnitId;
	}

	public void setInterstitialAdListener(InterstitialAdListener listener) {
		mListener = listener;
	}

	/**
	 * Readiness is set and the listener is called back at once. MoPub instead fetches the ad over
	 * the network and reports the result later.
	 */
	public void load() {
		mReady = true;
		Log.d(TAG, "interstitial loaded: " + mAdUnitId);
		mListener.onInterstitialLoaded(this);
	}

	public boolean isReady() {
		return mReady;
	}

	public boolean show() {
		if (!mReady) {
			return false;
		}
		mReady = false;
		Log.d(TAG, "interstitial shown: " + mAdUnitId);
		mListener.onInterstitialShown(this);
		mListener.onInterstitialDismissed(this);
		return true;
	}

	public void destroy() {
		mReady = false;
		Log.d(TAG, "interstitial destroyed: " + mAdUnitId);
	}
}
