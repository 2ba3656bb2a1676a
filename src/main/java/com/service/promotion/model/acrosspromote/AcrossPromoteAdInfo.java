/*
 * Holds what a click on an across-promotion ad needs, fixed at construction: the app showing the
 * ad, the app it promotes, whether to start that app with a parameter, and the store and apk
 * links. It is Serializable so it can travel as an intent extra, as AcrossPromoteHandler puts it
 * under keyAcrossPromoteAd.
 */
package com.service.promotion.model.acrosspromote;

import java.io.Serializable;

/**
 * An ad from one app (the source) for another (the destination).
 */
public class AcrossPromoteAdInfo implements Serializable {
	/**
	 * A fixed id, so an instance written into an intent reads back as this class.
	 */
	private static final long serialVersionUID = 1L;

	private final String mSourceAppPackageName;
	private final String mDestAppPackageName;
	private final boolean mBootApp;
	/**
	 * Null when bootApp is false, as in the handler's notification.
	 */
	private final String mBootAppParam;
	private final String mDestAppMarketUrl;
	/**
	 * May be null; the test shows that with no store app installed, a click opens this link
	 * instead of the store link.
	 */
	private final String mDestAppApkUrl;

	public AcrossPromoteAdInfo(String sourceAppPackageName, String destAppPackageName,
			boolean bootApp, String bootAppParam, String destAppMarketUrl, String destAppApkUrl) {
		mSourceAppPackageName = sourceAppPackageName;
		mDestAppPackageName = destAppPackageName;
		mBootApp = bootApp;
		mBootAppParam = bootAppParam;
		mDestAppMarketUrl = destAppMarketUrl;
		mDestAppApkUrl = destAppApkUrl;
	}

	public String getSourceAppPackageName() {
		return mSourceAppPackageName;
	}

	public String getDestAppPackageName() {
		return mDestAppPackageName;
	}

	// Whether a click starts the destination app, with the boot parameter, instead of the store.
	public boolean bootApp() {
		return mBootApp;
	}

	public String getBootAppParam() {
		return mBootAppParam;
	}

	public String getDestAppMarketUrl() {
		return mDestAppMarketUrl;
	}

	public String getDestAppApkUrl() {
		return mDestAppApkUrl;
	}
}
