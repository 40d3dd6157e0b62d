/*
 * Drives the app's push-message service under Robolectric with a user already signed in, and
 * checks the notification text, the screen changes, the device-token upload and the
 * corporate-request panel that pushes cause. setUp puts the user id and a fresh store token in the
 * session before any activity is built, so mainScreen can follow the splash to the drawer screen.
 * waitingForADriver leaves a booked trip pending with its status poll stopped, so only the push
 * under test can move it on. backToTheSeed puts the store's auto-accept setting, the user's
 * corporate fields and the user's open trips back after each test.
 */
package com.lansavo.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.lansavo.user.activity.SplashActivity;
import com.lansavo.user.trip.HomeFragment;
import com.lansavo.user.utils.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import backend.Store;

/** Pushes and the device token, corporate requests, from the start with a saved session. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private Store store;
    private Store.User alice;
    private SessionManager session;

    @Before
    public void setUp() {
        store = AppRun.backend().store();
        alice = store.userByEmail("alice@example.com");
        session = SessionManager.getInstance(RuntimeEnvironment.getApplication());
        // The session must hold an id and a token before the splash runs; mainScreen expects the
        // splash to lead to the drawer screen, not to sign-in.
        session.setUserId(alice.id);
        session.setSessionToken(store.signIn(alice).token);
        // Fixes the simulated device position before any screen starts, so the home map and the
        // booking have a location from the first frame.
        AppRun.placeDevice(51.5074, -0.1278);
    }

    @After
    public void backToTheSeed() {
        // waitingForADriver turns auto-accept off; restoring it here keeps later tests' bookings
        // accepted without a push.
        store.settings.autoAcceptTrip = true;
        alice.corporateRequest = null;
        alice.corporateId = null;
        // Walks a copy of the trip list, so the loop is not disturbed if cancelTrip changes
        // store.trips; only the test user's trips that are still open get cancelled.
        for (Store.Trip t : new ArrayList<>(store.trips)) {
            if (t.userId.equals(alice.id) && !t.cancelled) {
                store.cancelTrip(t, "test over", "user");
            }
        }
    }

    /**
     * create then startCommand runs the service's onCreate and one onStartCommand (flags 0, start
     * id 1), so each call delivers the intent exactly once.
     */
    private static void push(Intent intent) {
        Robolectric.buildService(FcmMessagingService.class, intent).create().startCommand(0, 1);
    }

    /**
     * Puts a bare code under the "message" extra, the form the routed-code tests send.
     */
    private static void push(String code) {
        push(new Intent().putExtra("message", code));
    }

    /**
     * Returns null when nothing was posted under id 2688, otherwise the text of the last
     * notification posted there; the loop in everyRoutedCodeNotifies reads it right after each
     * push.
     */
    private static String notificationText() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(2688);
        return notification == null ? null : String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private static MainDrawerActivity mainScreen() {
        // Waits until the home fragment is attached and its vehicle-type list is non-empty, so the
        // ride button can work when a test starts.
        MainDrawerActivity main = AppRun.next(Robolectric.buildActivity(SplashActivity.class).setup().get(), MainDrawerActivity.class);
        AppRun.waitUntil("the vehicle types", () -> home(main) != null && !home(main).items.isEmpty());
        return main;
    }

    /**
     * A missing or detached map fragment gives null, which both the wait in mainScreen and the
     * check in noDriverFoundPushEndsTheWait depend on.
     */
    private static HomeFragment home(MainDrawerActivity main) {
        Fragment found = main.getSupportFragmentManager().findFragmentByTag("MapFragment");
        return found != null && found.isAdded() ? (HomeFragment) found : null;
    }

    /** Books through the ride button with no driver accepting; the home screen waits for one, its poll stopped. */
    private Store.Trip waitingForADriver(MainDrawerActivity main) {
        // With auto-accept off the booked trip stays pending, so the driver dialog stays up.
        store.settings.autoAcceptTrip = false;
        AppRun.waitUntil("the ride button", () -> main.findViewById(R.id.btnRideNow).isEnabled());
        // Marks the request log before booking, so the wait below counts only status polls sent
        // after this click.
        int mark = AppRun.mark();
        main.findViewById(R.id.btnRideNow).performClick();
        // Confirms the booking in the dialog the ride button opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogPositive).performClick();
        AppRun.waitUntil("the waiting dialog", () -> main.driverDialog != null && main.driverDialog.isShowing()
                && alice.tripId != null);
        AppRun.waitUntil("the first status poll", () -> AppRun.sentSince(mark, "usergettripstatus"));
        // Stopping the poll after its first call means the trip leaves the waiting state only
        // through the push a test sends; settle(300) lets queued work finish before the dialog is
        // checked.
        main.stopTracking();
        AppRun.settle(300);
        assertTrue(main.driverDialog.isShowing());
        return store.tripById(alice.tripId);
    }

    @Test
    public void everyRoutedCodeNotifies() {
        MainDrawerActivity main = mainScreen();
        // Each code must produce the string resource push_message_<code>; for example 213 must
        // show push_message_213. The code is the assertion message, so a failure names the code.
        for (String code : new String[]{"200", "203", "204", "206", "209", "213", "214", "215", "216", "231"}) {
            push(code);
            int id = main.getResources().getIdentifier("push_message_" + code, "string", main.getPackageName());
            assertEquals(code, main.getString(id), notificationText());
        }
    }

    @Test
    public void unknownCodeIsShownAsItCame() {
        // No main screen is needed: the service alone posts the notification, and 777 is expected
        // back as the raw code.
        push("777");
        assertEquals("777", notificationText());
    }

    @Test
    public void driverAcceptedPushOpensTheTripScreen() {
        MainDrawerActivity main = mainScreen();
        Store.Trip trip = waitingForADriver(main);
        // The store accepts the trip before the 203 push, so the trip screen that opens finds an
        // accepted trip.
        store.acceptTrip(trip.id);
        push("203");
        AppRun.waitUntil("the trip screen", () -> main.getSupportFragmentManager().findFragmentByTag("tripFragment") != null);
        assertFalse(main.driverDialog != null && main.driverDialog.isShowing());
    }

    @Test
    public void noDriverFoundPushEndsTheWait() {
        MainDrawerActivity main = mainScreen();
        Store.Trip trip = waitingForADriver(main);
        // As with acceptance, the store cancels first, then the 213 push tells the app.
        store.cancelTrip(trip, "no driver found", "system");
        push("213");
        // A null dialog counts as ended, the same as a hidden one.
        AppRun.waitUntil("the wait to end", () -> main.driverDialog == null || !main.driverDialog.isShowing());
        assertTrue(home(main) != null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.llRide).getVisibility());
    }

    @Test
    public void signedOutByPush220() {
        MainDrawerActivity main = mainScreen();
        // After 220 the next started activity must be the sign-in screen, the session token must
        // be empty and the 220 message must be posted.
        push("220");
        Intent signIn = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity_User.class.getName(), signIn.getComponent().getClassName());
        assertTrue(android.text.TextUtils.isEmpty(session.getSessionToken()));
        assertEquals(main.getString(R.string.push_message_220), notificationText());
    }

    @Test
    public void newDeviceTokenReachesTheServer() {
        mainScreen();
        // Uses the messaging library's new-token action; the token must reach both the session and
        // the server-side user record.
        push(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "device-token-42"));
        AppRun.waitUntil("the token at the server", () -> "device-token-42".equals(alice.deviceToken));
        assertEquals("device-token-42", session.getDeviceToken());
    }

    @Test
    public void corporateRequestByPushIsAccepted() {
        MainDrawerActivity main = mainScreen();
        View request = main.findViewById(R.id.llCorporateRequest);
        assertEquals(View.GONE, request.getVisibility());
        // The request is set on the store user before the push, and the push's extraParam JSON
        // carries the same id and phone; accepting must copy the id to corporateId and clear the
        // request.
        alice.corporateRequest = new String[]{"corp-7", "+442079460000"};
        push(new Intent().putExtra("message", "231").putExtra("extraParam", "{\"object_id\":\"corp-7\",\"phone\":\"+442079460000\"}"));
        AppRun.waitUntil("the request", () -> request.getVisibility() == View.VISIBLE);
        main.findViewById(R.id.btnCorporateAccept).performClick();
        AppRun.waitUntil("the answer", () -> request.getVisibility() == View.GONE);
        assertEquals("corp-7", alice.corporateId);
        assertNull(alice.corporateRequest);
    }

    @Test
    public void corporateRequestFromTheTypesReplyIsRejected() {
        // Set before the main screen starts, the request arrives with the vehicle-types reply and
        // not with a push, so the panel is visible at once; rejecting clears it and leaves
        // corporateId unset.
        alice.corporateRequest = new String[]{"corp-8", "+442079460001"};
        MainDrawerActivity main = mainScreen();
        View request = main.findViewById(R.id.llCorporateRequest);
        assertEquals(View.VISIBLE, request.getVisibility());
        main.findViewById(R.id.btnCorporateReject).performClick();
        AppRun.waitUntil("the answer", () -> request.getVisibility() == View.GONE);
        assertNull(alice.corporateRequest);
        assertNull(alice.corporateId);
    }
}
