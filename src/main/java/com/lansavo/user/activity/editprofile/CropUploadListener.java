/*
 * Runs after image compression finishes. It shows the cropped picture from the crop result's URI,
 * then points the activity's imagePath at the compressed file so that saving uploads it.
 */
package com.lansavo.user.activity.editprofile;

import com.lansavo.user.utils.ImageCompressTask;
import com.theartofdev.edmodo.cropper.CropImage;

class CropUploadListener implements ImageCompressTask.OnCompressListener {
    final Edit_ProfileActivity activity;
    final CropImage.ActivityResult cropResult;

    CropUploadListener(Edit_ProfileActivity activity, CropImage.ActivityResult cropResult) {
        this.activity = activity;
        this.cropResult = cropResult;
    }

    @Override
    public void onImageCompress(String path) {
        activity.loadProfileImage(cropResult.getUri());
        activity.imagePath = path;
    }
}
