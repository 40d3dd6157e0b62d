/*
 * Checks the main map screen, reached from the splash screen with a session written straight into
 * SessionManager: the pickup point, driver markers and vehicle types, the ride button's state, the
 * permission request, the exit dialog, and sign-out from the drawer and from the menu. setUp
 * stores the session and places the device before any screen is built, so the splash screen finds
 * a signed-in user and starts MainDrawerActivity. Tests take an AppRun.mark before an action, so
 * sentSince sees only the requests that action sent. Drivers taken offline are put back after each
 * test, since the Store is shared by every test in the run.
 */
package com.lansavo.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.lansavo.user.activity.SplashActivity;
import com.lansavo.user.booking.TripLocation;
import com.lansavo.user.activity.menu.MenuActivity;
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

import backend.Store;

/** From the start with a saved session: the map, signing out from the drawer and the menu, quitting. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * This is the device position for setUp; the pickup point must come back equal to it within
     * 1e-6 degrees.
     */
    private static final double LAT = 51.5074;
    private static final double LNG = -0.1278;
    private Store store;
    private SessionManager session;

    @Before
    public void setUp() {
        store = AppRun.backend().store();
        session = SessionManager.getInstance(RuntimeEnvironment.getApplication());
        Store.User alice = store.userByEmail("alice@example.com");
        session.setUserId(alice.id);
        // The token comes from a sign-in on the backend itself, so requests that carry it are
        // accepted.
        session.setSessionToken(store.signIn(alice).token);
        session.setProfileImage("https://www.app.example/alice.png");
        AppRun.placeDevice(LAT, LNG);
    }

    @After
    public void driversBackOnline() {
        for (Store.Driver driver : store.drivers) {
            driver.online = true;
        }
    }

    private MainDrawerActivity mainScreen() {
        // setup runs the splash screen's lifecycle; next then waits for the screen it starts and
        // checks that it is MainDrawerActivity.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return AppRun.next(splash, MainDrawerActivity.class);
    }

    private static HomeFragment map(MainDrawerActivity main) {
        // The map fragment is found by the tag MapFragment and is null when it was never added, as
        // happens without location permission.
        return (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("MapFragment");
    }

    @Test
    public void myPositionNearbyDriversAndVehicleTypes() {
        MainDrawerActivity main = mainScreen();
        HomeFragment home = map(main);
        // Markers and vehicle types arrive by separate requests, so both are awaited.
        AppRun.waitUntil("drivers and types", () -> !home.driverMarkers.isEmpty() && !home.items.isEmpty());
        LatLng pickup = TripLocation.getInstance().getPickupLatLng();
        assertEquals(LAT, pickup.latitude, 1e-6);
        assertEquals(LNG, pickup.longitude, 1e-6);
        // Each marker must sit on an online driver's stored location, with location[0] as latitude
        // and location[1] as longitude.
        for (Marker marker : home.driverMarkers) {
            assertTrue(store.drivers.stream().anyMatch(d -> d.online
                    && Math.abs(d.location[0] - marker.getPosition().latitude) < 1e-6
                    && Math.abs(d.location[1] - marker.getPosition().longitude) < 1e-6));
        }
        RecyclerView types = main.findViewById(R.id.rvVehicleTypes);
        assertEquals(home.items.size(), types.getAdapter().getItemCount());
        AppRun.waitUntil("the ride button", () -> main.findViewById(R.id.btnRideNow).isEnabled());
    }

    @Test
    public void noDriverNearDisablesTheRideButton() {
        for (Store.Driver driver : store.drivers) {
            driver.online = false;
        }
        // The mark is taken before the screen opens, so the driver search it triggers is counted.
        int mark = AppRun.mark();
        MainDrawerActivity main = mainScreen();
        HomeFragment home = map(main);
        // The wait is for the getnearbyprovider request itself; the extra second then lets its
        // empty answer be handled before the checks.
        AppRun.waitUntil("types and the driver search", () -> !home.items.isEmpty() && AppRun.sentSince(mark, "getnearbyprovider"));
        AppRun.settle(1000);
        assertTrue(home.driverMarkers.isEmpty());
        assertFalse(main.findViewById(R.id.btnRideNow).isEnabled());
        // With no driver near, the ETA row is not shown.
        assertTrue(main.findViewById(R.id.llEta).getVisibility() != View.VISIBLE);
    }

    @Test
    public void withoutLocationPermissionNoDriverSearch() {
        // Denied before the screen is built, which overrides the grant made by placeDevice in
        // setUp.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        int mark = AppRun.mark();
        MainDrawerActivity main = mainScreen();
        // The settings request shows the screen is running; the extra 1.5 s give any driver search
        // time to appear.
        AppRun.waitUntil("the settings", () -> AppRun.sentSince(mark, "get_user_setting_detail"));
        AppRun.settle(1500);
        assertFalse(AppRun.sentSince(mark, "getnearbyprovider"));
        assertEquals(null, map(main));
        // Without permission the app asks the system for it, which Robolectric records as an
        // intent with this action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void exitDialogNoStaysYesQuits() {
        MainDrawerActivity main = mainScreen();
        main.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit instanceof ExitAppDialog);
        // The negative button closes the dialog and keeps the activity; a second back press shows
        // a new dialog whose positive button finishes it.
        exit.findViewById(R.id.btnDialogNegative).performClick();
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        Dialog again = ShadowDialog.getLatestDialog();
        again.findViewById(R.id.btnDialogPositive).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void signOutFromTheDrawer() {
        MainDrawerActivity main = mainScreen();
        main.findViewById(R.id.btnLogOut).performClick();
        AppRun.waitUntil("the sign-out dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The mark is taken once the dialog is up, so only the logout request sent by confirming
        // counts.
        int mark = AppRun.mark();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogPositive).performClick();
        AppRun.nextIntent(main, MainActivity_User.class);
        assertTrue(AppRun.sentSince(mark, "logout"));
        // Signing out clears the saved session token.
        assertTrue(android.text.TextUtils.isEmpty(session.getSessionToken()));
    }

    @Test
    public void signOutFromTheMenu() {
        MainDrawerActivity main = mainScreen();
        Toolbar toolbar = main.findViewById(R.id.appToolbar);
        // The toolbar's navigation button opens MenuActivity.
        navigationButton(toolbar).performClick();
        MenuActivity menu = AppRun.next(main, MenuActivity.class);
        menu.findViewById(R.id.layout_logout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        int mark = AppRun.mark();
        dialog.findViewById(R.id.btnDialogPositive).performClick();
        AppRun.nextIntent(menu, MainActivity_User.class);
        // The menu finishes itself once sign-out starts the login screen.
        assertTrue(menu.isFinishing());
        assertTrue(AppRun.sentSince(mark, "logout"));
        assertTrue(android.text.TextUtils.isEmpty(session.getSessionToken()));
    }

    @Test
    public void signOutWithoutNetworkSaysSo() throws Exception {
        MainDrawerActivity main = mainScreen();
        main.findViewById(R.id.btnLogOut).performClick();
        AppRun.waitUntil("the sign-out dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // With the network cut, the logout request fails; toldNetworkLost checks for the toast and
        // that no progress dialog is left showing.
        try (AutoCloseable down = AppRun.failRequests(0)) {
            ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogPositive).performClick();
            AppRun.toldNetworkLost(main);
        }
    }

    private static View navigationButton(ViewGroup toolbar) {
        // Returns the first ImageButton child and throws an AssertionError if the toolbar has
        // none.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                return toolbar.getChildAt(i);
            }
        }
        throw new AssertionError("no navigation button");
    }
}
