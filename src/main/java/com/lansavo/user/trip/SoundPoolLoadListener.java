package com.lansavo.user.trip;

import android.media.SoundPool;

/**
 * A load status of 0 means success; any other status leaves soundLoaded false.
 */
class SoundPoolLoadListener implements SoundPool.OnLoadCompleteListener {

	final TripFragment owner;

	SoundPoolLoadListener(TripFragment fragment) {
		this.owner = fragment;
	}

	public void onLoadComplete(SoundPool paramSoundPool, int paramInt1,
			int paramInt2) {
		this.owner.soundLoaded = (paramInt2 == 0);
	}

}
