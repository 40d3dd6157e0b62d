package com.lansavo.user.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.lansavo.user.R;
import com.lansavo.user.maps.RideDataManager;

import java.io.Closeable;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * Provides some helper functions related to image files
 * it includes the following functionalities
 * <ol>
 *     <li>copy <b>Uri</b> content to actual temporary file.</li>
 *     <li>create a temporary/actual file in external storage</li>
 * </ol>
 */
public class ImageFileHelper {

    private Context context;

    private RideDataManager settings = RideDataManager.getInstance();

    /**
     * Construct a new helper bound to the given context.
     * @param context The application context.
     */
    public ImageFileHelper(Context context) {
        this.context = context;
    }

    /**
     * Copies the content at the given Uri into a temporary file in the cache directory.
     * Returns null if the Uri is null or the copy fails.
     */
    public static File copyUriToTempFile(Context context, final ContentResolver contentResolver,
                                         final Uri uri) {
        File tempFile = null;

        if (uri != null) {
            ParcelFileDescriptor fileDescriptor;
            FileDescriptor fd;
            FileInputStream inputStream = null;
            FileOutputStream outputStream = null;

            try {
                fileDescriptor = contentResolver.openFileDescriptor(uri, "r");
                fd = fileDescriptor.getFileDescriptor();
                inputStream = new FileInputStream(fd);

                final String tempFilePath = createTempPath(context);
                outputStream = new FileOutputStream(tempFilePath);

                final byte[] buffer = new byte[4096];
                for (int read; (read = inputStream.read(buffer)) != -1; ) {
                    outputStream.write(buffer, 0, read);
                }
                tempFile = new File(tempFilePath);
            } catch (IOException e) {
                // copy failed, null is returned
            } finally {
                closeQuietly(inputStream);
                closeQuietly(outputStream);
            }
        }
        return tempFile;
    }

    private static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        }
        catch (Throwable ignored) {
            // ignore
        }
    }
    /**
     * Returns a file named "IMG_&lt;date&gt;_&lt;time&gt;.jpg" in the pictures directory
     * of the app's external storage.
     */
    public File createImageFile() {
        // Create an image file name
        Date date = new Date();
        String time = settings.dateFormat.format(date) + "_" + settings.timeFormat.format(date);
        String imageFileName = "IMG_" +time+ ".jpg";
        File storageDir = getPicturesDir();
        return new File(storageDir,imageFileName);
    }

    public File getPicturesDir() {
        File mediaStorageDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            mediaStorageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (mediaStorageDir != null && !mediaStorageDir.mkdirs() && !mediaStorageDir.exists()) {
                Log.d("CameraSample", "failed to create directory");
                return null;
            }
        }
        else{
            Log.v(context.getString(R.string.app_name),
                    "External storage is not mounted READ/WRITE.");
        }
        return mediaStorageDir;
    }

    private static String createTempPath(Context context) throws IOException {
        File tempFile = File.createTempFile("image", "tmp", context.getCacheDir());
        return tempFile.getAbsolutePath();
    }

    public String getPathFromUri(Uri uri){
        Cursor mediaCursor = context.getContentResolver().query(uri,null,null,null,null);
        String path = "";
        if (mediaCursor == null) {
            path = uri.getPath();
        } else {
            mediaCursor.moveToFirst();
            try {
                int idx = mediaCursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                path = mediaCursor.getString(idx);

            }catch (Exception e){
                AppLog.logError(ImageFileHelper.class.getName(),e);
                Toast.makeText(context,context.getResources().getString(R.string.error_get_image),Toast.LENGTH_SHORT).show();
            }
            mediaCursor.close();
        }

        return path;
    }
}
