/*
 * Plays one in-memory PCM clip through a small rotating pool of AudioTrack streams. initPara must
 * run first: it fixes the format, the buffer size and the pool size. play() claims a slot, creates
 * its track if needed, writes the first buffer and registers that slot's listener. Each periodic
 * callback then writes the next chunk until the clip runs out. The track is then torn down, and
 * play() runs again if looping is on. All slots share data, length and the format fields; pause
 * and release stop every slot.
 */
package net.ixsafen.forever;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.util.Arrays;

public class AudioPlayer {
	private AudioTrack[] audioTrack = null;
	
	private int sample_rate_audio;
	private byte[] data = null;
	private byte[] data_last_frame = null;
	private boolean loop = false;
	
	private int length = 0;
	private int buffer_size = 0;

	private int encoding_format;			//编码类型
	private int channel_config;			//声道配置  2是单声道、3是立体声
	
	private int encode_size = 0 ;
	private int channel_count = 0 ;
	
	private int channel_num = 1;
	private int cur_channel = 0;
	
	private AudioPlayerListener[] listener;

	/**
	 * length is the clip size in bytes and channel_num is the pool size. The encoding code 208
	 * selects 16-bit PCM and any other value 8-bit; channels equal to 1 means mono, anything else
	 * stereo.
	 */
	public void initPara(int _channel_num, int sample_rate, int encoding, int channels, int length) {		
		sample_rate_audio = sample_rate;
		channel_num = _channel_num;
		
		listener = new AudioPlayerListener[channel_num];
		for( int i = 0 ; i < channel_num ;i++ )listener[i] = new AudioPlayerListener(i);
		
		this.length = length;
		data = new byte[length];
		if (encoding == 208) {
			encoding_format = AudioFormat.ENCODING_PCM_16BIT;
			encode_size = 2;
		} else {
			encoding_format = AudioFormat.ENCODING_PCM_8BIT;
			encode_size = 1;
		}
		if (channels == 1) {
			channel_config = AudioFormat.CHANNEL_CONFIGURATION_MONO;
			channel_count = 1 ;
		} else {
			channel_config = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
			channel_count = 2 ;
		}
		try {
			// Twice the platform minimum, so each half-buffer notification (see play) leaves a
			// half buffer still queued.
			buffer_size = AudioTrack.getMinBufferSize(sample_rate_audio, channel_config, encoding_format)* 2;
			audioTrack = new AudioTrack[ channel_num ];
			
			// A zero-filled scratch buffer of one full buffer size. It pads a clip or a tail
			// shorter than one write.
			data_last_frame = new byte[ buffer_size ];
			Arrays.fill(data_last_frame ,(byte) 0);
			
		} catch (IllegalArgumentException e) {
			return;
		}
	}

	/**
	 * Values other than 0 and 1 leave the current setting unchanged.
	 */
	public void setLoop(int loop) {
		if (loop == 1)
			this.loop = true;
		else if (loop == 0)
			this.loop = false;
	}

	public void play() {
		try {
			if( audioTrack[ cur_channel] != null ) audioTrack[ cur_channel].getPlayState();
			// Moves to the next slot only when the current one holds a track. For example, with
			// channel_num 3 and cur_channel 1 busy, play moves to slot 2. If slot 2 is also busy,
			// its track is reused: only play_head_pos is reset, so its running stream restarts
			// from the clip start on the next callback.
			if( audioTrack[ cur_channel] != null ) cur_channel = (cur_channel + 1)%channel_num ;
			if( audioTrack[ cur_channel ] == null) {
				audioTrack[cur_channel] = new AudioTrack(AudioManager.STREAM_MUSIC,
						sample_rate_audio , channel_config,
						encoding_format, buffer_size, AudioTrack.MODE_STREAM);

				audioTrack[ cur_channel ].setStereoVolume(10.0f, 10.0f); //设置当前音量
			}

			listener[cur_channel].play_head_pos = 0;
			if (!listener[cur_channel].started) {
				listener[cur_channel].started = true;
				audioTrack[ cur_channel ].setPlaybackPositionUpdateListener(listener[cur_channel]);
				// The period is in frames and equals half the buffer. For example, buffer_size
				// 8192 with 16-bit stereo gives 8192 / (2*2*2) = 1024 frames, which is 4096 bytes.
				audioTrack[ cur_channel ].setPositionNotificationPeriod(buffer_size
						/ (encode_size * 2 * channel_count));
				audioTrack[ cur_channel ].play();

				byte[] t_data = data;
				
				// ----------解决音频不满一桢传递不完
				if (data.length < buffer_size) {
					System.arraycopy(data, 0, data_last_frame, 0, data.length);
					t_data = data_last_frame;
				}				
				audioTrack[ cur_channel ].write(t_data, listener[cur_channel].play_head_pos, buffer_size);
				listener[cur_channel].play_head_pos += buffer_size;
			}
		} catch (Exception e) {
			return;
		}
	}

