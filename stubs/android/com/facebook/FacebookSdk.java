// Stands in for the Facebook SDK type com.facebook.FacebookSdk (no registry here serves the
// Facebook SDK): remembers the application context; nothing else needs setting up.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static volatile Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        if (context == null) throw new NullPointerException("applicationContext");
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
