/*
 * Plays short sound effects (enter, cancel, coin) through one shared SoundPool, behind a global
 * on/off switch. All state is static and guarded by one lock, except playSoundEffect, which reads
 * the pool and map without it. loadSoundEffects has to run before playSoundEffect can make any
 * sound. unloadSoundEffects frees the samples and the pool so a later load builds them again.
 */
package com.jalrevo.zhuanqian.game.guess;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.jalrevo.zhuanqian.R;
import com.lorleza.android.utils.LogUtil;

public class SoundManager {

	/**
	 * Global switch read by playSoundEffect through isSoundOn; toggle and setSound change it under
	 * the lock.
	 */
	private static boolean soundOn = true;

	private static final String TAG = SoundManager.class.getName();

	private static final Object lock = new Object();

	public static boolean isSoundOn() {
		synchronized (lock) {
			return soundOn;
		}
	}

	public static void toggle() {
		synchronized (lock) {
			soundOn = !soundOn;
		}
	}

	public static void setSound(boolean on) {
		synchronized (lock) {
			soundOn = on;
		}
	}

	/**
	 * At most four effects play at the same time.
	 */
	private static final int NUM_SOUNDPOOL_CHANNELS = 4;

	// ids for single-sample sounds
	public static final int ENTER_VOLUME = 0;
	public static final int CANCEL_VOLUME = 1;
	public static final int COIN_VOLUME = 2;
	
	/**
	 * Raw resources indexed by the effect constants; the order must match ENTER, CANCEL, COIN.
	 */
	private static final int[] SOUND_EFFECT_IDS = { R.raw.enter, R.raw.cancel,
		R.raw.coin 
		};

	/**
	 * Each row holds the file index and the loaded sample id; -1 means not loaded.
	 */
	private static final int[][] SOUND_EFFECT_MAP = { { ENTER_VOLUME, -1 },
			{ CANCEL_VOLUME, -1 }, { COIN_VOLUME, -1 } };

	private static SoundPool mSoundPool;
	public static boolean loadSoundEffects(Context context) {
		synchronized (lock) {
			// Later calls return true without reloading while the pool exists.
			if (mSoundPool == null) {

				mSoundPool = new SoundPool(NUM_SOUNDPOOL_CHANNELS,
						AudioManager.STREAM_MUSIC, 100);


				// poolId lets rows that share a file index reuse one loaded sample instead of
				// loading the file twice.
				int[] poolId = new int[SOUND_EFFECT_IDS.length];
				for (int fileIdx = 0; fileIdx < SOUND_EFFECT_IDS.length; fileIdx++) {
					poolId[fileIdx] = -1;
				}

				for (int effect = 0; effect < SOUND_EFFECT_IDS.length; effect++) {
					if (SOUND_EFFECT_MAP[effect][1] != 0) {
						if (poolId[SOUND_EFFECT_MAP[effect][0]] == -1) {
							int sampleId = mSoundPool.load(context,
									SOUND_EFFECT_IDS[effect], 1);
							// A non-positive id counts as a failure; that row stays -1, so
							// playSoundEffect skips it.
							if (sampleId > 0) {
								SOUND_EFFECT_MAP[effect][1] = sampleId;
								poolId[SOUND_EFFECT_MAP[effect][0]] = sampleId;
							} else {
								LogUtil.e(TAG, "error to load sound"
										+ SOUND_EFFECT_IDS[effect]);
							}
						} else {
							SOUND_EFFECT_MAP[effect][1] = poolId[SOUND_EFFECT_MAP[effect][0]];
						}
					}
				}
				// Returns true even when some samples failed to load.
				return true;
			}
			return true;
		}
	}

	public static void unloadSoundEffects() {
		synchronized (lock) {
			if (mSoundPool != null) {
				int[] poolId = new int[SOUND_EFFECT_IDS.length];
				for (int fileIdx = 0; fileIdx < SOUND_EFFECT_IDS.length; fileIdx++) {
					poolId[fileIdx] = 0;
				}

				for (int effect = 0; effect < SOUND_EFFECT_IDS.length; effect++) {
					if (SOUND_EFFECT_MAP[effect][1] > 0) {
						// Each sample is unloaded once per file index; rows are reset to -1 so a
						// later load starts fresh.
						if (poolId[SOUND_EFFECT_MAP[effect][0]] == 0) {
							mSoundPool.unload(SOUND_EFFECT_MAP[effect][1]);
							SOUND_EFFECT_MAP[effect][1] = -1;
							poolId[SOUND_EFFECT_MAP[effect][0]] = -1;
						}
					}
				}
				mSoundPool.release();
				// Nulling the pool lets loadSoundEffects create a new one next time.
				mSoundPool = null;
			}
		}
	}


	public static void playSoundEffect(int effectType) {
		playSoundEffect(effectType, 1.0f);
	}

	public static void playSoundEffect(int effectType, float volume) {
		if (isSoundOn()) {
			if (mSoundPool != null) {
				// effectType indexes the map directly, so it must be one of the three constants;
				// unloaded effects are skipped silently.
				if (SOUND_EFFECT_MAP[effectType][1] > 0) {
					mSoundPool.play(SOUND_EFFECT_MAP[effectType][1], volume,
							volume, 1, 0, 1.0f);
				}
			}
		}
	}
}
