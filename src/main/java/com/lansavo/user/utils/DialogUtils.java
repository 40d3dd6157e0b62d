/*
 * Progress state lives in one static field: every show call first tears down the previous dialog,
 * and every hide call dismisses it only while it is still showing and then clears the field, so a
 * hide with nothing shown does nothing. Text for toasts and alerts goes through getMessageText,
 * which turns an all-digit string into the text of the resource error_code_<n> and leaves other
 * text alone. No dialog is built for an Activity that is finishing. The other helpers keep no
 * state and depend only on their arguments and on system services.
 */
package com.lansavo.user.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v7.content.res.AppCompatResources;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.Toast;

import com.lansavo.user.R;

import java.util.TimeZone;

/**
 * DialogUtils - static helpers: the one progress dialog, toasts and alerts (by message or by the
 * server's error code), connectivity checks, bitmaps for map markers and small text formats.
 * Several names stand for the same helper; each synonym calls the one implementation.
 */
public class DialogUtils {

    /**
     * The dialog shown last, or null. A ProgressDialog holds the Context it was built with, so
     * clearing this field through hideProgressDialog also drops that reference.
     */
    private static ProgressDialog progressDialog;

    /**
     * Only static methods; the class is never instantiated.
     */
    private DialogUtils() {
    }

    // ---- progress dialog ----

    public static void showProgressDialog(Context context, String message, boolean cancelable,
                                          DialogInterface.OnCancelListener cancelListener) {
        // Dismisses and forgets any earlier dialog first. Two show calls in a row therefore leave
        // one dialog on screen, not a second one that no hide call could reach.
        hideProgressDialog();
        // Showing a window for a finishing Activity can fail with a bad window token. In that case
        // nothing is shown, and the field stays null from the hide above.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        // A spinner with no percentage, because callers pass no progress value.
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(cancelable);
        // Even a cancelable dialog ignores taps outside it. Only the back key can cancel it, and
        // that runs cancelListener, which may be null.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(cancelListener);
        progressDialog.show();
    }

    /**
     * This and the next three show names only forward to showProgressDialog with the same
     * arguments.
     */
    public static void showCustomProgressDialog(Context context, String message, boolean cancelable,
                                                DialogInterface.OnCancelListener cancelListener) {
        showProgressDialog(context, message, cancelable, cancelListener);
    }

    public static void showProgress(Context context, String message, boolean cancelable,
                                    DialogInterface.OnCancelListener cancelListener) {
        showProgressDialog(context, message, cancelable, cancelListener);
    }

    public static void showLoading(Context context, String message, boolean cancelable,
                                   DialogInterface.OnCancelListener cancelListener) {
        showProgressDialog(context, message, cancelable, cancelListener);
    }

    public static void showLoadingDialog(Context context, String message, boolean cancelable,
                                         DialogInterface.OnCancelListener cancelListener) {
        showProgressDialog(context, message, cancelable, cancelListener);
    }

    /**
     * May be called when nothing is shown: the null and isShowing checks skip dismiss, and the
     * field is cleared either way.
     */
    public static void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    /**
     * This and every hide, dismiss and remove name below forward to hideProgressDialog.
     */
    public static void hideProgress() {
        hideProgressDialog();
    }

    public static void dismissProgress() {
        hideProgressDialog();
    }

    public static void dismissProgressDialog() {
        hideProgressDialog();
    }

    public static void removeProgressDialog() {
        hideProgressDialog();
    }

    public static void removeCustomProgressDialog() {
        hideProgressDialog();
    }

    public static void hideCustomProgressDialog() {
        hideProgressDialog();
    }

    public static void hideLoading() {
        hideProgressDialog();
    }

    public static void hideLoadingDialog() {
        hideProgressDialog();
    }

    // ---- messages ----

    /**
     * The text for a server error code: the string resource "error_code_&lt;code&gt;", or the code
     * itself when there is no such resource.
     */
    public static String getErrorMessage(int errorCode, Context context) {
        // getIdentifier returns 0 when this package has no string resource with that name. For
        // example, code 415 with no error_code_415 resource comes back as the text "415".
        int id = context.getResources().getIdentifier("error_code_" + errorCode, "string", context.getPackageName());
        return id != 0 ? context.getResources().getString(id) : String.valueOf(errorCode);
    }

