/*
 * Runs when a chosen document image has been compressed. It records the compressed file path on
 * DocumentActivity and shows a 200x200 preview of the original uri in the dialog's image view.
 */
package com.lansavo.user;

import android.net.Uri;

import com.lansavo.user.network.PicassoHolder;
import com.lansavo.user.utils.ImageCompressTask;
import com.squareup.picasso.RequestCreator;

class DocumentImageCallback implements ImageCompressTask.OnCompressListener {

    final DocumentActivity activity;
    final Uri uri;

    DocumentImageCallback(DocumentActivity activity, Uri uri) {
        this.activity = activity;
        this.uri = uri;
    }

    @Override
    public void onImageCompress(String result) {
        // If the upload dialog was closed during compression, the result is dropped and photoPath
        // stays unchanged.
        if (activity.documentDialog != null && activity.documentDialog.isShowing()) {
            activity.photoPath = result;
            RequestCreator request = PicassoHolder.getPicasso(activity).load(uri);
            request.resize(200, 200);
            request.placeholder(R.drawable.ellipse);
            request.into(activity.documentImage);
        }
    }
}
