package com.lansavo.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.lansavo.user.maps.ApiClient;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

import backend.Backend;

/** Runs the app's screens under Robolectric against the backend stand-in, as the app joins them. */
public final class AppRun {
    private static Backend backend;

    private AppRun() {
    }

    /** The stand-in, started once per test JVM sandbox; the app's server settings point at it. */
    public static Backend backend() {
        // Retrofit hands its callbacks to the main thread only where the VM is Dalvik, as on a device.
        System.setProperty("java.vm.name", "Dalvik");
        if (backend == null) {
            backend = Backend.start(0).applyToApp();
        }
        return backend;
    }

    /** Grants the location permissions and puts the device at lat, lng in Android's LocationManager. */
    public static void placeDevice(double lat, double lng) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            shadowOf(manager).setProviderEnabled(provider, true);
            Location location = new Location(provider);
            location.setLatitude(lat);
            location.setLongitude(lng);
            location.setAccuracy(5);
            location.setTime(System.currentTimeMillis());
            shadowOf(manager).simulateLocation(location);
        }
    }

    /** Idles the main looper while the app's requests run on their own threads, until done says so. */
    public static void waitUntil(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app's requests and their answers run for ms of wall time. */
    public static void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        waitUntil("settling", () -> System.currentTimeMillis() >= end);
    }

    /** The next screen that from starts, waited for, checked to be cls. */
    public static Intent nextIntent(Activity from, Class<? extends Activity> cls) {
        Intent[] started = new Intent[1];
        waitUntil("a screen after " + from.getClass().getSimpleName(),
                () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertNotNull("started " + started[0], started[0].getComponent());
        assertEquals(cls.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    /** Opens the next screen that from starts, as the system would. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        return Robolectric.buildActivity(cls, nextIntent(from, cls)).setup().get();
    }

    /** How many requests the stand-in has had: a mark for sentSince. */
    public static int mark() {
        return backend().store().requests.size();
    }

    /** Whether a request to path reached the stand-in after mark. */
    public static boolean sentSince(int mark, String path) {
        java.util.List<String> requests = backend().store().requests;
        synchronized (requests) {
            return requests.subList(mark, requests.size()).stream().anyMatch(r -> r.contains(" " + path + " ") || r.endsWith(" " + path));
        }
    }

    /** After a request lost on the network: the app says so, and no progress dialog is left showing. */
    public static void toldNetworkLost(Context context) {
        String lost = context.getString(R.string.error_network);
        waitUntil("the network error", () -> lost.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    /** Makes the app build its backend client again for baseUrl (null: the stand-in's). */
    public static void pointAppAt(String baseUrl) throws Exception {
        System.setProperty("lansavo.backend_url", baseUrl != null ? baseUrl : backend().baseUrl());
        Field retrofit = ApiClient.class.getDeclaredField("retrofit");
        retrofit.setAccessible(true);
        retrofit.set(null, null);
    }

    /**
     * Makes the app's backend requests fail: with status, every request gets that answer; with 0, they go to a closed
     * port, as when the network is lost. close() points the app back at the stand-in.
     */
    public static AutoCloseable failRequests(int status) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        int port = server.getAddress().getPort();
        // Started even for 0: a server that never ran keeps its port listening after stop.
        server.start();
        pointAppAt("http://127.0.0.1:" + port + "/");
        if (status == 0) {
            server.stop(0);
        }
        return () -> {
            server.stop(0);
            pointAppAt(null);
        };
    }
}
