/*
 * Robolectric tests that drive the booking screens from the splash screen to the main screen and
 * the place-search screen. Each test checks what ends up in the TripLocation form, in the Store's
 * user record, in labels and in toasts. The Store, the session and the TripLocation and TripState
 * singletons outlive a single activity, so setUp and signedIn reset them before each test, and
 * tearDown clears the saved places that tests write. Expected ETA and fare labels come from etaOf
 * and fareOf, which compute them from the Store's own data.
 */
package com.lansavo.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.lansavo.user.activity.SplashActivity;
import com.lansavo.user.booking.TripLocation;
import com.lansavo.user.booking.TripState;
import com.lansavo.user.components.AddressLookupDialog;
import com.lansavo.user.model.CityType;
import com.lansavo.user.trip.HomeFragment;
import com.lansavo.user.utils.DialogUtils;
import com.lansavo.user.utils.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import backend.Store;

/** From the start with a saved session: where to, saved places, ETA and fare, driver languages. */
@RunWith(RobolectricTestRunner.class)
public class WhereToTest {
    /**
     * The device position set in setUp; a picker opened at the user's position saves this
     * latitude, which the saved-home test checks.
     */
    static final double LAT = 51.5074;
    static final double LNG = -0.1278;
    private Store store;
    private Store.User alice;
    /**
     * Assigned by each test that uses mainScreen; the saved-home test replaces it to simulate a
     * fresh start of the app.
     */
    private ActivityController<MainDrawerActivity> main;

    @Before
    public void setUp() {
        store = AppRun.backend().store();
        alice = signedIn(store);
        // signedIn leaves saved places alone, so home is cleared here to make the search screen's
        // home row start as "add home".
        alice.homeAddress = "";
        alice.homeLocation = null;
        // The device is placed before any activity is built, so the first pickup lookup resolves
        // near this point.
        AppRun.placeDevice(LAT, LNG);
    }

    @After
    public void tearDown() {
        // The saved-home test writes home and work straight onto this Store user, so without this
        // reset later tests would start with saved places.
        alice.homeAddress = "";
        alice.homeLocation = null;
        alice.workAddress = "";
        alice.workLocation = null;
    }

    /** Alice's saved session, and a booking form as a new start finds it (no pickup, destination or saved places). */
    static Store.User signedIn(Store store) {
        // Writes the user id, a token from the Store's sign-in and a profile image into the
        // session, so the splash screen's next intent leads to the main screen, as mainScreen
        // expects.
        SessionManager session = SessionManager.getInstance(RuntimeEnvironment.getApplication());
        Store.User alice = store.userByEmail("alice@example.com");
        session.setUserId(alice.id);
        session.setSessionToken(store.signIn(alice).token);
        session.setProfileImage("https://www.app.example/alice.png");
        // The form is a singleton that survives activity restarts and other tests, so its route,
        // coordinates and both addresses are emptied here.
        TripLocation form = TripLocation.getInstance();
        form.reset();
        form.clearRoute();
        form.clearCoordinates();
        form.setPickupAddress("");
        form.setDestinationAddress("");
        return alice;
    }

