/*
 * Robolectric tests for the game activity and its helpers, plus shared helpers that other tests
 * use. launch builds MyActivity from the launcher intent after giving the sound resources media
 * info and adding an accelerometer. idle drains the main looper, and countLogs and waitForLog read
 * ShadowLog, the latter polling for work done on other threads. The tests cover startup layout and
 * ads, the engine timer and wake lock across pause and resume, input reaching the engine, stored
 * data and coins, sharing, handler messages, music, AudioPlayer channels and the GA tracker.
 */
package net.ixsafen.forever;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.fruitroll.game.top.best.free.R;
import com.mopub.mobileads.MoPubView;

import net.ixsafen.util.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

	/**
	 * Launches MyActivity as the launcher does, on a device with an accelerometer. Robolectric
	 * decodes no audio, so the raw sounds get media info here.
	 */
	public static ActivityController<MyActivity> launch() {
		Application app = RuntimeEnvironment.getApplication();
		// Each raw sound gets a 1000 ms duration and no preparation delay, so the activity's
		// players can be created and started.
		for (int sound : new int[] { R.raw.fruitdie, R.raw.playscene, R.raw.readygo }) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
					+ app.getPackageName() + "/" + sound), new ShadowMediaPlayer.MediaInfo(1000, 0));
		}
		// The input test needs getDefaultSensor to return an accelerometer, and startup registers
		// one listener for it.
		shadowOf(sensorManager()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Confirms the manifest makes MyActivity the launcher entry before building it.
		assertEquals(MyActivity.class.getName(), launcher.getComponent().getClassName());
		// setup runs create, start, postCreate, resume and visible, so the activity is fully
		// running when returned.
		return Robolectric.buildActivity(MyActivity.class, launcher).setup();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static int countLogs(String tag, String text) {
		int count = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			// Matches on a substring, so a count covers every message that contains the text.
			if (item.msg.contains(text)) {
				count++;
			}
		}
		return count;
	}

	// For work done on a background thread.
	public static void waitForLog(String tag, String text) throws InterruptedException {
		// Polls up to 500 times at 10 ms, about five seconds, then fails with the tag and text as
		// the message.
		for (int i = 0; i < 500 && countLogs(tag, text) == 0; i++) {
			Thread.sleep(10);
		}
		assertTrue(tag + ": " + text, countLogs(tag, text) > 0);
	}

	private static SensorManager sensorManager() {
		return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
	}

	private static List<MediaPlayer> recordMediaPlayers() {
		final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Collects every MediaPlayer created from now on, in order; tests index the list with
		// MusicPlayer's constants, so they rely on the players being created in that order.
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				players.add(player);
			}
		});
		return players;
	}

	private static void send(MyActivity activity, int what) {
		// The message goes to the activity's handler, and running the looper handles it before the
		// next assertion.
		activity.mHandler.sendEmptyMessage(what);
		idle();
	}

	@Test
	public void startsFromTheLauncher() throws Exception {
		List<MediaPlayer> players = recordMediaPlayers();
		MyActivity activity = launch().get();

		FrameLayout main = (FrameLayout) activity.findViewById(R.id.layout_main);
		// The surface view lies under mLayout, so mLayout is the layer the ad messages show and
		// hide.
		assertTrue(main.getChildAt(0) instanceof MySurfaceView);
		assertSame(activity.mLayout, main.getChildAt(1));
		assertEquals(1, ((MoPubView) activity.findViewById(R.id.adview)).getChildCount());
		assertEquals(1, countLogs("MoPubInterstitial", "interstitial loaded"));
		assertEquals(3, players.size());
		assertEquals(1, shadowOf(sensorManager()).getListeners().size());
		assertEquals(1, countLogs("FlurryAgent", "session started"));
		// The promotion check runs on its own thread, so this waits instead of asserting at once.
		waitForLog("PSServicesHelper", "NEW mark shows: true");
	}

	@Test
	public void resumeRunsTheEngineTimerAndPauseStopsIt() throws Exception {
		List<MediaPlayer> players = recordMediaPlayers();
		// Threads alive before launch, so newTimer can pick out the timer the resume started.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ActivityController<MyActivity> controller = launch();
		Thread timer = newTimer(before);
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		controller.get().musicPlayer.playMusic(MusicPlayer.MUSIC_PLAYSCENE, true, false);

		controller.pause();
		// The timeout bounds the wait; the timer must have ended after pause.
		timer.join(2000);
		assertFalse(timer.isAlive());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertFalse(players.get(MusicPlayer.MUSIC_PLAYSCENE).isPlaying());

		before = Thread.getAllStackTraces().keySet();
		controller.resume();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

		// Paused and resumed within one tick: the timer from before the pause still stops.
		timer = newTimer(before);
		// Pausing and resuming in one go starts a new timer while the old one must still end.
		controller.pause().resume();
		timer.join(2000);
		assertFalse(timer.isAlive());
	}

	private static Thread newTimer(Set<Thread> before) {
		Thread timer = null;
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// java.util.Timer names its threads Timer- followed by a number; the last new one
			// found is kept.
			if (!before.contains(thread) && thread.getName().startsWith("Timer-")) {
				timer = thread;
			}
		}
		assertNotNull(timer);
		return timer;
	}

	@Test
	public void touchAndAccelerometerReachTheEngine() {
		MyActivity activity = launch().get();
		PrintStream stderr = System.err;
		// What reaches the engine is printed to standard error here, so stderr is captured and
		// then restored in finally.
		ByteArrayOutputStream engine = new ByteArrayOutputStream();
		System.setErr(new PrintStream(engine, true));
		try {
			activity.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
					SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 12, 34, 0));
			Sensor accelerometer = sensorManager().getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			shadowOf(sensorManager()).sendSensorEventToListeners(SensorEventBuilder
					.newBuilder(accelerometer, new float[] { 1, 2, 3 }).build());
		} finally {
			System.setErr(stderr);
		}
		// The touch at 12,34 arrives as message 1 with action 0, the ACTION_DOWN value, and z 0.
		assertTrue(engine.toString().contains("message=1 keycode=0 action=0 x=12.00 y=34.00 z=0.00"));
		// The accelerometer values 1, 2 and 3 arrive as x, y and z under message 5.
		assertTrue(engine.toString().contains("message=5 keycode=0 action=0 x=1.00 y=2.00 z=3.00"));
	}

	@Test
	public void gameDataIsKept() {
		MyActivity activity = launch().get();
		activity.setIntData("level", 7);
		// A value above the int range, 2147483647, checks that longs are stored in full.
		activity.setLongData("best", 12345678901L);
		assertEquals(7, activity.getIntData("level"));
		assertEquals(12345678901L, activity.getLongData("best"));
		// Missing keys read as zero for both types.
		assertEquals(0, activity.getIntData("missing"));
		assertEquals(0, activity.getLongData("missing"));
	}

	@Test
	public void coinsAreSpentFiveAtATimeAndTooFewAreNoticed() {
		MyActivity activity = launch().get();
		// Seven coins are enough for one spend of five, and no toast appears yet.
		SharedPreferencesUtils.addCoinsCount(activity, 7);
		assertEquals(7, activity.getCoins());
		idle();
		assertEquals(0, ShadowToast.shownToastCount());

		// 7 − 5 leaves 2, fewer than another spend needs, and the toast saying so appears after
		// idle.
		activity.spendCoins();
		assertEquals(2, activity.getCoins());
		idle();
		assertEquals(activity.getString(R.string.tips_topjoy_not_available), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareOpensAChooserWithTheGame() {
		MyActivity activity = launch().get();
		activity.showShareContent();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", send.getType());
		assertEquals("A Funny Game", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The text holds the game's store link by package id; with no picture path the type is
		// text/plain.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.fruitroll.game.top.best.free"));
	}

	@Test
	public void handlerMessagesReachTheScreen() {
		MyActivity activity = launch().get();
		send(activity, MyActivity.MSG_SHOWLEADERBOARD);
		send(activity, MyActivity.MSG_SHOWACHEVEMENT);
		// Leaderboard and achievement each show one toast; the latest is the achievement's.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals(activity.getString(R.string.tips_openfenit_down), ShadowToast.getTextOfLatestToast());

		send(activity, MyActivity.MSG_HIDEAD);
		assertEquals(View.GONE, activity.mLayout.getVisibility());
		send(activity, MyActivity.MSG_SHOW_MOPUB_ADS);
		// The ad layer hidden by MSG_HIDEAD comes back with MSG_SHOW_MOPUB_ADS.
		assertEquals(View.VISIBLE, activity.mLayout.getVisibility());

		send(activity, MyActivity.MSG_SHOW_OFFERS);
		send(activity, MyActivity.MSG_SHOW_NO_COINS);
		send(activity, MyActivity.MSG_SHOW_HELP_DLG);
		// Offers, no-coins and help add three toasts, five in all.
		assertEquals(5, ShadowToast.shownToastCount());
		assertEquals(activity.getString(R.string.tips_topjoy_not_available), ShadowToast.getTextOfLatestToast());

		send(activity, MyActivity.MSG_RATE);
		AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
		rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// The positive rate button stores the rated flag as 1 and opens the store page for this
		// package.
		assertEquals(1, activity.getIntData("FruitRoll_HaveRated"));
		assertEquals("https://market.android.com/details?id=com.fruitroll.game.top.best.free",
				shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void musicPlaysPausesResumesAndIsReleased() {
		List<MediaPlayer> players = recordMediaPlayers();
		MusicPlayer music = launch().get().musicPlayer;
		MediaPlayer scene = players.get(MusicPlayer.MUSIC_PLAYSCENE);
		MediaPlayer ready = players.get(MusicPlayer.MUSIC_READYGO);

		music.playMusic(MusicPlayer.MUSIC_PLAYSCENE, true, false);
		assertTrue(scene.isPlaying());
		assertTrue(scene.isLooping());
		music.pauseMusic(MusicPlayer.MUSIC_PLAYSCENE);
		assertFalse(scene.isPlaying());
		music.resumeMusic(MusicPlayer.MUSIC_PLAYSCENE);
		assertTrue(scene.isPlaying());

		// The readygo sound starts at 500 ms; played with the third argument true, it is back at 0
		// after idle.
		shadowOf(ready).setCurrentPosition(500);
		music.playMusic(MusicPlayer.MUSIC_READYGO, false, true);
		idle();
		assertEquals(0, ready.getCurrentPosition());
		assertFalse(ready.isLooping());

		music.pauseAll();
		assertFalse(scene.isPlaying());
		assertFalse(ready.isPlaying());
		music.release();
		for (MediaPlayer player : players) {
			// release ends every player, including fruitdie, which was never played.
			assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		}
	}

	// What the audio system does when a track has played one more period.
	private static void reportPeriod(AudioTrack track) {
		// Calls AudioTrack's hidden static event hook with NATIVE_EVENT_NEW_POS so the track's
		// position listener fires, and idle delivers it on the looper.
		ReflectionHelpers.callStaticMethod(AudioTrack.class, "postEventFromNative",
				ClassParameter.from(Object.class, new WeakReference<AudioTrack>(track)),
				ClassParameter.from(int.class, ReflectionHelpers.getStaticField(AudioTrack.class, "NATIVE_EVENT_NEW_POS")),
				ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 0),
				ClassParameter.from(Object.class, null));
		idle();
	}

	@Test
	public void audioPlayerRotatesChannelsLoopsAndPauses() {
		final List<AudioTrack> written = new ArrayList<AudioTrack>();
		ShadowAudioTrack.addAudioDataListener(new ShadowAudioTrack.OnAudioDataWrittenListener() {
			public void onAudioDataWritten(AudioTrack track, byte[] data, AudioFormat format) {
				written.add(track);
			}
		});
		AudioPlayer sound = new AudioPlayer();
		sound.initPara(2, 8000, 208, 1, 100);
		sound.play();
		// Two plays use two channels, and each writes on its own track.
		sound.play();
		assertEquals(2, written.size());
		assertNotSame(written.get(0), written.get(1));

		// The first channel's short sound has ended: it plays again on a new track while looping.
		sound.setLoop(1);
		reportPeriod(written.get(0));
		assertEquals(AudioTrack.STATE_UNINITIALIZED, written.get(0).getState());
		assertEquals(3, written.size());

		// pause releases every track still playing, here the second and the looped third.
		sound.pause();
		assertEquals(AudioTrack.STATE_UNINITIALIZED, written.get(1).getState());
		assertEquals(AudioTrack.STATE_UNINITIALIZED, written.get(2).getState());

		sound.setLoop(0);
		sound.play();
		// With looping off, an ended sound is not replayed, so the count stays at four after the
		// period event.
		reportPeriod(written.get(3));
		assertEquals(4, written.size());
		sound.play();
		// release stops the channel playing the fifth track.
		sound.release();
		assertEquals(AudioTrack.STATE_UNINITIALIZED, written.get(4).getState());

		// Pause also stops a channel that plays after one whose sound has ended.
		sound.initPara(2, 8000, 208, 1, 100);
		sound.play();
		sound.play();
		reportPeriod(written.get(5));
		sound.pause();
		assertEquals(AudioTrack.STATE_UNINITIALIZED, written.get(6).getState());
	}

	@Test
	public void gaTrackerKeepsOneSessionAndDispatchesEachEvent() {
		Context app = RuntimeEnvironment.getApplication();
		GATrackHelper.trackEventForNotificationCheckAccount(app, "from", "to", "Popup_Click", 1);
		GATrackHelper.trackEventForNotificationCheckAccount(app, "from", "to", "Popup_Click", 2);
		// There is at most one session start however many events are sent, and each event is
		// logged once with its value.
		assertTrue(countLogs("GoogleAnalyticsTracker", "session started: UA-00000000-0") <= 1);
		assertEquals(1, countLogs("GoogleAnalyticsTracker", "event from/to/Popup_Click/1"));
		assertEquals(1, countLogs("GoogleAnalyticsTracker", "event from/to/Popup_Click/2"));
	}
}
