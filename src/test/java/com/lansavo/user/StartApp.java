/*
 * Runs the app from its launcher activity through at most eight screens under Robolectric and
 * writes a PNG of each one. start places the device at the first seeded city's centre, optionally
 * stores a session for a seeded user, then loops. Each pass builds the activity named by the
 * current intent and idles the main looper until that activity starts another explicit activity or
 * ten seconds pass. It then saves the window and goes on with the new intent. save draws the decor
 * view into a bitmap, which needs the NATIVE graphics mode set on the class.
 */
package com.lansavo.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.lansavo.user.utils.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import backend.Backend;
import backend.Store;

/**
 * The app's start (README): the backend stand-in, then the manifest's launcher under Robolectric; each screen the app
 * opens is followed and saved as target/screens/NN-Name.png. Not a test: run it with -Dtest=StartApp.
 * -Dlansavo.signed_in=true starts with a session that the stand-in issued to its seeded user.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Backend backend = AppRun.backend();
        System.out.println("backend stand-in at " + backend.baseUrl());
        // center holds latitude then longitude, in the order placeDevice takes them.
        double[] london = backend.store().cities.get(0).center;
        AppRun.placeDevice(london[0], london[1]);
        // Boolean.getBoolean reads a JVM system property, so the run is signed out unless the
        // property is set to true.
        if (Boolean.getBoolean("lansavo.signed_in")) {
            Store store = backend.store();
            Store.User user = store.userByEmail("alice@example.com");
            SessionManager session = SessionManager.getInstance(RuntimeEnvironment.getApplication());
            session.setUserId(user.id);
            session.setSessionToken(store.signIn(user).token);
        }
        // The output folder falls back to the working directory when basedir is unset; mkdirs
        // returns false quietly if the folder already exists.
        File dir = new File(System.getProperty("basedir", "."), "target/screens");
        dir.mkdirs();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // The first screen is whatever the manifest declares as launcher for this package, not a
        // class named here.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        // The loop ends after the eighth screen, or earlier when a screen starts no explicit
        // activity within its ten-second wait and intent stays null.
        for (int n = 1; intent != null && n <= 8; n++) {
            // Robolectric needs a concrete Activity class, so the component's class name is loaded
            // and narrowed to Activity.
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            System.out.println("screen " + n + ": " + screen.getSimpleName());
            // Cleared so the wait below loops until this screen, and not an earlier one, starts
            // something.
            intent = null;
            long end = System.currentTimeMillis() + 10000;
            while (intent == null && System.currentTimeMillis() < end) {
                // Each poll advances the main looper's clock by 50 ms, which runs posted and
                // delayed work such as response handlers, then sleeps 20 ms of real time so
                // background network threads can deliver.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(20);
                intent = shadowOf(activity).getNextStartedActivity();
                // An intent with no component, such as a dial or share request, names no class to
                // build, so it is logged and dropped and the wait goes on.
                if (intent != null && intent.getComponent() == null) {
                    System.out.println("screen " + n + " asked the system for " + intent.getAction());
                    intent = null;
                }
            }
            // Files are numbered with two digits, e.g. screen 3 of SplashActivity gives
            // 03-SplashActivity.png, so they sort in the order opened.
            save(activity, new File(dir, String.format("%02d-%s.png", n, screen.getSimpleName())));
        }
    }

    private static void save(Activity activity, File file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, which a decor view that was never laid out
        // reports, so each side is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }
}
