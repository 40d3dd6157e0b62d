// Stands in for the Android-Image-Cropper type com.theartofdev.edmodo.cropper.CropImage (no
// registry here serves it). There is no crop screen for a person to use: CropImage.activity(uri)
// ...start(activity) takes the whole image (the crop a user gets by accepting it as it comes),
// writes it as a JPEG (quality 90) to a new file in the app's cache folder, and delivers the
// result on the main looper to the activity's onActivityResult with request code
// CROP_IMAGE_ACTIVITY_REQUEST_CODE (203): resultCode RESULT_OK and an Intent from which
// getActivityResult(intent).getUri() gives the file's Uri; if the image can't be read or written,
// resultCode CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE (204) and getError() gives the exception.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;

public final class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;
    public static final String CROP_IMAGE_EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT";

    private CropImage() {
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /** The result carried by the Intent handed to onActivityResult; null without one. */
    public static ActivityResult getActivityResult(Intent data) {
        return data != null ? (ActivityResult) data.getParcelableExtra(CROP_IMAGE_EXTRA_RESULT) : null;
    }

    public static final class ActivityBuilder {
        private final Uri source;
        private CropImageView.Guidelines guidelines = CropImageView.Guidelines.ON_TOUCH;

        private ActivityBuilder(Uri source) {
            this.source = source;
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            this.guidelines = guidelines;
            return this;
        }

        public void start(final Activity activity) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ActivityResult result;
                    int resultCode;
                    try {
                        result = new ActivityResult(source, crop(activity), null);
                        resultCode = Activity.RESULT_OK;
                    } catch (Exception e) {
                        result = new ActivityResult(source, null, e);
                        resultCode = CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE;
                    }
                    Intent data = new Intent();
                    data.putExtra(CROP_IMAGE_EXTRA_RESULT, result);
                    deliver(activity, resultCode, data);
                }
            });
        }

        private Uri crop(Activity activity) throws IOException {
            if (source == null) throw new IOException("No image to crop");
            Bitmap bitmap;
            InputStream in = activity.getContentResolver().openInputStream(source);
            if (in == null) throw new IOException("Failed to open " + source);
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
            if (bitmap == null) throw new IOException("Failed to load sampled bitmap: " + source);
            File out = File.createTempFile("cropped", ".jpg", activity.getCacheDir());
            OutputStream os = new FileOutputStream(out);
            try {
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os)) {
                    throw new IOException("Failed to write " + out);
                }
            } finally {
                os.close();
            }
            return Uri.fromFile(out);
        }

        private static void deliver(Activity activity, int resultCode, Intent data) {
            try {
                Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                m.setAccessible(true);
                m.invoke(activity, CROP_IMAGE_ACTIVITY_REQUEST_CODE, resultCode, data);
            } catch (java.lang.reflect.InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) throw (RuntimeException) cause;
                if (cause instanceof Error) throw (Error) cause;
                throw new RuntimeException(cause);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The outcome of a crop: the original and cropped image Uris, or the error. */
    public static final class ActivityResult implements Parcelable {
        private final Uri originalUri;
        private final Uri uri;
        private final Exception error;

        ActivityResult(Uri originalUri, Uri uri, Exception error) {
            this.originalUri = originalUri;
            this.uri = uri;
            this.error = error;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(originalUri, flags);
            dest.writeParcelable(uri, flags);
            dest.writeSerializable(error);
        }

        public static final Creator<ActivityResult> CREATOR = new Creator<ActivityResult>() {
            @Override
            public ActivityResult createFromParcel(Parcel in) {
                Uri original = in.readParcelable(Uri.class.getClassLoader());
                Uri cropped = in.readParcelable(Uri.class.getClassLoader());
                return new ActivityResult(original, cropped, (Exception) in.readSerializable());
            }

            @Override
            public ActivityResult[] newArray(int size) {
                return new ActivityResult[size];
            }
        };
    }
}
