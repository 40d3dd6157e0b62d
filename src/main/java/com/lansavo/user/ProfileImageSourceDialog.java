/*
 * Image source chooser for the profile screen. A camera or gallery tap closes the activity's
 * cameraChooserDialog and then starts that capture path in ProfileActivity_user.
 */
package com.lansavo.user;

import android.content.Context;

import com.lansavo.user.components.ActionDialog;

class ProfileImageSourceDialog extends ActionDialog {
    final ProfileActivity_user activity;

    ProfileImageSourceDialog(ProfileActivity_user activity, Context ctx) {
        super(ctx);
        this.activity = activity;
    }

    @Override
    public void onCameraClick() {
        // The chooser is closed first, so it is not left showing behind the next screen.
        activity.cameraChooserDialog.dismiss();
        activity.launchCamera();
    }

    @Override
    public void onGalleryClick() {
        activity.cameraChooserDialog.dismiss();
        activity.pickFromGallery();
    }
}
