/*
 * Gives click feedback: the system click sound and a short vibration, each only if its flag is on.
 * initAirPlugSoundPool must come first, and playSound must not run after release while either flag
 * is on.
 */
package com.ixnezo.utils;

import android.content.Context;
import android.media.AudioManager;
import android.os.Vibrator;
import android.view.SoundEffectConstants;

public class SoundUtls {
	private Context context;
	private boolean soundEnable;
	private boolean viabrateEnable;

	public void initAirPlugSoundPool(Context context) {
		this.context = context;
	}

	public void setSoundAndViabrate(boolean sound, boolean viabrate) {
		soundEnable = sound;
		viabrateEnable = viabrate;
	}

	public void playSound(int id) {
		// Both flags start false, so nothing plays until setSoundAndViabrate turns one on.
		if (soundEnable) {
			AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			am.playSoundEffect(SoundEffectConstants.CLICK);
		}
		if (viabrateEnable) {
			Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			// Vibrates for 30 milliseconds.
			vibrator.vibrate(30);
		}
	}

	public void release() {
		context = null;
	}
}
