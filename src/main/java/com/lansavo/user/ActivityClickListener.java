/*
 * Click handler that asks the owning BaseActivity to load its data again whenever the bound view
 * is tapped.
 */
package com.lansavo.user;

import android.view.View;

class ActivityClickListener implements View.OnClickListener {
    final BaseActivity activity;

    ActivityClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.loadData();
    }
}
