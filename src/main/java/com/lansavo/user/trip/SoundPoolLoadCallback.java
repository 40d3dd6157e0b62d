/*
 * SoundPool load listener that sets TripFragment's soundLoaded to whether the latest finished load
 * reported success status 0.
 */
package com.lansavo.user.trip;

import android.media.SoundPool;

class SoundPoolLoadCallback implements SoundPool.OnLoadCompleteListener {

	final TripFragment owner;

	SoundPoolLoadCallback(TripFragment fragment) {
		this.owner = fragment;
	}

	public void onLoadComplete(SoundPool soundPool, int sampleId,
			int status) {
		this.owner.soundLoaded = (status == 0);
	}

}
