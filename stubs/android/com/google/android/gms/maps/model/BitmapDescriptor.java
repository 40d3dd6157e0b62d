// Stands in for the Google Maps SDK type com.google.android.gms.maps.model.BitmapDescriptor (no
// registry here serves Play services): a marker image, made by BitmapDescriptorFactory.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final Bitmap bitmap;
    private final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }

    @Override
    public String toString() {
        return bitmap != null ? "BitmapDescriptor{" + bitmap.getWidth() + "x" + bitmap.getHeight() + "}"
                : resourceId != 0 ? "BitmapDescriptor{resource=" + resourceId + "}" : "BitmapDescriptor{default}";
    }
}
