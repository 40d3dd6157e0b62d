package com.lansavo.user.components;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;

/**
 * The window setup every component dialog shares, as the app's own dialogs do it: no title bar,
 * full width, and a transparent window so the layout's own background shows.
 */
final class DialogWindow {

    private DialogWindow() {
    }

    /**
     * Call before setContentView.
     */
    static void prepare(Dialog dialog) {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Call after setContentView.
     */
    static void fit(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
