/*
 * Click handler that asks PromotionActivity to open another installed app, identified by its
 * package name.
 */
package com.lansavo.user;

import android.view.View;

class PromotionClickListener implements View.OnClickListener {
    final PromotionActivity activity;

    PromotionClickListener(PromotionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openApp(activity, "com.elluminati.edelivery");
    }
}
