// Stands in for the Android-Image-Cropper type com.theartofdev.edmodo.cropper.CropImageView (no
// registry here serves it). The stand-in has no crop screen, so only the option the app passes
// to CropImage.ActivityBuilder is here.
package com.theartofdev.edmodo.cropper;

public class CropImageView {

    private CropImageView() {
    }

    /** When the crop window's guidelines show; it does not change the cropped image. */
    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }
}
