package com.dalravik;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import java.io.IOException;
import java.util.HashMap;

/**
 * Sounds are addressed by their index in the array passed to load, not by the pool id.
 */
public final class SoundManager {

	private SoundPool soundPool;
	private AudioManager audioManager;
	private HashMap soundIds = new HashMap();
	
	private static boolean enabled = true;
	
	public SoundManager(Activity activity) {
		this.audioManager = (AudioManager)activity.getSystemService(Context.AUDIO_SERVICE);
		
		activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	public static void setEnabled(boolean flag) {
		enabled = flag;
	}
	
	public static boolean isEnabled() {
		return enabled;
	}
	
	public final void play(int soundId) {
		if (enabled && this.soundIds.get(soundId) != null) {
		    // load must have run first. soundId is an array index; one whose file failed to open
		    // has no entry and plays nothing. Both volumes are 1, priority 1, no loop, normal rate.
		    this.soundPool.play((Integer)this.soundIds.get(soundId), 1f, 1f, 1, 0, 1f);
		}
	}
	
	public final void load(String[] soundFiles, Context context) {
		
		/**
		 * audio streams:
		 * 	STREAM_ALARM, 
		 * 	STREAM_DTMF, 
		 * 	STREAM_MUSIC, 
		 * 	STREAM_NOTIFICATION, 
		 * 	STREAM_RING, 
		 * 	STREAM_SYSTEM, 
		 * 	STREAM_VOICE_CALL
		 */
		
		
		this.soundPool = new SoundPool(15, AudioManager.STREAM_MUSIC, 0);
		
		/**
		 * load all the sound files into the pool
		 */
		for (int i = 0; i < soundFiles.length; ++i) {
			try {
				AssetFileDescriptor afd = context.getResources().getAssets().openFd(soundFiles[i]);
				int id = this.soundPool.load(afd, 1);
				afd.close();
				
				// A file that fails to open gets no entry. Later files still keep their own index.
				this.soundIds.put(i, id);
				
			} catch (IllegalStateException ex) {
				ex.printStackTrace();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}
}
