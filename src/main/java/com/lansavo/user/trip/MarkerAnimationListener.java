/*
 * Moves a map marker between two points while a ValueAnimator runs. On each frame it places the
 * marker where the interpolator puts it for the current animated fraction.
 */
package com.lansavo.user.trip;

import android.animation.ValueAnimator;

import com.lansavo.user.utils.LatLngInterpolator;
import com.google.android.gms.maps.model.LatLng;

class MarkerAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    final TripFragment outer;
    final LatLngInterpolator interpolator;
    final LatLng startPoint;
    final LatLng endPoint;
    final com.google.android.gms.maps.model.Marker marker;

    MarkerAnimationListener(TripFragment tripFragment, LatLngInterpolator latLngInterpolator, LatLng latLng, LatLng finishPosition, com.google.android.gms.maps.model.Marker marker) {
        this.outer = tripFragment;
        this.interpolator = latLngInterpolator;
        this.startPoint = latLng;
        this.endPoint = finishPosition;
        this.marker = marker;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        try {
            float fraction = valueAnimator.getAnimatedFraction();
            // The fraction runs from 0 at startPoint to 1 at endPoint; at 0.5 the marker goes
            // wherever the interpolator maps the halfway fraction.
            LatLng newPosition = interpolator.interpolate(fraction, startPoint, endPoint);
            marker.setPosition(newPosition);
            // The anchor is set to the icon's centre so the marker sits centred on the point.
            marker.setAnchor(0.5f, 0.5f);
        } catch (Exception e) {
        }
    }
}
