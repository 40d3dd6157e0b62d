/*
 * Key listener for the home screen that takes the back key on release only while the bottom sheet
 * is expanded and the overlay is showing, and hides the overlay.
 */
package com.lansavo.user.trip;

import android.view.KeyEvent;
import android.view.View;

class BackKeyListener implements View.OnKeyListener {
    final HomeFragment fragment;

    BackKeyListener(HomeFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // state 3: bottom sheet expanded
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK &&
                fragment.sheetBehavior.getState() == 3 &&
                fragment.overlayView.getVisibility() == View.VISIBLE) {
            fragment.setOverlayVisible(false);
            // Returning true keeps this back press from reaching other handlers; any other key,
            // action or state returns false.
            return true;
        }
        return false;
    }
}
