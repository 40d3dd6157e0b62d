/*
 * Forwards every click on the attached view to the activity's camera permission request.
 */
package com.lansavo.user;

import android.view.View;

class DocumentClickListener implements View.OnClickListener {
    final DocumentActivity activity;

    DocumentClickListener(DocumentActivity documentActivity) {
        activity = documentActivity;
    }

    @Override
    public void onClick(View view) {
        activity.requestCameraPermissions();
    }
}
