/*
 * Works as an AsyncTask. doInBackground takes the first path, reads only the picture's size,
 * decodes it with a power-of-two sample size, scales the result so its longer side is at most
 * MAX_SIZE, and writes a JPEG at QUALITY into the cache folder. onPostExecute then passes the
 * returned path to the listener on the main thread. The listener is read only at that point, so it
 * can be set after execute starts, but a result that arrives with no listener set is dropped.
 */
package com.lansavo.user.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * ImageCompressTask - scales the picture at the given path down to at most MAX_SIZE pixels a side
 * and writes it as a JPEG into the cache folder, off the main thread. The listener gets the path
 * of the compressed file, or the original path when the picture could not be read or written.
 */
public class ImageCompressTask extends AsyncTask<String, Void, String> {

    public interface OnCompressListener {
        void onImageCompress(String path);
    }

    private static final int MAX_SIZE = 1024;
    private static final int QUALITY = 80;

    private final Context context;
    private OnCompressListener listener;

    public ImageCompressTask(Context context) {
        // Keeps the application context when there is one, so a running task does not hold on to
        // an Activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setCompressListener(OnCompressListener listener) {
        this.listener = listener;
    }

    /**
     * This and setOnCompressListener forward to setCompressListener.
     */
    public void setImageCompressListener(OnCompressListener listener) {
        setCompressListener(listener);
    }

    public void setOnCompressListener(OnCompressListener listener) {
        setCompressListener(listener);
    }

    @Override
    protected String doInBackground(String... paths) {
        // Only the first path is compressed; any further arguments are ignored.
        String path = paths[0];
        if (TextUtils.isEmpty(path))
            return path;

        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Reads only the width and height from the file; no pixel memory is allocated. A file that
        // cannot be decoded leaves them at 0 or less, and the original path is returned.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0)
            return path;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubles the sample size as long as one more halving still leaves the longer side at or
        // above MAX_SIZE. For a 4000 px side: 4000/2=2000 gives a size of 2, then 4000/4=1000 is
        // below 1024 and the loop stops. The decode is about 2000 px, and the scaling step below
        // brings it to 1024.
        while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= MAX_SIZE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null)
            return path;

        int largest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // Skipped when the decoded picture already fits; it is then re-encoded as a JPEG at its
        // own size.
        if (largest > MAX_SIZE) {
            float scale = (float) MAX_SIZE / largest;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
            // createScaledBitmap can return the same object. Recycling it then would destroy the
            // picture that is about to be saved.
            if (scaled != bitmap)
                bitmap.recycle();
            bitmap = scaled;
        }

        // Each result is a new file in the cache folder, named after the current time in
        // milliseconds.
        File output = new File(context.getCacheDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(output);
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, outputStream);
            return output.getAbsolutePath();
        } catch (IOException e) {
            AppLog.logError("ImageCompressTask", e);
            return path;
        } finally {
            // Runs after both success and failure, because the bitmap is not needed once the write
            // has been tried.
            bitmap.recycle();
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    AppLog.logError("ImageCompressTask", e);
                }
            }
        }
    }

    @Override
    protected void onPostExecute(String path) {
        // Runs on the main thread; with no listener the path is dropped.
        if (listener != null)
            listener.onImageCompress(path);
    }
}
