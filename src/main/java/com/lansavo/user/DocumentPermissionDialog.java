/*
 * Asks the user whether to grant camera and storage access. The positive button requests both
 * permissions, and the negative button only closes the prompt.
 */
package com.lansavo.user;

import android.content.Context;
import android.support.v4.app.ActivityCompat;

import com.lansavo.user.components.ConfirmDialog;

class DocumentPermissionDialog extends ConfirmDialog {

    final DocumentActivity activity;

    DocumentPermissionDialog(DocumentActivity activity, Context context, String message,
                             String negativeText, String positiveText) {
        super(context, message, negativeText, positiveText);
        this.activity = activity;
    }

    @Override
    public void onNegativeClick() {
        activity.dismissPermissionDialog();
    }

    @Override
    public void onPositiveClick() {
        // Request code 3 is the requestCode that the activity's onRequestPermissionsResult
        // receives for this request.
        ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
        activity.dismissPermissionDialog();
    }
}
