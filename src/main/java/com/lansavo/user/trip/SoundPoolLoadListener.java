/*
 * SoundPool load listener that stores in TripFragment's soundLoaded whether the latest load ended
 * with success status 0.
 */
package com.lansavo.user.trip;

import android.media.SoundPool;

class SoundPoolLoadListener implements SoundPool.OnLoadCompleteListener {

	final TripFragment owner;

	SoundPoolLoadListener(TripFragment fragment) {
		this.owner = fragment;
	}

	public void onLoadComplete(SoundPool soundPool, int sampleId,
			int status) {
		this.owner.soundLoaded = (status == 0);
	}

}