    /** From the splash to the main screen, with the pickup's address, its types and drivers shown. */
    static ActivityController<MainDrawerActivity> mainScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ActivityController<MainDrawerActivity> main = Robolectric.buildActivity(MainDrawerActivity.class,
                AppRun.nextIntent(splash, MainDrawerActivity.class)).setup();
        HomeFragment home = home(main.get());
        // Tests rely on all three being ready: etaOf and fareOf index home.items, and the pickup
        // label proves the device position was looked up.
        AppRun.waitUntil("the pickup, types and drivers", () -> !home.items.isEmpty() && !home.driverMarkers.isEmpty()
                && !TextUtils.isEmpty(text(main.get(), R.id.tvHomePickupAddress)));
        return main;
    }

    static HomeFragment home(MainDrawerActivity main) {
        return (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("MapFragment");
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A tap on the address bar opens the search screen; the main screen waits behind it. */
    static CountrySearchActivity openSearch(ActivityController<MainDrawerActivity> main, int addressId) {
        // The click starts the search activity; its intent is taken from the main screen and
        // rebuilt by hand, and main is paused to match it going behind.
        main.get().findViewById(addressId).performClick();
        Intent intent = AppRun.nextIntent(main.get(), CountrySearchActivity.class);
        main.pause();
        return Robolectric.buildActivity(CountrySearchActivity.class, intent).setup().get();
    }

    /** The search screen has gone back: the main screen shows again. */
    static void backToMain(ActivityController<MainDrawerActivity> main, CountrySearchActivity search) {
        // Callers must first make the search finish, either through a picked place or through
        // onBackPressed, or this assertion fails.
        assertTrue(search.isFinishing());
        main.resume();
        // Runs work posted while the main screen resumes, such as redrawing markers and labels.
        AppRun.settle(0);
    }

    /** Types text into a search field and taps the first place suggested. */
    static void pickPlace(CountrySearchActivity search, int fieldId, String typed) {
        AutoCompleteTextView field = search.findViewById(fieldId);
        field.requestFocus();
        field.setText(typed);
        // Suggestions arrive asynchronously after the text changes, so the adapter can be empty
        // right after setText.
        AppRun.waitUntil("places for " + typed, () -> field.getAdapter().getCount() > 0);
        // The private popup field is read by reflection so the first row can be clicked; if
        // filtering did not show the popup, it is opened by hand.
        ListPopupWindow popup = ReflectionHelpers.getField(field, "mPopup");
        if (!popup.isShowing()) {
            field.showDropDown();
        }
        // The drop-down lays its rows out on the next frame.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        popup.performItemClick(0);
    }

    /** The destination chosen by a typed place, back on the main screen. */
    static void chooseDestination(ActivityController<MainDrawerActivity> main, String typed) {
        CountrySearchActivity search = openSearch(main, R.id.tvHomeDestinationAddress);
        pickPlace(search, R.id.etSearchDestination, typed);
        // Picking a destination suggestion is expected to close the search screen by itself.
        AppRun.waitUntil("the search screen to close", search::isFinishing);
        backToMain(main, search);
    }

    /** A finger drags the view by (dx, dy). */
    static void drag(View view, float dx, float dy) {
        // All three events share one timestamp. Example: dx -300 and dy 200 move the finger from
        // (100, 100) to (-200, 300) and lift it there.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100 + dx, 100 + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100 + dx, 100 + dy, 0));
    }

    /** A finger taps the row at position of a list. */
    static void tapRow(RecyclerView list, int position) {
        // RecyclerView binds rows lazily, so the wait lasts until the row at this position has a
        // view holder. The tap lands on its centre; for example, left 0 and width 400 give x 200.
        AppRun.waitUntil("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The map picker that is open, once its address is known. */
    private static AddressLookupDialog picker() {
        // The dialog must be the address picker, and its address label fills in only after an
        // asynchronous lookup.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AddressLookupDialog);
        AppRun.waitUntil("the picker's address", () -> !TextUtils.isEmpty(
                ((TextView) dialog.findViewById(R.id.tvDialogAddress)).getText()));
        return (AddressLookupDialog) dialog;
    }

    @Test
    public void typedPlaceAndMapPointBecomeTheDestination() {
        main = mainScreen();
        HomeFragment home = home(main.get());
        chooseDestination(main, "Tower of London");
        assertTrue(text(main.get(), R.id.tvHomeDestinationAddress).startsWith("Tower of London"));
        // The typed place resolves to these coordinates, which must also appear among the map
        // markers.
        assertEquals(new LatLng(51.5081, -0.0759), TripLocation.getInstance().getDestinationLatLng());
        AppRun.waitUntil("the destination marker", () -> home.pickupMarker != null);
        assertTrue(home.markers.stream().anyMatch(m -> m.getPosition().equals(new LatLng(51.5081, -0.0759))));
        // A point on the map: the picker opens at the destination, the user drags the map there and selects.
        CountrySearchActivity search = openSearch(main, R.id.tvHomeDestinationAddress);
        search.findViewById(R.id.ivDestinationPin).performClick();
        AddressLookupDialog picker = picker();
        String before = ((TextView) picker.findViewById(R.id.tvDialogAddress)).getText().toString();
        // The finger moves left and down, which pans the map east and north of where the picker
        // opened; hence the check below that both longitude and latitude grew.
        drag(picker.findViewById(R.id.mapDialogLookup), -300, 200);
        AppRun.waitUntil("the new point's address", () ->
                !before.equals(((TextView) picker.findViewById(R.id.tvDialogAddress)).getText().toString()));
        String address = ((TextView) picker.findViewById(R.id.tvDialogAddress)).getText().toString();
        picker.findViewById(R.id.btnDialogPositive).performClick();
        LatLng point = TripLocation.getInstance().getDestinationLatLng();
        assertTrue(point.longitude > -0.0759 && point.latitude > 51.5081);
        // Back closes the search screen so that backToMain's finishing check holds.
        search.onBackPressed();
        backToMain(main, search);
        // The main label shows the picker's address exactly as it was looked up.
        assertEquals(address, text(main.get(), R.id.tvHomeDestinationAddress));
        assertTrue(home.markers.stream().anyMatch(m -> m.getPosition().equals(point)));
    }

    @Test
    public void savedHomeIsSetReloadedAfterARestartAndCleared() {
        main = mainScreen();
        CountrySearchActivity search = openSearch(main, R.id.tvHomeDestinationAddress);
        TextView homeRow = search.findViewById(R.id.tvSearchHomeAddress);
        // Home was cleared in setUp, so the row offers to add one.
        assertEquals(search.getString(R.string.text_add_home), homeRow.getText().toString());
        homeRow.performClick();
        // Selected where it opened (my position): the picker looked its address up all the same.
        AddressLookupDialog picker = picker();
        String address = ((TextView) picker.findViewById(R.id.tvDialogAddress)).getText().toString();
        picker.findViewById(R.id.btnDialogPositive).performClick();
        // Waiting on the Store's record proves the save reached the server side, not just the
        // screen.
        AppRun.waitUntil("home saved", () -> address.equals(alice.homeAddress));
        // The picker was selected without moving, so home is the device position.
        assertEquals(LAT, alice.homeLocation[0], 1e-6);
        // After saving, the row shows the address passed through DialogUtils.formatAddress, not
        // the raw text.
        AppRun.waitUntil("the home row", () -> homeRow.getText().toString().equals(DialogUtils.formatAddress(address)));

        // A new start of the app knows nothing but the server's copy (a work place saved elsewhere too).
        String work = "Canary Wharf, Canary Wharf, London E14 5AB, United Kingdom";
        // Work is written straight into the Store, as if it were saved from another device; only a
        // reload can show it.
        alice.workAddress = work;
        alice.workLocation = new double[] {51.5054, -0.0235};
        // Resetting the session and the form simulates a fresh start that has only the server's
        // copy.
        signedIn(store);
        main = mainScreen();
        // The wait treats the form's route polyline value equalling the home address as the sign
        // that saved places have loaded.
        AppRun.waitUntil("saved places loaded", () -> address.equals(TripLocation.getInstance().getRoutePolyline()));
        // Saved places must not replace the pickup, which stays at the device position.
        assertFalse(text(main.get(), R.id.tvHomePickupAddress).contains("Canary Wharf"));
        assertFalse(TripLocation.getInstance().getPickupAddress().contains("Canary Wharf"));
        CountrySearchActivity again = openSearch(main, R.id.tvHomeDestinationAddress);
        TextView reloaded = again.findViewById(R.id.tvSearchHomeAddress);
        // After a reload, the row shows the stored address unformatted.
        assertEquals(address, reloaded.getText().toString());
        assertEquals(work, text(again, R.id.tvSearchWorkAddress));
        again.findViewById(R.id.ivSearchHomeDelete).performClick();
        // Deleting must clear the Store's record, and the row then reverts to "add home".
        AppRun.waitUntil("home deleted", () -> alice.homeAddress.isEmpty());
        AppRun.waitUntil("the add-home row", () -> again.getString(R.string.text_add_home).equals(reloaded.getText().toString()));
    }

    @Test
    public void withTheNetworkCutSavedPlacesFareAndSavingAHomeSaySo() throws Exception {
        // The splash screen and its intent are built while requests still succeed; only the main
        // screen runs offline.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent intent = AppRun.nextIntent(splash, MainDrawerActivity.class);
        String networkError = splash.getString(R.string.error_network);
        // Requests fail while this resource is open and recover when try-with-resources closes it.
        try (AutoCloseable down = AppRun.failRequests(0)) {
            ActivityController<MainDrawerActivity> offline = Robolectric.buildActivity(MainDrawerActivity.class, intent).setup();
            AppRun.waitUntil("the saved places' error", () -> networkError.equals(ShadowToast.getTextOfLatestToast()));
            // The offline screen is destroyed before mainScreen builds a new one, so the two never
            // run together.
            offline.pause().stop().destroy();
        }
        main = mainScreen();
        try (AutoCloseable down = AppRun.failRequests(0)) {
            // Clearing toasts keeps the earlier network error from satisfying the fare wait at
            // once.
            ShadowToast.reset();
            chooseDestination(main, "Tower of London");
            AppRun.waitUntil("the fare's error", () -> networkError.equals(ShadowToast.getTextOfLatestToast()));
            CountrySearchActivity search = openSearch(main, R.id.tvHomeDestinationAddress);
            search.findViewById(R.id.tvSearchHomeAddress).performClick();
            AddressLookupDialog picker = picker();
            // Reset again so that only the home save's failure can produce the next message.
            ShadowToast.reset();
            picker.findViewById(R.id.btnDialogPositive).performClick();
            AppRun.toldNetworkLost(main.get());
        }
    }

    @Test
    public void aTypedPickupWithoutItsPlaceKeepsTheSearchOpen() {
        // No position fix: the pickup is only text the user typed.
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Clearing every provider's last location leaves the app with no fix, so the pickup has no
        // coordinates.
        for (String provider : manager.getAllProviders()) {
            org.robolectric.Shadows.shadowOf(manager).setLastKnownLocation(provider, null);
        }
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The main screen is built directly because mainScreen waits for a pickup address that
        // never appears without a fix.
        main = Robolectric.buildActivity(MainDrawerActivity.class, AppRun.nextIntent(splash, MainDrawerActivity.class)).setup();
        CountrySearchActivity search = openSearch(main, R.id.tvHomeDestinationAddress);
        ((TextView) search.findViewById(R.id.etSearchPickup)).setText("King's Cross");
        pickPlace(search, R.id.etSearchDestination, "Tower of London");
        AppRun.waitUntil("the destination", () -> TripLocation.getInstance().getDestinationLatLng() != null);
        // The destination is set, but the search stays open and the pickup still has no
        // coordinates.
        assertFalse(search.isFinishing());
        assertNull(TripLocation.getInstance().getPickupLatLng());
    }

    @Test
    public void searchWithNoMatchSuggestsNothingAndKeepsTheForm() {
        main = mainScreen();
        CountrySearchActivity search = openSearch(main, R.id.tvHomeDestinationAddress);
        AutoCompleteTextView field = search.findViewById(R.id.etSearchDestination);
        field.requestFocus();
        // Text that matches no place; the 500 ms settle gives the lookup time to answer before the
        // empty adapter is checked.
        field.setText("Zzyzx Qwv");
        AppRun.settle(500);
        assertEquals(0, field.getAdapter().getCount());
        assertFalse(search.isFinishing());
        assertNull(TripLocation.getInstance().getDestinationLatLng());
    }

    @Test
    public void pickupOutsideAnyServedCityShowsNoServiceAndBooksNothing() {
        // Outside any city the Store serves, so the type list answers with an error instead of
        // types.
        AppRun.placeDevice(48.8566, 2.3522);
        // The request log position is marked so sentSince sees only requests made after this
        // point.
        int mark = AppRun.mark();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // mainScreen is not used here because it waits for types and drivers that never come.
        MainDrawerActivity screen = AppRun.next(splash, MainDrawerActivity.class);
        HomeFragment home = home(screen);
        AppRun.waitUntil("the type list's answer", () -> AppRun.sentSince(mark, "typelist_selectedcountrycity")
                && screen.getString(R.string.error_code_1002).equals(text(screen, R.id.tvTypeError)));
        assertTrue(home.items.isEmpty());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvTypeError).getVisibility());
        // Without types, Ride Now shows only a toast and must send no trip request.
        screen.findViewById(R.id.btnRideNow).performClick();
        assertEquals(screen.getString(R.string.text_location_not_found), ShadowToast.getTextOfLatestToast());
        assertFalse(AppRun.sentSince(mark, "createtrip"));
    }

    @Test
    public void etaAndFareOfTheSelectedTypeInTheCitysCurrency() {
        main = mainScreen();
        MainDrawerActivity screen = main.get();
        HomeFragment home = home(screen);
        // Type 0 is the one selected by default.
        AppRun.waitUntil("the default type's ETA", () -> etaOf(home, 0).equals(text(screen, R.id.tvEta)));
        chooseDestination(main, "Tower of London");
        AppRun.waitUntil("the default type's fare", () -> fareOf(home, 0).equals(text(screen, R.id.tvFareEstimate)));
        // Finds the first type whose ETA differs from type 0, so tapping it changes the label.
        // Example: types 0 and 1 at "3 mins" and type 2 at "5 mins" give 2.
        int other = 1;
        while (etaOf(home, other).equals(etaOf(home, 0))) {
            other++;
        }
        // An effectively final copy for use in the lambdas below.
        int chosen = other;
        tapRow(screen.findViewById(R.id.rvVehicleTypes), chosen);
        AppRun.waitUntil("the chosen type's ETA and fare", () -> etaOf(home, chosen).equals(text(screen, R.id.tvEta))
                && fareOf(home, chosen).equals(text(screen, R.id.tvFareEstimate)));
        // The London city's currency sign prefixes the fare.
        assertTrue(text(screen, R.id.tvFareEstimate).startsWith("£"));

        String before = text(screen, R.id.tvEta);
        CountrySearchActivity search = openSearch(main, R.id.tvHomePickupAddress);
        pickPlace(search, R.id.etSearchPickup, "King's Cross");
        // King's Cross lies north of the device's latitude of 51.5074, so a latitude above 51.53
        // shows the pickup has moved.
        AppRun.waitUntil("the new pickup", () -> TripLocation.getInstance().getPickupLatLng().latitude > 51.53);
        search.onBackPressed();
        backToMain(main, search);
        // etaOf now measures from the new pickup, so its result must differ from the label shown
        // before the move.
        assertFalse(before.equals(etaOf(home, chosen)));
        AppRun.waitUntil("the ETA to the new pickup", () -> etaOf(home, chosen).equals(text(screen, R.id.tvEta)));
    }

    /** The ETA label for type i: the way of its nearest free driver to the pickup, as the stand-in times it. */
    private String etaOf(HomeFragment home, int i) {
        LatLng pickup = TripLocation.getInstance().getPickupLatLng();
        // Looks up the Store's city type by the row's object id, then takes the first nearby
        // driver of that type within the search radius.
        Store.CityType type = store.cityType(home.items.get(i).getObjectId(), null);
        Store.Driver driver = store.nearbyDrivers(pickup.latitude, pickup.longitude, type.typeId,
                store.settings.searchRadiusKm).get(0);
        // The straight-line distance from that driver to the pickup is turned into minutes by the
        // Store's own rule.
        double minutes = store.minutesFor(Store.distanceKm(driver.location[0], driver.location[1], pickup.latitude, pickup.longitude));
        // The "##" format rounds to a whole number; for example, 4.6 minutes becomes "5" before
        // formatMinutes builds the label.
        return DialogUtils.formatMinutes(home.getActivity(), new java.text.DecimalFormat("##").format(minutes));
    }

    /** The fare label for type i: the city's currency sign and the stand-in's estimate from pickup to destination. */
    private String fareOf(HomeFragment home, int i) {
        LatLng from = TripLocation.getInstance().getPickupLatLng();
        LatLng to = TripLocation.getInstance().getDestinationLatLng();
        CityType type = home.items.get(i);
        // Straight-line kilometres from pickup to destination; the fare also takes the Store's
        // minutes for that distance.
        double km = Store.distanceKm(from.latitude, from.longitude, to.latitude, to.longitude);
        return "£" + store.fare(store.cityType(type.getObjectId(), null), km, store.minutesFor(km));
    }

    @Test
    public void theLanguageListShowsTheStandInsLanguagesAndTakesTicks() {
        main = mainScreen();
        MainDrawerActivity screen = main.get();
        // The language panel appears only after the language list has loaded.
        AppRun.waitUntil("the language list", () -> screen.findViewById(R.id.llLanguage).getVisibility() == View.VISIBLE);
        RecyclerView list = screen.findViewById(R.id.rvLanguages);
        // There must be one row for each language in the Store, in the same order, as the first
        // row's label shows.
        assertEquals(store.languages.size(), list.getAdapter().getItemCount());
        AppRun.waitUntil("the rows", () -> list.findViewHolderForAdapterPosition(0) != null);
        CheckBox first = (CheckBox) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cbSelectLanguage);
        assertEquals(store.languages.get(0).name, first.getText().toString());
        assertFalse(first.isChecked());
        first.performClick();
        assertTrue(first.isChecked());
        // A tick is also recorded in the TripState singleton, and a second click clears the box
        // again.
        assertTrue(TripState.getInstance().getLanguages().get(0).isSelected());
        first.performClick();
        assertFalse(first.isChecked());
    }
}
