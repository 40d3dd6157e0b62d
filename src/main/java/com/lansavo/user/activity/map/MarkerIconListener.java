/*
 * Glide listener that turns a loaded bitmap into the home map screen's marker icon. If loading
 * fails, it falls back to the bundled driver_car drawable.
 */
package com.lansavo.user.activity.map;

import com.lansavo.user.trip.HomeFragment;

import android.graphics.Bitmap;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lansavo.user.R;
import com.lansavo.user.utils.DialogUtils;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

class MarkerIconListener implements RequestListener<Bitmap>{

    final HomeFragment activity;

    MarkerIconListener(HomeFragment mapActivity) {
        super();
        this.activity = mapActivity;
    }

    @Override
    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
        this.activity.markerIcon = BitmapDescriptorFactory.fromBitmap(resource);
        // Returning true tells Glide the event is handled, so Glide does not pass the result on to
        // the target.
        return true;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
        // The fallback is built from a local resource, so markerIcon is set on both paths.
        this.activity.markerIcon = BitmapDescriptorFactory.fromBitmap(DialogUtils.loadBitmap(this.activity.getApplicationContext(), R.drawable.driver_car));
        return true;
    }
}
