/*
 * Stand-in for MoPub's banner view (an ad service, not rebuilt here): it fetches no ad and, once
 * loaded, shows a plain banner placeholder.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MoPubView extends FrameLayout {
	private static final String TAG = "MoPubView";

	private String mAdUnitId;

	public MoPubView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdUnitId(String adUnitId) {
		mAdUnitId = adUnitId;
	}

	public void loadAd() {
		TextView banner = new TextView(getContext());
		banner.setText("Ad");
		banner.setTextColor(Color.WHITE);
		banner.setBackgroundColor(Color.rgb(30, 90, 160));
		banner.setGravity(Gravity.CENTER);
		addView(banner, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		Log.d(TAG, "banner loaded: " + mAdUnitId);
	}

	public void destroy() {
		removeAllViews();
		Log.d(TAG, "banner destroyed: " + mAdUnitId);
	}
}
