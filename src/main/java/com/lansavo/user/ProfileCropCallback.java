/*
 * Runs after a cropped profile picture has been compressed. It shows the cropped image from the
 * crop result's uri and stores the compressed file path in the activity's picturePath.
 */
package com.lansavo.user;

import com.lansavo.user.utils.ImageCompressTask;

class ProfileCropCallback implements ImageCompressTask.OnCompressListener {

    /**
     * Kept from the crop step so the preview can use the cropped uri rather than the compressed
     * file.
     */
    final com.theartofdev.edmodo.cropper.CropImage.ActivityResult cropResult;
    final ProfileActivity_user activity;

    ProfileCropCallback(ProfileActivity_user activity,
                        com.theartofdev.edmodo.cropper.CropImage.ActivityResult cropResult) {
        this.activity = activity;
        this.cropResult = cropResult;
    }

    @Override
    public void onImageCompress(String result) {
        activity.loadProfileImage(cropResult.getUri());
        activity.picturePath = result;
    }
}
