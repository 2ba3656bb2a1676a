/*
 * Hosts a game whose logic and drawing live in a native library, and wires it to Android input,
 * lifecycle, storage and ad views. onCreate places a GL surface view with its renderer under an ad
 * container, registers the accelerometer and sets up music and MoPub ads. Touch and accelerometer
 * readings go to native code through nativeInputMessage. While the activity is resumed, a 20 ms
 * timer calls nativeUpdateData and a dim wake lock keeps the screen on; onPause undoes all of this
 * and onResume sets it up again. Code on other threads asks for UI work by sending MSG_ codes to
 * mHandler, and the back key opens a quit dialog whose quit path ends in exit().
 */
package net.ixsafen.forever;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.fruitroll.game.top.best.ads.Flurry;
import com.fruitroll.game.top.best.ads.MopubAds;
import com.fruitroll.game.top.best.ads.PSSCenter;
import com.fruitroll.game.top.best.free.R;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;
import com.service.promotion.ui.quitpromote.QuitDialogClickListener;
import com.service.promotion.util.apk.ApkUtil;
import com.service.promotion.util.log.LogHelper;

import java.util.Timer;
import java.util.TimerTask;

import net.ixsafen.util.ShareFunction;
import net.ixsafen.util.SharedPreferencesUtils;
import net.ixsafen.util.ToastUtil;

public class MyActivity extends FragmentActivity {
	private static final boolean ENABLE_LOG = true;

	private static final String NEGATIVE_URL = "http://www.gamehub.example/game/?theme=green&currentpn=com.fruitroll.game.top.best.free";
	public static final String TOPAPPS_URL = "http://www.gamehub.example/?currentpn=%s&theme=%s";

	public static final String QUIT_DIALOG_POSITIVE_BTN_TEXT = "Quit";

	public static final String QUIT_DIALOG_NEGATIVE_BTN_TEXT = "Top Apps";

	public static final String QUIT_DIALOG_NEUTRAL_BTN_TEXT = "Share";

	private static final String NEUTRAL_URL = "http://m.mobilestore.example";

	public static final String TOPAPPS_THEME = "Black";

	private static final String TAG = MyActivity.class.getSimpleName();

	/**
	 * Package promoted by showMarketDialog, used both in the store link and in the tracking event.
	 */
	private final String PROMOTE_DEST_APP_PACKAGE_NAME = "com.fruit.battle.phoenix";

	public MusicPlayer musicPlayer;

	private MySurfaceView mySurfaceView;
	private MyRender render;
	/**
	 * Set in onCreate and returned by getInstance; it stays null until the first onCreate has run.
	 */
	private static MyActivity myActivity = null;

	/**
	 * Codes passed as the message argument of nativeInputMessage: touch events send 1 and
	 * accelerometer readings send 5.
	 */
	private static int KEYMESSAGE = 0;
	private static int TOUCHMESSAGE = 1;
	private static int SENSORMESSAGE = 5;

	private TimerTask task;
	private Timer timer;
	private boolean stopTimer = false;
	private PowerManager.WakeLock wakeLock;
	private SensorManager sensorMgr;
	private Sensor sensor;
	private SensorEventListener sensorListener;

	/**
	 * Called from the Timer's background thread every 20 ms while resumed, not from the UI thread.
	 */
	public static native void nativeUpdateData();

	/**
	 * Touch calls pass the MotionEvent action plus x and y with z as 0; sensor calls pass 0 for
	 * keycode and action plus the three accelerometer axes.
	 */
	private static native void nativeInputMessage(int message, int keycode, int keyaction, float x, float y, float z);

	// MoPub banner and interstitial ads
	private MopubAds mMopubAds;

	// This is free version or not
	private static boolean isFreeVersion = true;
	/**
	 * Name of the private SharedPreferences file behind setIntData, getIntData, setLongData and
	 * getLongData.
	 */
	private static String FR_DATA = "fruitrolldata";

	// Message enum
	public static final int MSG_SHOWLEADERBOARD = 0;
	public static final int MSG_SHOWACHEVEMENT = 1;
	public static final int MSG_SENDLEADERBOARD = 2;
	public static final int MSG_SENDACHEVEMENT = 3;
	public static final int MSG_SHOWSHARE = 4;
	public static final int MSG_SHOWAD = 5;
	public static final int MSG_HIDEAD = 6;
	public static final int MSG_OPENURL = 7;
	public static final int MSG_RATE = 8;
	public static final int MSG_INITOPENFEINT = 9;
	public static final int MSG_SHOW_MOPUB_ADS = 10;
	public static final int MSG_HIDE_MOPUB_ADS = 11;
	public static final int MSG_SHOW_OFFERS = 12;
	public static final int MSG_SHOW_NO_COINS = 13;
	public static final int MSG_SHOW_HELP_DLG = 14;
	public static final int MSG_SHOW_USE_COINS = 15;
	public static final int MSG_SHOW_AIRPUSH = 16;

