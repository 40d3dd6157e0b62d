/*
 * Logs each failed Picasso image load as an error under the tag PICASSO, using the exception's
 * string form as the message.
 */
package com.lansavo.user.network;

import android.net.Uri;
import android.util.Log;

import com.squareup.picasso.Picasso;

class PicassoErrorLogger implements Picasso.Listener {
    final PicassoHolder owner;

    PicassoErrorLogger(PicassoHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onImageLoadFailed(Picasso picasso, Uri uri, Exception e) {
        Log.e("PICASSO", "" + e);
    }
}
