/*
 * Loads every raw sound listed in instrumentSounds into one static SoundPool shared by all callers
 * and plays samples by raw resource id, running initSounds lazily on the first play if it has not
 * been called yet.
 */
package com.quavevel.percushaker;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

public class InstrumentPlayer {
	
	private static SoundPool soundPool;
	private static SparseIntArray soundPoolMap;
	
	public final static int[] instrumentSounds = {
		R.raw.bassdrum_low,
		R.raw.bassdrum_high,
		R.raw.bongo_low,
		R.raw.bongo_high,
		R.raw.cabasa,
		R.raw.castanet,
		R.raw.conga_low,
		R.raw.conga_high,
		R.raw.cowbell,
		R.raw.guiro,
		R.raw.cymbal_ride,
		R.raw.cymbal_crash,
		R.raw.wind_chimes,
		R.raw.gong,
		R.raw.tambourine_low,
		R.raw.tambourine_high,
		R.raw.maraca,
		R.raw.triangle,
		R.raw.lamp_switch_off,
		R.raw.lamp_switch_on,
	};
	
	public static void initSounds(Context context) {
		// Up to four streams play at once; the last argument is the sample-rate conversion
		// quality.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
		soundPoolMap = new SparseIntArray(instrumentSounds.length);
		// maps each raw resource id to the id of its loaded sample
		for (int i=0;i<instrumentSounds.length;i++) {
			soundPoolMap.put(instrumentSounds[i], soundPool.load(context, instrumentSounds[i], 1));
		}
	}
	
	public static void playSound(Context context, int resourceID) {
		if (soundPool == null || soundPoolMap == null) {
			initSounds(context);
		}
		float volume = 1.0f;
		// A resource id missing from instrumentSounds gets 0 from the map, which is not a loaded
		// sample id, so nothing plays.
		soundPool.play(soundPoolMap.get(resourceID),  volume, volume, 1, 0, 1.0f);	  
	}

}
