/*
 * Static wrappers over android.util.Log. Errors are written at debug level, and a null error is
 * skipped.
 */
package com.lansavo.user.utils;

import android.util.Log;

public class AppLog {
    public static final void logInfo(String key, String message) {
        // Through string concatenation, a null message is logged as the text "null".
        Log.i(key, "" + message);
    }

    public static final void logError(String key, Exception exception) {
        if (exception != null) {
            Log.d(key, "" + exception.toString());
        }
    }

    public static final void logError(String key, Throwable throwable) {
        if (throwable != null) {
            Log.d(key, "" + throwable);
        }
    }
}