	public void pause() {
		try {
			// Only the current slot's started flag is checked, but every live track is stopped,
			// released and nulled. The next play therefore builds fresh tracks.
			if (listener[cur_channel].started) {
				for (int i = 0; i < channel_num; i++) {
					if (audioTrack[i] == null) continue;
					audioTrack[i].stop();
					audioTrack[i].setPlaybackPositionUpdateListener(null);
					audioTrack[i].release();
					audioTrack[i] = null;
					listener[i].started = false;
				}
			}
		} catch (Exception e) {
			return;
		}
	}

	/**
	 * Nulls the listener of every slot that held a track, so the player must be set up again with
	 * initPara before reuse.
	 */
	public void release() {
		try {
			for (int i = 0; i < channel_num; i++) {
				if (audioTrack[i] != null) {
					pause();
					if (audioTrack[i] != null) audioTrack[i].release();
					listener[i] = null;
				}
			}
			data_last_frame = null;
			data = null;
		} catch (Exception e) {
			return;
		}
	}

	private class AudioPlayerListener implements
			AudioTrack.OnPlaybackPositionUpdateListener {

		public int byte_write;
		public int play_head_pos = 0;
		public boolean started = false;
		private int lis_id;
		
		public AudioPlayerListener( int _lis_id ){
			lis_id = _lis_id;
		}

		public void onMarkerReached(AudioTrack track) {
		}

		/**
		 * Each callback writes one notification period of bytes: frames × encode_size ×
		 * channel_count. For example, 1024 × 2 × 2 = 4096. With length 10000 and play_head_pos
		 * 8192, 1808 bytes are left, fewer than 4096. They are copied into the zeroed scratch
		 * buffer and written as a full 4096-byte chunk padded with silence. On the next callback
		 * the count is negative and the track is torn down.
		 */
		public void onPeriodicNotification(AudioTrack track) {
			try {
				int frames = track.getPositionNotificationPeriod();
				byte_write = encode_size * frames * channel_count;
				if (play_head_pos < 0) {
					play_head_pos = 0;
				}
				int t_play_head_pos = play_head_pos;
				int t_bytes_left = length - t_play_head_pos;
				
				byte[] t_byte = data;
				int t_pos = t_play_head_pos;
				int t_size = byte_write;
				
				// ---------解决音频不满一桢传递不完
				if (t_bytes_left > 0 && t_bytes_left < byte_write) {
					Arrays.fill(data_last_frame, (byte) 0);
					System.arraycopy(data, t_play_head_pos, data_last_frame, 0,
							t_bytes_left);
					t_byte = data_last_frame;
					t_pos = 0;
				}
				// Nulling this slot lets a looping play() rebuild the track here.
				if (t_bytes_left <= 0) {
					if (started) {
						audioTrack[ lis_id ].stop();
						audioTrack[ lis_id ].setPlaybackPositionUpdateListener(null);
						audioTrack[ lis_id ].release();
						audioTrack[ lis_id ] = null;
						started = false;
					}
					
					if (loop)
						play();

				} else {
					track.write(t_byte, t_pos, t_size);
					play_head_pos += byte_write;
				}
			} catch (Exception e) {
				return;
			}
		}

	}
}
