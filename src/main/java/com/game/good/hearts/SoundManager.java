package com.game.good.hearts;

import android.media.AudioManager;
import android.media.SoundPool;

/**
 * Plays the game's sound effects at the volume of the settings.
 */
public class SoundManager {
	/**
	 * A card is put down.
	 */
	public static final int SOUND_CARD = 1;

	Main main;
	SoundPool soundPool;
	int soundCard;

	@SuppressWarnings("deprecation")
	public SoundManager(Main m) {
		main = m;
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		soundCard = soundPool.load(main.getContext(), R.raw.card, 1);
	}

	/**
	 * Silent when sound is off. The settings are read at each play, so changes apply at once.
	 */
	public synchronized void play(int id) {
		if (soundPool == null || !main.settings.getSound()) return;
		if (id == SOUND_CARD) {
			float volume = main.settings.getSoundVolume() / 100.0f;
			soundPool.play(soundCard, volume, volume, 1, 0, 1.0f);
		}
	}

	public synchronized void release() {
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
	}
}
