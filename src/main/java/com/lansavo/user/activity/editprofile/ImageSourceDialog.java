/*
 * Dialog offering camera or gallery as the picture source. Each choice first dismisses the dialog
 * through the activity's imageSourceDialog field, which must hold this instance, and then starts
 * the matching picker.
 */
package com.lansavo.user.activity.editprofile;

import android.content.Context;

import com.lansavo.user.components.ActionDialog;

class ImageSourceDialog extends ActionDialog {
    final Edit_ProfileActivity activity;

    ImageSourceDialog(Edit_ProfileActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onCameraClick() {
        activity.imageSourceDialog.dismiss();
        activity.openCamera();
    }

    @Override
    public void onGalleryClick() {
        activity.imageSourceDialog.dismiss();
        activity.openGallery();
    }
}
