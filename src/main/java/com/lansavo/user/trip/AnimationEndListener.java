/*
 * Animator listener tied to a trip fragment; when an animation ends it only runs the adapter's
 * default handling, and nothing else happens.
 */
package com.lansavo.user.trip;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class AnimationEndListener extends AnimatorListenerAdapter {
    final TripFragment fragment;


    AnimationEndListener(TripFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
    }
}