    /** A message that is only digits is an error code; any other text is shown as it is. */
    private static String getMessageText(String message, Context context) {
        // The pattern needs one or more digits and nothing else, so "", "-5" and "12a" are shown
        // as they are, and null is returned as null. A digit string too long for an int makes
        // parseInt throw NumberFormatException.
        if (message != null && message.matches("\\d+")) {
            return getErrorMessage(Integer.parseInt(message), context);
        }
        return message;
    }

    public static void showToast(String message, Context context) {
        // A short toast. Its text is resolved by getMessageText, so "415" shows the error text for
        // code 415.
        Toast.makeText(context, getMessageText(message, context), Toast.LENGTH_SHORT).show();
    }

    public static void showToast(int errorCode, Context context) {
        // The resolved text goes through getMessageText a second time. That changes it only when
        // it is all digits. This happens when the resource is missing: code 415 gives "415", which
        // is looked up again and gives "415" once more.
        showToast(getErrorMessage(errorCode, context), context);
    }

    /**
     * This and the other showMessage, showError and showErrorMessage names forward to the matching
     * showToast overload.
     */
    public static void showMessageToast(String message, Context context) {
        showToast(message, context);
    }

    public static void showMessageToast(int errorCode, Context context) {
        showToast(errorCode, context);
    }

    public static void showErrorToast(String message, Context context) {
        showToast(message, context);
    }

    public static void showErrorToast(int errorCode, Context context) {
        showToast(errorCode, context);
    }

    public static void showMessage(String message, Context context) {
        showToast(message, context);
    }

    public static void showMessage(int errorCode, Context context) {
        showToast(errorCode, context);
    }

    public static void showError(String message, Context context) {
        showToast(message, context);
    }

    public static void showError(int errorCode, Context context) {
        showToast(errorCode, context);
    }

    public static void showErrorMessage(String message, Context context) {
        showToast(message, context);
    }

    public static void showErrorMessage(int errorCode, Context context) {
        showToast(errorCode, context);
    }

