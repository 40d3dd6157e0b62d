package com.lansavo.user.trip;

import android.media.SoundPool;

class SoundPoolLoadCallback implements SoundPool.OnLoadCompleteListener {

	final TripFragment owner;

	SoundPoolLoadCallback(TripFragment fragment) {
		this.owner = fragment;
	}

	public void onLoadComplete(SoundPool paramSoundPool, int paramInt1,
			int paramInt2) {
		// SoundPool reports status 0 for a successful load; any other value clears soundLoaded.
		this.owner.soundLoaded = (paramInt2 == 0);
	}

}
