/*
 * Opens a store link through UrlUtil, so a device with nothing to handle it is dealt with there.
 */
package com.service.promotion.util.market;

import android.content.Context;

import com.service.promotion.util.net.UrlUtil;

public class MarketUtil {

	// A market:// link is viewed like any other link; the store app handles it.
	public static void openMarketUrl(Context context, String marketUrl) {
		UrlUtil.openWebPage(context, marketUrl);
	}
}