    /** An alert with the message and an OK button. */
    public static void showAlert(String message, Context context) {
        // As with the progress dialog, no alert is built for a finishing Activity.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        // A null click listener on OK still closes the alert. Alerts are not tracked, so each call
        // adds another one on top.
        new AlertDialog.Builder(context)
                .setMessage(getMessageText(message, context))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static void showAlert(int errorCode, Context context) {
        // As with the toast, the resolved text is passed through getMessageText once more, and
        // this matters only when it is all digits.
        showAlert(getErrorMessage(errorCode, context), context);
    }

    /**
     * This and the next two names forward to showAlert.
     */
    public static void showErrorAlert(String message, Context context) {
        showAlert(message, context);
    }

    public static void showErrorAlert(int errorCode, Context context) {
        showAlert(errorCode, context);
    }

    public static void showErrorDialog(String message, Context context) {
        showAlert(message, context);
    }

    // ---- checks ----

    public static boolean isInternetConnected(Context context) {
        // getSystemService can return null; with no manager the device counts as offline.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // getActiveNetworkInfo is null when there is no default network, for example in airplane
        // mode, and that also counts as offline.
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isGpsEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked. A device with only network location turned on returns
        // false.
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isValidEmail(String email) {
        // Null or empty text is rejected before the matcher, which cannot take null input.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isNougatOrAbove() {
        // N is API level 24.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /** From Nougat on, a file handed to another app (the camera) must go through a FileProvider. */
    public static boolean shouldUseFileProvider() {
        return isNougatOrAbove();
    }

    // ---- bitmaps ----

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable that already holds a bitmap returns that same bitmap. Recycling the
        // result would then also break the drawable.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A drawable with no intrinsic size, such as a color drawable that reports -1, gets a 1x1
        // bitmap. createBitmap throws for a width or height of 0 or less.
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 1;
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 1;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Stretches the drawable to the whole bitmap before drawing. This changes the bounds of
        // this drawable instance for anyone else using it.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * This and getMarkerBitmap forward to drawableToBitmap.
     */
    public static Bitmap toBitmap(Drawable drawable) {
        return drawableToBitmap(drawable);
    }

    public static Bitmap getMarkerBitmap(Drawable drawable) {
        return drawableToBitmap(drawable);
    }

    /** A bitmap of a drawable resource, vector drawables included. */
    public static Bitmap vectorToBitmap(Context context, int drawableId) {
        // AppCompatResources can inflate vector drawables on API levels where plain Resources
        // cannot, and the result is then rasterised like any other drawable.
        return drawableToBitmap(AppCompatResources.getDrawable(context, drawableId));
    }

    /**
     * This and getBitmapFromDrawable forward to vectorToBitmap.
     */
    public static Bitmap loadBitmap(Context context, int drawableId) {
        return vectorToBitmap(context, drawableId);
    }

    public static Bitmap getBitmapFromDrawable(Context context, int drawableId) {
        return vectorToBitmap(context, drawableId);
    }

    // ---- formats ----

    /** The short form of an address: its first two comma-separated parts. */
    public static String formatAddress(String address) {
        // Null becomes the empty string rather than an exception.
        if (address == null) {
            return "";
        }
        // For example, "12 High St, Camden, London, UK" splits into 4 parts and gives "12 High St,
        // Camden". split drops trailing empty parts, so "a,b,," counts as 2 parts, and the whole
        // string is returned trimmed.
        String[] parts = address.split(",");
        if (parts.length <= 2) {
            return address.trim();
        }
        return parts[0].trim() + ", " + parts[1].trim();
    }

    /**
     * Forwards the argument to formatAddress and returns its result unchanged, as does
     * toJsonString below.
     */
    public static String decodePolyline(String address) {
        return formatAddress(address);
    }

    public static String toJsonString(String address) {
        return formatAddress(address);
    }

    /** "5 mins" for "5". */
    public static String formatEta(Context context, String minutes) {
        // The text is not parsed. Whatever is passed comes before the unit, so null gives "null"
        // followed by the unit.
        return minutes + " " + context.getResources().getString(R.string.text_unit_mins);
    }

    /**
     * Forwards to formatEta.
     */
    public static String formatMinutes(Context context, String minutes) {
        return formatEta(context, minutes);
    }

    /** 1st, 2nd, 3rd, 4th, ..., 11th, 12th, 13th, ..., 21st, ... */
    public static String getOrdinalDay(int day) {
        // The tens check runs before the last-digit switch, so 11, 12, 13, 111 and 112 take "th"
        // even though they end in 1, 2 or 3. By contrast 21 gives "21st" and 102 gives "102nd".
        // Negative days keep a negative remainder and fall to "th", so -1 gives "-1th".
        if (day % 100 >= 11 && day % 100 <= 13) {
            return day + "th";
        }
        switch (day % 10) {
            case 1:
                return day + "st";
            case 2:
                return day + "nd";
            case 3:
                return day + "rd";
            default:
                return day + "th";
        }
    }

    /**
     * Forwards to getOrdinalDay.
     */
    public static String formatDayOfMonth(int day) {
        return getOrdinalDay(day);
    }

    /** The distance unit label: unit 1 is kilometres, any other unit miles. */
    public static String getDistanceUnit(Context context, int unit) {
        // Any value other than 1, including 0, selects the mile label.
        return context.getResources().getString(unit == 1 ? R.string.text_unit_kms : R.string.text_unit_mile);
    }

    /**
     * This and getUnitText forward to getDistanceUnit.
     */
    public static String getDistanceUnitLabel(Context context, int unit) {
        return getDistanceUnit(context, unit);
    }

    public static String getUnitText(Context context, int unit) {
        return getDistanceUnit(context, unit);
    }

    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {
        // From N on, fromHtml takes a mode flag. FROM_HTML_MODE_LEGACY keeps the behaviour of the
        // one-argument call used on older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }

    /** The device's time zone id, e.g. "Europe/London". */
    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }
}
