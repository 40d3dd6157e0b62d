/*
 * Keeps the home map controls in step with the bottom sheet. Collapsing marks the sheet collapsed
 * and makes the map buttons clickable, expanding does the opposite, and while the sheet is dragged
 * the buttons and center pin shrink as it rises.
 */
package com.lansavo.user.trip;

import android.support.design.widget.BottomSheetBehavior;
import android.view.View;

class HomeBottomSheetCallback extends BottomSheetBehavior.BottomSheetCallback {

    private final HomeFragment owner;
    HomeBottomSheetCallback(HomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onStateChanged(View bottomSheet, int newState) {
        if (BottomSheetBehavior.STATE_COLLAPSED == newState) {
            if (owner.selectionLayout.getVisibility() == View.GONE) {
                owner.setSelectionVisible(false);
            }
            owner.setSheetExpanded(false);
            owner.locationButton.setClickable(true);
            owner.trafficButton.setClickable(true);
            owner.satelliteButton.setClickable(true);
            owner.scheduleButton.setClickable(true);
        } else if (BottomSheetBehavior.STATE_EXPANDED == newState) {
            owner.setSheetExpanded(true);
            owner.locationButton.setClickable(false);
            owner.trafficButton.setClickable(false);
            owner.satelliteButton.setClickable(false);
            owner.scheduleButton.setClickable(false);
        }
        // This runs for every state, so while the sheet is dragging or settling the pin is
        // disabled and button clickability keeps its last value.
        owner.centerPin.setEnabled(BottomSheetBehavior.STATE_COLLAPSED == newState);
    }

    @Override
    public void onSlide(View bottomSheet, float slideOffset) {
        // slideOffset is 0 when collapsed and 1 when expanded. An offset of 0.25 gives a scale of
        // 0.75, and a fully open sheet shrinks the controls to scale 0.
        float scaleFloat = 1f - slideOffset;
        owner.satelliteButton.setScaleX(scaleFloat);
        owner.satelliteButton.setScaleY(scaleFloat);
        owner.locationButton.setScaleX(scaleFloat);
        owner.locationButton.setScaleY(scaleFloat);
        owner.trafficButton.setScaleX(scaleFloat);
        owner.trafficButton.setScaleY(scaleFloat);
        owner.centerPin.setScaleY(scaleFloat);
        owner.centerPin.setScaleX(scaleFloat);
        owner.scheduleButton.setScaleY(scaleFloat);
    }
}
