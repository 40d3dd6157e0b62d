/*
 * openApp starts an installed app by its package name. When no launch intent exists, it uses a
 * store link on the market scheme. When nothing handles that link, it opens the store's web page
 * instead.
 */
package com.lansavo.user;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;

/**
 * Promotes a partner app: PromotionClickListener opens that app, or its store page when it is not
 * installed.
 */
public class PromotionActivity extends AppCompatActivity {

    void openApp(Context context, String packageName) {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launchIntent == null) {
            launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        }
        // NEW_TASK is needed because context may not be an Activity, and starting an activity from
        // a non-Activity context without it throws.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(launchIntent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
