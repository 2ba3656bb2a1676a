/*
 * Receives promotion broadcasts and the system user-present broadcast, and passes them to a list
 * of handlers. Each onReceive first makes sure the list holds a TopAppHandler and an
 * AcrossPromoteHandler, then branches on the action. User-present, app-launch and
 * notification-clear events go to every handler. A refresh action starts an asynchronous new-mark
 * check. A cross-promotion click records a tracking event and then opens the destination app, its
 * market page or its APK link.
 */
package com.service.promotion.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.service.promotion.model.acrosspromote.AcrossPromoteAdInfo;
import com.service.promotion.model.topapps.TopAppAdInfo;
import com.service.promotion.receiver.handle.AcrossPromoteHandler;
import com.service.promotion.receiver.handle.TopAppHandler;
import com.service.promotion.receiver.listener.BroadcastListener;
import com.service.promotion.service.PSServicesHelper;
import com.service.promotion.util.apk.ApkUtil;
import com.service.promotion.util.log.LogHelper;
import com.service.promotion.util.market.MarketUtil;
import com.service.promotion.util.net.UrlUtil;
import com.service.promotion.util.tracker.PromotionTrackerHelper;

import java.util.ArrayList;

public class BootReceiver extends BroadcastReceiver {
	
    /**
     * 通过广播接收此ACTION来启动应用
     */
    public static final String ACTION_LAUNCH_APP = "com.promotion.action.USER_LAUNCH_APP";
    
    /**
     * 用户关闭通知栏、或者手动清理通知栏中的广告，都会收到此广播
     */
    public static final String ACTION_USER_CLEARN_NOTIFY = "com.promotion.action.USER_CLEARN_NOTIFY";
    
    private static final String TAG = BootReceiver.class.getSimpleName();
    /**
     * act的 intent内容 extra 的 key
     */
    public static final String EXTRA_CONTENT = "extraContent";

    
    /**
     * Lives per receiver instance and starts empty, so onReceive fills it on first use instead of
     * relying on any earlier setup.
     */
    private ArrayList<BroadcastListener> mBroadcastListenerList = new ArrayList<BroadcastListener>();
    
    private void addListener(BroadcastListener listener) {
    	mBroadcastListenerList.add(listener);
    }
    
    private void removeListener(BroadcastListener listener) {
    	mBroadcastListenerList.remove(listener);
    }
    
    private void clearListener(){
    	mBroadcastListenerList.clear();
    }
    
    /**
     * Handlers are added only when the list is empty, so repeated broadcasts on the same instance
     * never add duplicates. Handlers are notified in insertion order: TopAppHandler first, then
     * AcrossPromoteHandler.
     */
    private void ensureListenerList() {
    	if (mBroadcastListenerList == null) {
    		mBroadcastListenerList = new ArrayList<BroadcastListener>();
    	}
    	
    	if (mBroadcastListenerList.size() == 0) {
    		addListener(new TopAppHandler());
    		addListener(new AcrossPromoteHandler());
    	}
    }
	
	@Override
	public void onReceive(Context context, Intent intent) {
		ensureListenerList();
		String action = intent.getAction();
		LogHelper.d(TAG, "[onReceive]action = " + action);
		
		// Unlike the other branches, the user-present branch returns at once; the others reach the
		// end of the method anyway.
		if (Intent.ACTION_USER_PRESENT.equals(action)) {
			for (BroadcastListener listener : mBroadcastListenerList) {
				listener.onUserPresentEvent(context);
			}
			return;
		} else if (ACTION_LAUNCH_APP.equals(action)) {
			for (BroadcastListener listener : mBroadcastListenerList) {
				listener.onAppLaunchEvent(context, intent);
			}
		} else if (ACTION_USER_CLEARN_NOTIFY.equals(action)) { // 一键清理通知栏事件
			/***只处理属于当前应用包名的消息 **/
			String receivePackageName = intent.getStringExtra("keyExtraContent");
			// Tracking runs only when the extra names this app's package. The handlers below are
			// notified on every clear event, whatever the package.
			if (TextUtils.isEmpty(receivePackageName) == false && receivePackageName.equals(ApkUtil.getPackageName(context))) {
				trackEventForUserClickNotify(context, intent, action);
			}
     
			for (BroadcastListener listener : mBroadcastListenerList) {
				listener.onUserClearNotification(context, intent);
			}
		}else if ("com.promotion.action.REFRESH_NEW_MARK_STATE".equals(action)){
			// Only starts the check; nothing else in this receiver waits on it.
			PSServicesHelper.checkNewMarkShowStateAsync();
		}else if ("com.promotion.action.CLICK_ACROSS_PROMOTE_AD".equals(action)){
			// 应用间交叉推广
			AcrossPromoteAdInfo info = (AcrossPromoteAdInfo) intent.getSerializableExtra("keyAcrossPromoteAd");
			// Records one click on the notification for this source and destination pair before
			// any navigation happens.
			PromotionTrackerHelper.trackEventForAcrossPromoteNotificationCheckAccount(context, info.getSourceAppPackageName(), info.getDestAppPackageName(), 
					PromotionTrackerHelper.Action.Click_Notification, 1);
			openAcrossPromoteUrl(context, info);
		}
	}
	
	/**
	 * Picks a target in priority order: launch the installed destination app, else its market
	 * page, else its APK link. For example, with both URLs set, the market page opens when Google
	 * Play is installed; otherwise the APK URL opens in a web page. When marketUrl is empty, the
	 * APK URL is used. When both are empty, nothing opens.
	 */
	private void openAcrossPromoteUrl(Context context, AcrossPromoteAdInfo info){
		if (context == null || info == null) {
			return;
		}
		
		boolean isOpenApp = info.bootApp();
		if (isOpenApp) {
			String packageName = info.getDestAppPackageName();
			String bootParam = info.getBootAppParam();
			
			// Returns null when the package is not installed or has no launcher activity; the
			// method then falls through to the download paths.
			Intent i = context.getPackageManager().getLaunchIntentForPackage(packageName);
			if (i != null && info != null) {
				// Hands the configured boot parameter to the launched app under EXTRA_CONTENT.
				i.putExtra(EXTRA_CONTENT, bootParam);
				context.startActivity(i);
				return;
			}
		}

		String marketUrl = info.getDestAppMarketUrl();
		String apkUrl = info.getDestAppApkUrl();
		
		boolean isGooglePlayInstalled = ApkUtil.isInstalledGooglePlay(context);
		boolean openMarket = !TextUtils.isEmpty(marketUrl) && (isGooglePlayInstalled || TextUtils.isEmpty(apkUrl));
		
		if (openMarket) {
			MarketUtil.openMarketUrl(context, marketUrl);
		} else if (!TextUtils.isEmpty(apkUrl)) {
			UrlUtil.openWebPage(context, apkUrl);
		}
	}
	
	/**
	 * Reads a TopAppAdInfo from the EXTRA_CONTENT extra and only logs when it is absent.
	 */
	private void trackEventForUserClickNotify(Context context, Intent intent, String action) {
		LogHelper.e(TAG, "receive action = " + action);
		TopAppAdInfo intentExtra = (TopAppAdInfo) intent.getExtras().get(EXTRA_CONTENT);
		if (intentExtra == null) {
			LogHelper.e(TAG, "Intent bundle miss TopAppAdInfo extra param");
			return;
		}
	}
}
