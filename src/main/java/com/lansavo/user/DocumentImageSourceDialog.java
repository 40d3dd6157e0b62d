/*
 * Lets the user choose where a document image comes from. Each choice dismisses the activity's
 * actionDialog and then opens the camera or the gallery.
 */
package com.lansavo.user;

import android.content.Context;

import com.lansavo.user.components.ActionDialog;

class DocumentImageSourceDialog extends ActionDialog {

    final DocumentActivity activity;

    DocumentImageSourceDialog(DocumentActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onCameraClick() {
        activity.actionDialog.dismiss();
        activity.openCamera();
    }

    @Override
    public void onGalleryClick() {
        activity.actionDialog.dismiss();
        activity.openGallery();
    }
}