	static {
		// Loads the native library when the class is initialized, before any native method can be
		// called; without it those calls throw UnsatisfiedLinkError.
		System.loadLibrary("FruitRoll");
	}

	@SuppressWarnings("deprecation")
	private void acquireWakeLock() {
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(
					PowerManager.SCREEN_DIM_WAKE_LOCK, getClass()
							.getCanonicalName());
			wakeLock.acquire();
		}
	}

	/**
	 * Nulls the field after releasing so the next acquireWakeLock builds and acquires a new lock.
	 */
	private void releaseWakeLock() {
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
			wakeLock = null;
		}
	}

	public static MyActivity getInstance() {
		return myActivity;
	}

	/**
	 * Offers to open the store page for the promoted package with a referrer tag. The tracking
	 * event and dismiss run only after startActivity returns; if no app handles the link, the
	 * exception is caught and both are skipped.
	 */
	private void showMarketDialog() {
		AlertDialog.Builder build = new AlertDialog.Builder(this);
		build.setTitle("Fruit Battle");
		build.setMessage("For survival , Let’s shot down the monsters!");
		build.setPositiveButton(getText(R.string.btn_ok_text),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String url = "market://details?id="
								+ PROMOTE_DEST_APP_PACKAGE_NAME
								+ "&referrer=fruitroll";
						Uri uri = Uri.parse(url);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						// The new-task flag starts the store activity in its own task rather than
						// on top of the game.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						try {
							startActivity(intent);
							GATrackHelper.trackEventForNotificationCheckAccount(
									getApplicationContext(),
									ApkUtil.getPackageName(getApplicationContext()),
									PROMOTE_DEST_APP_PACKAGE_NAME,
									GATrackHelper.Action.Popup_Click.toString(), 1);
							dialog.dismiss();
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
						}
					}
				});
		build.setNegativeButton(getText(R.string.btn_cancel_text), null);
		build.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// myActivity is set before anything else so getInstance and the handler's myActivity calls
		// can reach this instance. The surface view is added at index 0, so it is drawn first,
		// under the ad layout in the same FrameLayout. mLayout has to be found here because hideAd
		// and showAd use it.
		super.onCreate(savedInstanceState);

		myActivity = this;

		mySurfaceView = new MySurfaceView(this);
		render = new MyRender();
		mySurfaceView.setRenderer(render);

		/********InitAd********/
		setContentView(R.layout.main);
		FrameLayout layoutMain = (FrameLayout) findViewById(R.id.layout_main);
		mLayout = (FrameLayout) findViewById(R.id.layout_ad);

		/********END********/

		layoutMain.addView(mySurfaceView, 0);

		// The hardware volume keys then adjust the music stream even when no sound is playing.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		registerSensorEvent();

		musicPlayer = new MusicPlayer();
		musicPlayer.initMusics();
		PSSCenter.startPSService(this);
		initMopubAds();
	}

	/**
	 * Reuses an existing MopubAds if there is one. Because dismissing the interstitial calls exit,
	 * an interstitial shown from the quit dialog ends the game once it is closed.
	 */
	private void initMopubAds() {
		MoPubView moPubView = (MoPubView) findViewById(R.id.adview);
		if (mMopubAds == null) {
			mMopubAds = new MopubAds(this);
		}

		mMopubAds.initBannerAds(moPubView);// init BannerAds
		// init Full Screen Ads
		mMopubAds.initFullScreenAds(new MopubAds.SimpleInterstitialAdListener() {

			@Override
			public void onInterstitialDismissed(MoPubInterstitial interstitial) {
				exit();
			}

		});
	}

	private void destroyMopubAds() {
		if (mMopubAds != null) {
			// destroy Banner Ad
			mMopubAds.destroyAds();
			mMopubAds = null;
		}
	}

	// flurry session begin
	@Override
	protected void onStart() {
		super.onStart();
		Flurry.onStartSession(this);
	}

	// flurry session end
	@Override
	protected void onStop() {
		super.onStop();
		Flurry.onEndSession(this);
	}

	private void startTimer() {
		// A new Timer is made on each call because a cancelled Timer cannot schedule again. With
		// no delay and a 20 ms period, nativeUpdateData runs about 50 times a second on the
		// Timer's thread.
		timer = new Timer();
		task = new TimerTask() {
			public void run() {
				nativeUpdateData();

				if (stopTimer) {
					// The task cancels only itself: onPause has cancelled its timer, and after a
					// resume the timer field already holds the new one.
					cancel();
				}
			}
		};

		timer.schedule(task, 0, 20);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isOtherEvent = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showQuitDialog();
			isOtherEvent = true;
		} else {
			isOtherEvent = super.onKeyDown(keyCode, event);
		}

		return isOtherEvent;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		nativeInputMessage(TOUCHMESSAGE, 0, event.getAction(), event.getX(),
				event.getY(), 0);

		return true;
	}

	public void registerSensorEvent() {
		// Uses the default accelerometer. e.values[0], [1] and [2] are the x, y and z axes, passed
		// through unchanged.
		sensorMgr = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		sensor = sensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		sensorListener = new SensorEventListener() {

			public void onSensorChanged(SensorEvent e) {

				nativeInputMessage(SENSORMESSAGE, 0, 0, e.values[0],
						e.values[1], e.values[2]);
			}

			public void onAccuracyChanged(Sensor s, int accuracy) {

			}
		};

		sensorMgr.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_GAME);
	}

	@Override
	protected void onPause() {
		// stopTimer is set before cancel because Timer.cancel does not interrupt a run already in
		// progress; that run sees the flag and cancels its own task. The sensor, music, wake lock
		// and GL view are then paused in turn.
		super.onPause();
		stopTimer = true;
		timer.cancel();
		sensorMgr.unregisterListener(sensorListener);

		musicPlayer.pauseAll();

		releaseWakeLock();
		mySurfaceView.onPause();
	}

	@Override
	protected void onResume() {
		// stopTimer must be cleared before startTimer, or the new task would cancel itself on its
		// first run. The steps mirror onPause in reverse.
		super.onResume();
		stopTimer = false;
		startTimer();
		sensorMgr.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_GAME);

		acquireWakeLock();
		mySurfaceView.onResume();
	}

	@Override
	protected void onDestroy() {
		// Ads and music are released first, then the process is killed, so static fields and
		// native state do not carry over; the next launch starts in a new process.
		super.onDestroy();
		destroyMopubAds();
		stopTimer = true;

		musicPlayer.release();

		android.os.Process.killProcess(android.os.Process.myPid());

	}

	@Override
	public boolean onSearchRequested() {
		return false;
	}

	// data

	public void setIntData(String key, int data) {
		// commit writes synchronously on the calling thread; getIntData and getLongData return 0
		// for a key that was never stored.
		SharedPreferences.Editor sharedata = getSharedPreferences(FR_DATA, Context.MODE_PRIVATE).edit();
		sharedata.putInt(key, data);
		sharedata.commit();
	}

	public int getIntData(String key) {
		SharedPreferences sp = this.getSharedPreferences(FR_DATA, Context.MODE_PRIVATE);
		return sp.getInt(key, 0);
	}

	public void setLongData(String key, long data) {
		SharedPreferences.Editor sharedata = getSharedPreferences(FR_DATA, Context.MODE_PRIVATE).edit();
		sharedata.putLong(key, data);
		sharedata.commit();
	}

	public long getLongData(String key) {
		SharedPreferences sp = this.getSharedPreferences(FR_DATA, Context.MODE_PRIVATE);

		return sp.getLong(key, 0);
	}

	public void CommitLeaderboard(String category, long score, String CurrentPlayerID) {

	}

	// SPEND COINS

	public void spendCoins() {
		// Takes 5 coins through the utility, then posts to mHandler so any UI response runs on the
		// handler's thread.
		SharedPreferencesUtils.addCoinsCount(this, -5);
		mHandler.sendEmptyMessage(MSG_SHOW_USE_COINS);
		LogHelper.e(TAG, "spendCoins");
	}

	public int getCoins() {
		// The threshold of 5 matches the cost in spendCoins. For example, with 3 coins it posts
		// MSG_SHOW_NO_COINS and still returns 3, so the caller decides what to do.
		int count = SharedPreferencesUtils.getCoinsCount(this);
		LogHelper.e(TAG, "getCoins:" + count);
		if (count < 5) {
			mHandler.sendEmptyMessage(MSG_SHOW_NO_COINS);
		}
		return count;
	}

	public void CommitAchivement(String achivementName) {

	}

	public void ShowAchevement() {
		ToastUtil.show(getBaseContext(), R.string.tips_openfenit_down);
	}

	public void showShareContent() {
		// The message text depends on isFreeVersion; the empty picPath shares text only.
		String subject = "A Funny Game";
		String content = isFreeVersion ? "Hey,playing #Fruit Roll# at https://market.android.com/details?id=com.fruitroll.game.top.best.free"
				: "Hey,playing #Fruit Roll# at https://market.android.com/details?id=com.fruitroll.game.top.best.paid";
		String picPath = "";// no picture is shared
		ShareFunction.share(this, subject, content, picPath);
	}

	public void ShowLeaderboard() {
		ToastUtil.show(getBaseContext(), R.string.tips_openfenit_down);
	}

	public FrameLayout mLayout;
	/**
	 * Created as an instance field while the activity is built on the main thread, so messages are
	 * handled on the main looper. For MSG_SENDACHEVEMENT, arg1 becomes the name; for
	 * MSG_SENDLEADERBOARD, arg1 is the category and arg2 the score.
	 */
	public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case MSG_SHOWLEADERBOARD:
				ShowLeaderboard();
				break;
			case MSG_SHOWACHEVEMENT:
				ShowAchevement();
				break;
			case MSG_SENDACHEVEMENT:
				myActivity.CommitAchivement(String.valueOf(msg.arg1));
				break;
			case MSG_SENDLEADERBOARD:
				myActivity.CommitLeaderboard(String.valueOf(msg.arg1), msg.arg2,
						null);
				break;
			case MSG_SHOWSHARE:
				myActivity.showShareContent();
				break;
			case MSG_HIDEAD:
				myActivity.hideAd();
				break;
			case MSG_OPENURL:
				myActivity.linkPaid();
				break;
			case MSG_RATE:
				myActivity.rate();
				break;
			case MSG_SHOW_MOPUB_ADS:
				showAd();
				break;
			case MSG_HIDE_MOPUB_ADS:
				hideAd();
				break;
			case MSG_SHOW_OFFERS:
				LogHelper.e(TAG, "showOffers");
				ToastUtil.show(getBaseContext(), R.string.tips_topjoy_not_available);
				break;
			case MSG_SHOW_NO_COINS:
				LogHelper.e(TAG, "MSG_SHOW_NO_COINS");
				ToastUtil.show(getBaseContext(), R.string.tips_topjoy_not_available);
				break;
			case MSG_SHOW_HELP_DLG:
				LogHelper.e(TAG, "MSG_SHOW_HELP_DLG");
				ToastUtil.show(getBaseContext(), R.string.tips_topjoy_not_available);
				break;
			default:
				break;

			}
		}
	};

	public void hideAd() {
		// GONE hides the ad container and also removes its space from the layout; showAd makes it
		// visible again.
		mLayout.setVisibility(View.GONE);
	}

	public void showAd() {
		mLayout.setVisibility(View.VISIBLE);

	}

	public void linkPaid() {
		PSSCenter.handleTopAppClick(this, false);
	}

	public void rate() {
		// Yes stores FruitRoll_HaveRated = 1 before opening the store page for the free or paid
		// build; No only closes the dialog.
		new AlertDialog.Builder(MyActivity.this)
				.setTitle("FruitRoll")
				.setMessage(
						"If you like our app, please rate it 5 stars in Android Market. Thank you very much.")
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialogInterface, int i) {
								MyActivity.this.setIntData("FruitRoll_HaveRated", 1);
								String url = isFreeVersion ? "https://market.android.com/details?id=com.fruitroll.game.top.best.free"
										: "https://market.android.com/details?id=com.fruitroll.game.top.best.paid";
								Uri uri = Uri.parse(url);
								Intent intent = new Intent(Intent.ACTION_VIEW,
										uri);
								myActivity.startActivity(intent);
							}
						})
				.setNegativeButton("No",
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialogInterface, int i) {

							}
						}).create().show();

	}

	private void showQuitDialog() {
		// The left button shows the interstitial when it is ready, and exit then runs from its
		// dismissal listener; otherwise exit runs at once. The center and middle buttons both
		// share, and the right button opens the top-apps page.
		PSSCenter.showPSQuitDialog(this, new QuitDialogClickListener() {

			@Override
			public void onLeftBtnClick() {
				if (mMopubAds.isInterstitialAdReady()) {
					mMopubAds.showInterstitialAd();
				} else {
					exit();
				}
			}

			@Override
			public void onCenterAdsReserveClick() {
				showShareContent();
			}

			@Override
			public void onMiddleReserveClick() {
				showShareContent();
			}

			@Override
			public void onRightBtnClick() {
				PSSCenter.handleTopAppClick(MyActivity.this, false);
			}
		});

	}

	public void exit() {
		// The null check covers calls made before onCreate has created the renderer; ending the
		// game is left to the renderer.
		if (render != null) {

			render.exitGame();

		}
	}

	private void updatePoints() {
	}

	private void spendPoints(int amount) {
	}

	private void awardPoints() {
	}

}
