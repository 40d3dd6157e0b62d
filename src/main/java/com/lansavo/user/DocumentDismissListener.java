/*
 * Click handler that closes DocumentActivity's document dialog without submitting or clearing
 * anything.
 */
package com.lansavo.user;

import android.view.View;

class DocumentDismissListener implements View.OnClickListener {
    final DocumentActivity activity;

    DocumentDismissListener(DocumentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.documentDialog.dismiss();
    }
}
