/*
 * Holds three sound clips from raw resources as MediaPlayer instances, indexed by the MUSIC_
 * constants 0 to 2. initMusics must run before any other method. It takes the application context
 * from MyActivity, and every other method indexes straight into the player array.
 */
package net.ixsafen.forever;

import android.content.Context;
import android.media.MediaPlayer;

import com.fruitroll.game.top.best.free.R;

public class MusicPlayer {
	
	private Context context;
	private MediaPlayer[] player;
	
	public static final int MUSIC_FRUITDIE 	= 0;
	public static final int MUSIC_PLAYSCENE	= 1;
	public static final int MUSIC_READYGO 	= 2;
	
	public void initMusics(){
		context = MyActivity.getInstance().getApplicationContext();
		
		player = new MediaPlayer[3];
		player[MUSIC_FRUITDIE] = MediaPlayer.create(context, R.raw.fruitdie);
		player[MUSIC_PLAYSCENE] = MediaPlayer.create(context, R.raw.playscene);
		player[MUSIC_READYGO] = MediaPlayer.create(context, R.raw.readygo);
	}
	
	public void playMusic(int index, boolean loop, boolean replay ){
		player[index].setLooping(loop);
		// With replay the clip restarts from the beginning; without it, start resumes from the
		// current position.
		if(replay)player[index].seekTo(0);
		player[index].start();
	}
	
	public void pauseMusic(int index ){
		player[index].pause();
	}
	
	public void resumeMusic(int index ){
		player[index].start();
	}
	
	public void pauseAll(){
		// Only players that are currently playing are paused, so stopped clips stay untouched.
		for( int i = 0 ; i < 3 ;i++ )
			if( player[i].isPlaying() )player[i].pause();
	}
	
	/**
	 * Released players cannot be restarted; initMusics must run again before further playback.
	 */
	public void release(){
		for( int i = 0 ; i < 3 ;i++ ){
			player[i].stop();
			player[i].release();
		}
	}
}
