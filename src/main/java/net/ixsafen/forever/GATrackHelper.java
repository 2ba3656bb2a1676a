/*
 * Keeps one static Google Analytics tracker and its current account and page view. changeSession
 * gets the tracker on first use. It starts a new session, sends a page view and dispatches only
 * when the account id differs from the recorded one. The public event method dispatches, ensures
 * the session, records the event, then dispatches again. isStart gates event tracking, dispatch
 * and session stop.
 */
package net.ixsafen.forever;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.service.promotion.util.log.LogHelper;

public class GATrackHelper {
	public static final int Success = 1;
	public static final int Fail    = 0;
	
	public class AccountId{
		public static final String ACCOUNT_ID_FOR_POP_UP = "UA-00000000-0";
	}
	
	public enum PageView{
		Pop_Up,
	}
	
	public enum CategoryFormat{
		FORMAT_TRACK_CATEGORY_FOR_VERSION,
	}
	
	public enum Action{
		Popup_Display,
		Popup_Click,
	}
	
	private static final String TAG = "___" + GATrackHelper.class.getSimpleName();
	
	private static GoogleAnalyticsTracker tracker = null;
	private static String sCurrentAccountId = null;
	private static String sCurrentPageView = null;
	public static boolean isStart = false;

	public static GoogleAnalyticsTracker init(Context context){
		changeSession(context, PageView.Pop_Up, AccountId.ACCOUNT_ID_FOR_POP_UP);
		isStart = true;
		return tracker;
	}
	
	/**
	 * Always returns true; result is never changed.
	 */
	private static boolean changeSession(final Context context, final PageView pageView, String accountId) {
		boolean result = true;
		
		if (tracker == null) {
			tracker = GoogleAnalyticsTracker.getInstance();
		}
		
		// The first call always starts a session, because no account is recorded yet. Later calls
		// with the same id only log and set isStart.
		if (TextUtils.isEmpty(sCurrentAccountId) || !sCurrentAccountId.equals(accountId)) {
			sCurrentAccountId = accountId;
			sCurrentPageView = pageView.toString();
			tracker.setDebug(false);    // 设置为false，使用发布模式（跟debugMode对应，False,release Mode）
			tracker.startNewSession(accountId, context);
			tracker.trackPageView(pageView.toString());
			tracker.dispatch();
		}

		LogHelper.d(TAG, "Current account id = " + sCurrentAccountId);
		LogHelper.d(TAG, "Current page view = " + sCurrentPageView);
		
		isStart = true;
		return result;
	}

	/**
	 * Events are dropped with a log line until a session has marked the helper started.
	 */
	private static void trackEvent(String category, String action, String label, int value) {
		if (isStart == true && tracker != null) {
			LogHelper.d(TAG, "------GA Track info------");
			LogHelper.d(TAG, "GA id    = " + AccountId.ACCOUNT_ID_FOR_POP_UP);
			LogHelper.d(TAG, "category = " + category);
			LogHelper.d(TAG, "action   = " + action);
			LogHelper.d(TAG, "label    = " + label);
			LogHelper.d(TAG, "value    = " + value);
			LogHelper.d(TAG, "------GA Track info------");

			tracker.trackEvent(category, action, label, value);
		} else {
			LogHelper.d(TAG, "tracker is null");
		}
	}

    public static void trackEventForNotificationCheckAccount(Context context, String category, String action, String label, int value){
    	// Before any session exists, this first dispatch does nothing because isStart is still
    	// false.
    	dispatch();
    	changeSession(context, PageView.Pop_Up, AccountId.ACCOUNT_ID_FOR_POP_UP);
	    trackEvent(category, action, label, value);
	    dispatch();
    }
  
	public static void dispatch() {
	    if (isStart == true && tracker != null) {
	    	tracker.dispatch();
	    	
	    }
	}
	  
	/**
	 * Clearing isStart makes later tracking and dispatch calls do nothing until init or
	 * changeSession runs again.
	 */
	private static void stopSession() {
	    if (isStart == true && tracker != null) {
	    	tracker.dispatch();
	    	tracker.stopSession();
	    	
	    	isStart = false;
	    }
	}
}
