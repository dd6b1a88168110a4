/*
 * Keeps one app-wide SoundPool in static fields. initSounds must run before loadSounds, which
 * needs the pool. playFlip plays the id that loadSounds stored and does nothing while no pool
 * exists.
 */
package com.tellerel.ephoto.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.tellerel.ephoto.R;

/**
 * Plays the page flip sound.
 */
public class SoundManager {
	private static SoundManager instance;
	private static SoundPool soundPool;
	private static Context context;
	private static int flipSound;

	private SoundManager() {
	}

	public static synchronized SoundManager getInstance() {
		if (instance == null) instance = new SoundManager();
		return instance;
	}

	public static void initSounds(Context theContext) {
		context = theContext.getApplicationContext();
		// Later calls only refresh the context and keep the first pool, which allows two streams
		// at once.
		if (soundPool == null) soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
	}

	public static void loadSounds() {
		flipSound = soundPool.load(context, R.raw.flip, 1);
	}

	/** Played when a page turn completes. */
	public static void playFlip() {
		if (soundPool != null) soundPool.play(flipSound, 1f, 1f, 1, 0, 1f);
	}
}
