/*
 * Plays one background track at a time through a single shared MediaPlayer, with all state held in
 * static fields. A track number indexes three parallel arrays: the asset path, the delay before
 * the first start and the delay before each replay. play picks a track and calls resume.
 * startTrack reloads the asset and either starts it at once or schedules a MusicTimerTask on the
 * shared Timer. onCompletion sends finished non-looping tracks back through startTrack.
 */
package com.dalravik;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;
import java.util.Timer;

public final class MusicPlayer implements MediaPlayer.OnCompletionListener {

	static MediaPlayer player = new MediaPlayer();
	
	/**
	 * the background music tracks, indexed by track number
	 */
	public static String[] trackNames = new String[] {
		"bin/fb_fengmianback.ogg",
		
		"bin/fb_level.mp3",
		
		"bin/fb_1back.ogg",
		"bin/fb_2back.ogg",
		"bin/fb_3back.ogg",
		"bin/fb_4back.ogg",
		"bin/fb_5back.ogg",
		
		"bin/fb_lost.ogg",
		"bin/fb_rating.ogg"
	};
	
	/**
	 * 0 --> start immediately, -1 --> don't start, else wait specified time before starting
	 */
	private static int[] startDelays = new int[] {
		500,
		
		500,
		
		500,
		1000,
		1000,
		1000,
		1000,
		0,
		0
	};
	
	/**
	 * -1 --> don't repeat
	 * 0 --> loop immediately, else wait specified time after song completes before looping it
	 */
	private static int[] repeatDelays = new int[] {
		10000,
		
		3000,
		0,
		0,
		0,
		0,
		0,
		-1,
		-1
	};
	
	private static MusicPlayer instance = null;
	
	private static Activity activity = null;
	
	private static boolean enabled = true;

	private static int currentTrack = -1;

	/**
	 * Playback state: 0 means selected but not started, 1 playing, 2 paused, and 3 stopped or
	 * finished. MusicTimerTask reads it from the Timer thread.
	 */
	static int playState = 0;

	private static Timer timer = new Timer();
	private static MusicTimerTask task = new MusicTimerTask();
	
	
	public static MusicPlayer getInstance(Activity activity) {
		return (MusicPlayer.instance == null) ? new MusicPlayer(activity) : instance;
	}
	
	private MusicPlayer(Activity activity) {
		
		MusicPlayer.activity = activity;
		
		activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		MusicPlayer.player.setOnCompletionListener(this);
	}
	
	public static void setEnabled(boolean flag) {
		MusicPlayer.enabled = flag;
	}
	
	public static boolean isEnabled() {
		return MusicPlayer.enabled;
	}
	
	public static void resume() {
		if (MusicPlayer.enabled && MusicPlayer.currentTrack != -1) {
			switch (MusicPlayer.playState) {
			case 0:
				startTrack();
				break;
			case 2:
				MusicPlayer.player.start();
				MusicPlayer.playState = 1;
				break;
			case 3:
				startTrack();
				break;
			}
		}
	}
	
	public static void play(int trackNumber) {

		// Only a new track number stops the old track and resets to state 0. The same number just
		// goes to resume, which restarts the track if stopped, continues it if paused and leaves
		// it alone while playing.
		if (MusicPlayer.currentTrack != trackNumber) {
			MusicPlayer.stop();
			MusicPlayer.playState = 0;

			MusicPlayer.currentTrack = trackNumber;
		}
		
		MusicPlayer.resume();
	}
	
	public static void stop() {
		MusicPlayer.cancelTask();
		
		switch (MusicPlayer.playState) {
		case 1:
			MusicPlayer.player.stop();
			break;
		case 2:
			MusicPlayer.player.stop();
			break;
		}
		MusicPlayer.playState = 3;
	}
	
	public static void pause() {
		switch (MusicPlayer.playState) {
		case 1:
			MusicPlayer.player.pause();
			MusicPlayer.playState = 2;
			break;
		}
	}
	
	public static void markPlaying() {
		MusicPlayer.playState = 1;
	}
	
	private static void startTrack() {
		
		try {
			MusicPlayer.player.reset();
			
			AssetFileDescriptor afd = MusicPlayer.activity.getResources().getAssets().openFd(MusicPlayer.trackNames[MusicPlayer.currentTrack]);
			
			MusicPlayer.player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
		
			MusicPlayer.player.prepare();
			
			// A repeat delay of 0 loops inside MediaPlayer, so onCompletion does nothing for that
			// track; any other value leaves replay to onCompletion and the timer.
			if (MusicPlayer.repeatDelays[MusicPlayer.currentTrack] == 0) {
				MusicPlayer.player.setLooping(true);
			}
			else {
				MusicPlayer.player.setLooping(false);
			}
		}
		catch (IOException ex) {
			System.out.println("loading music wrong....");
			ex.printStackTrace();
		}
		
		
		// Example: play(2) from a fresh start arrives here in state 0 and schedules the task after
		// startDelays[2], which is 500 ms. A delay of -1 would leave the track prepared but
		// silent.
		switch (MusicPlayer.playState) {
		case 0:
			
			if (MusicPlayer.startDelays[MusicPlayer.currentTrack] != 0) {
				if (MusicPlayer.startDelays[MusicPlayer.currentTrack] != -1) {
					try {
						MusicPlayer.timer.schedule(MusicPlayer.task, MusicPlayer.startDelays[MusicPlayer.currentTrack]);
					}
					catch (IllegalStateException ex) { }
				}
			}
			else {
				MusicPlayer.player.start();
				MusicPlayer.playState = 1;
			}
			break;
			
		case 3:
			// Example: track 0 replays 10000 ms after it finishes, while tracks 7 and 8 have -1
			// and stay stopped in state 3 after one play.
			if (MusicPlayer.repeatDelays[MusicPlayer.currentTrack] != 0) {
				if (MusicPlayer.repeatDelays[MusicPlayer.currentTrack] != -1) {
					try {
						MusicPlayer.cancelTask();
						
						MusicPlayer.timer.schedule(MusicPlayer.task, MusicPlayer.repeatDelays[MusicPlayer.currentTrack]);
					}
					catch (IllegalStateException ex) { }
				}
			}
			else {
				MusicPlayer.player.start();
				MusicPlayer.playState = 1;
			}
			break;
		}
	}
	
	/**
	 * Timer.schedule throws IllegalStateException for a task that was already scheduled or
	 * cancelled, so each cancellation swaps in a fresh MusicTimerTask for the next schedule call.
	 */
	private static void cancelTask() {
		MusicPlayer.task.cancel();
		MusicPlayer.task = new MusicTimerTask();
	}

	@Override
	public final void onCompletion(MediaPlayer musicPlayer) {
		
		// Only a non-looping track that was playing moves to state 3 and goes back through
		// startTrack, which reloads it and applies its repeat delay.
		switch (MusicPlayer.playState) {
		case 1:
			if (!MusicPlayer.player.isLooping()) {
				MusicPlayer.playState = 3;
				startTrack();
			}
			break;
		}
	}

}
