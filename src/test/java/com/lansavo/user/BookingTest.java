/*
 * Drives the rider's booking flows end to end under Robolectric: the main screen is opened with a
 * saved session, buttons and dialogs are clicked as a user would, and each outcome is checked both
 * in the app's views and toasts and in the backend's Store, which the app's requests reach over
 * HTTP. The Store is shared by every test in the run, so setUp cancels the rider's open trips and
 * tearDown cancels them again, stops the main screen's tracking and puts every driver back online.
 * Lost network and refusals are staged with AppRun.failRequests inside try-with-resources, whose
 * close points the app back at the backend before the next steps. Steps that wait on a server
 * answer go through AppRun.waitUntil, which idles the main looper so the request callbacks get
 * delivered.
 */
package com.lansavo.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lansavo.user.activity.menu.MenuActivity;
import com.lansavo.user.trip.HomeFragment;
import com.lansavo.user.utils.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

import backend.Store;

/** From the start with a saved session: ride now, schedule, rental package, scheduled rides. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {
    /**
     * The same Store object serves every test of the run, since AppRun starts the backend only
     * once, so any change a test makes to it has to be undone.
     */
    private Store store;
    private Store.User alice;
    /**
     * Set by each test that opens the main screen and null when a test never gets that far, which
     * tearDown checks before calling into the activity.
     */
    private ActivityController<MainDrawerActivity> main;

    @Before
    public void setUp() {
        store = AppRun.backend().store();
        alice = WhereToTest.signedIn(store);
        // A trip left open by an earlier test would make currentTrip and lastTripOfAlice see the
        // wrong ride, so open trips are cancelled before each test as well as after it.
        endTripsOfAlice();
        // The device is placed before any screen is built, so the app reads this position as soon
        // as it asks for one.
        AppRun.placeDevice(WhereToTest.LAT, WhereToTest.LNG);
    }

    @After
    public void tearDown() {
        if (main != null) {
            main.get().stopTracking();
        }
        endTripsOfAlice();
        // Tests that take every driver offline rely on this reset, which runs even when their
        // assertions fail.
        for (Store.Driver driver : store.drivers) {
            driver.online = true;
        }
    }

    private void endTripsOfAlice() {
        for (Store.Trip trip : store.tripsOf(alice)) {
            // Trips already cancelled are skipped, so cancelTrip runs once per open trip.
            if (!trip.cancelled) {
                store.cancelTrip(trip, "test over", "user");
            }
        }
    }

    private Store.Trip lastTripOfAlice() {
        // The newest trip is taken to be the last one in tripsOf's list; with no trips, get(-1)
        // throws IndexOutOfBoundsException.
        return store.tripsOf(alice).get(store.tripsOf(alice).size() - 1);
    }

    /** The ride button's dialog, confirmed (book at the metered fare). */
    private void confirm() {
        // Takes whatever dialog was shown last, so it must be called right after the click that
        // opens the fare dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnDialogPositive).performClick();
    }

    private void waitForTheTripScreen() {
        // The trip screen is a fragment added under the tag tripFragment, so polling the fragment
        // manager waits for the switch to it.
        AppRun.waitUntil("the trip screen", () -> main.get().getSupportFragmentManager().findFragmentByTag("tripFragment") != null);
    }

    @Test
    public void rideNowReachesTheTripScreenOnceADriverAccepts() {
        main = WhereToTest.mainScreen();
        // The click waits until the button is enabled, which happens only after the screen's
        // server answers are in.
        AppRun.waitUntil("the ride button", () -> main.get().findViewById(R.id.btnRideNow).isEnabled());
        main.get().findViewById(R.id.btnRideNow).performClick();
        confirm();
        waitForTheTripScreen();
        Store.Trip trip = store.currentTrip(alice);
        // With autoAcceptTrip left on, the backend has moved the trip to providerStatus 1; the
        // waiting test shows it stays at 0 without that.
        assertEquals(1, trip.providerStatus);
        // The trip id saved in the app's session must be the backend's current trip.
        assertEquals(trip.id, SessionManager.getInstance(main.get()).getTripId());
    }

    @Test
    public void waitingForADriverEndsWithItsCancel() {
        // With auto accept off, the trip stays at providerStatus 0 and the waiting dialog stays
        // up; finally puts the shared setting back for later tests.
        store.settings.autoAcceptTrip = false;
        try {
            main = WhereToTest.mainScreen();
            AppRun.waitUntil("the ride button", () -> main.get().findViewById(R.id.btnRideNow).isEnabled());
            main.get().findViewById(R.id.btnRideNow).performClick();
            confirm();
            AppRun.waitUntil("the waiting dialog", () -> ShadowDialog.getLatestDialog() instanceof DrawerDriverDialog);
            Dialog waiting = ShadowDialog.getLatestDialog();
            Store.Trip trip = store.currentTrip(alice);
            assertEquals(0, trip.providerStatus);
            waiting.findViewById(R.id.btnTripCancel).performClick();
            // Both are awaited, the backend's trip cancelled and the dialog dismissed; the trip
            // screen must then never have been added.
            AppRun.waitUntil("the ride cancelled", () -> trip.cancelled && !waiting.isShowing());
            assertEquals(null, main.get().getSupportFragmentManager().findFragmentByTag("tripFragment"));
        } finally {
            store.settings.autoAcceptTrip = true;
        }
    }

    @Test
    public void noDriverFoundShowsTheMessageAndTheUserStaysSignedIn() {
        main = WhereToTest.mainScreen();
        AppRun.waitUntil("the ride button", () -> main.get().findViewById(R.id.btnRideNow).isEnabled());
        // Drivers go offline only after the button is enabled, so the screen still offers the ride
        // and the refusal comes from the server's answer to the create request.
        for (Store.Driver driver : store.drivers) {
            driver.online = false;
        }
        main.get().findViewById(R.id.btnRideNow).performClick();
        confirm();
        String noDriver = main.get().getString(R.string.error_code_428);
        AppRun.waitUntil("the no-driver message", () -> noDriver.equals(ShadowToast.getTextOfLatestToast()));
        // A token that is still set and no new screen started show that this refusal does not sign
        // the user out.
        assertFalse(TextUtils.isEmpty(SessionManager.getInstance(main.get()).getSessionToken()));
        assertNull(shadowOf(main.get()).getNextStartedActivity());
        assertNull(store.currentTrip(alice));
    }

    @Test
    public void rideAndPromoRequestsThatFailLeaveNoSpinnerAndCanBeSentAgain() throws Exception {
        main = WhereToTest.mainScreen();
        AppRun.waitUntil("the ride button", () -> main.get().findViewById(R.id.btnRideNow).isEnabled());
        // With 0, requests go to a closed port, so both the ride-now and the scheduled requests
        // fail as lost network, and each failure must leave no progress dialog showing.
        try (AutoCloseable down = AppRun.failRequests(0)) {
            main.get().findViewById(R.id.btnRideNow).performClick();
            confirm();
            AppRun.toldNetworkLost(main.get());
            // The schedule pickers lead to the same fare dialog, so confirm sends the scheduled
            // request, which fails the same way.
            pickDateAndTime(inMinutes(120));
            confirm();
            AppRun.toldNetworkLost(main.get());
        }
        // With 503, every request gets an empty 503 answer, and the app toasts just the status
        // code.
        try (AutoCloseable down = AppRun.failRequests(503)) {
            main.get().findViewById(R.id.btnRideNow).performClick();
            confirm();
            AppRun.waitUntil("the refusal", () -> "503".equals(ShadowToast.getTextOfLatestToast()));
        }
        // After close the app talks to the backend again, so the same button now books, which
        // shows that the failures left the screen usable.
        main.get().findViewById(R.id.btnRideNow).performClick();
        confirm();
        waitForTheTripScreen();
        // The promo button is clicked on the trip screen, so the network is cut again only after
        // the booking.
        try (AutoCloseable down = AppRun.failRequests(0)) {
            main.get().findViewById(R.id.ivBtnPromo).performClick();
            Dialog promo = ShadowDialog.getLatestDialog();
            ((TextView) promo.findViewById(R.id.etDialogInput)).setText("SAVE10");
            // Reset before sending, so the wait can only match a toast raised by this promo
            // request.
            ShadowToast.reset();
            promo.findViewById(R.id.btnDialogPositive).performClick();
            AppRun.toldNetworkLost(main.get());
        }
    }

    /** The schedule button's date and time pickers, set to when. */
    private void pickDateAndTime(Calendar when) {
        main.get().findViewById(R.id.ivSchedule).performClick();
        // The casts fail if the latest dialog after the click is not the date picker, and later
        // the time picker.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the date picker's callback, which shows the time picker before it is
        // fetched.
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(when.get(Calendar.HOUR_OF_DAY), when.get(Calendar.MINUTE));
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling again runs the time callback, which either opens the fare dialog or toasts a
        // refusal when the time is too soon.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Calendar inMinutes(int minutes) {
        // Wall-clock time plus minutes: at 23:30, inMinutes(120) is 01:30 on the next day, so the
        // picked date rolls over too.
        Calendar when = Calendar.getInstance();
        when.add(Calendar.MINUTE, minutes);
        return when;
    }

    @Test
    public void scheduledRideIsStoredListedAndCancelled() {
        main = WhereToTest.mainScreen();
        Calendar when = inMinutes(120);
        pickDateAndTime(when);
        // The mark is taken before confirming, so sentSince looks only at requests this booking
        // causes.
        int mark = AppRun.mark();
        confirm();
        AppRun.waitUntil("the server's answer", () -> "Trip scheduled".equals(ShadowToast.getTextOfLatestToast()));
        Store.Trip trip = lastTripOfAlice();
        assertTrue(trip.scheduled);
        // Compared in whole minutes because the pickers carry no seconds: 12:30:45.123 and
        // 12:30:00 both give the same minute count.
        assertEquals(when.getTimeInMillis() / 60000, trip.scheduledTime.getTime() / 60000);
        // A scheduled ride must not start trip-status polling or open the trip screen; the 300 ms
        // give any such request time to show up.
        AppRun.settle(300);
        assertFalse(AppRun.sentSince(mark, "usergettripstatus"));
        assertEquals(null, main.get().getSupportFragmentManager().findFragmentByTag("tripFragment"));

        BookingActivity bookings = openBookings();
        RecyclerView list = bookings.findViewById(R.id.rvBookings);
        // The adapter is set only once the bookings list arrives, so null is checked before the
        // count.
        AppRun.waitUntil("the scheduled ride", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        WhereToTest.tapRow(list, 0);
        Dialog reasons = ShadowDialog.getLatestDialog();
        RadioButton reason = reasons.findViewById(R.id.rbReasonOne);
        reason.performClick();
        // A reason is chosen before btnIamSure, and the backend stores that reason's text as
        // cancelReason.
        reasons.findViewById(R.id.btnIamSure).performClick();
        AppRun.waitUntil("the ride cancelled", () -> trip.cancelled && list.getAdapter().getItemCount() == 0);
        assertEquals(reason.getText().toString(), trip.cancelReason);
    }

    private BookingActivity openBookings() {
        Toolbar toolbar = main.get().findViewById(R.id.appToolbar);
        // Each ImageButton child of the toolbar is clicked; the navigation icon among them opens
        // the menu screen.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        MenuActivity menu = AppRun.next(main.get(), MenuActivity.class);
        // The layout_shopping row of the menu leads to the bookings list.
        menu.findViewById(R.id.layout_shopping).performClick();
        return AppRun.next(menu, BookingActivity.class);
    }

    @Test
    public void schedulingSoonerThanTheLeadTimeIsRefusedBeforeAnyRequest() {
        main = WhereToTest.mainScreen();
        // The app's minimum lead must equal the backend's scheduledRequestPreStartMinute setting.
        int lead = SessionManager.getInstance(main.get()).getMinimumLeadMinutes();
        assertEquals(store.settings.scheduledRequestPreStartMinute, lead);
        int mark = AppRun.mark();
        // Five minutes short of the lead, e.g. 25 minutes ahead for a lead of 30, is refused with
        // a toast while the time picker stays the latest dialog.
        pickDateAndTime(inMinutes(lead - 5));
        assertEquals(main.get().getString(R.string.msg_create_trip_for_onward_time), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
        // Five minutes past the lead passes: the fare dialog opens, is no AlertDialog, and stays
        // showing because it is never confirmed, so no createtrip request follows.
        pickDateAndTime(inMinutes(lead + 5));
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        AppRun.settle(300);
        assertFalse(AppRun.sentSince(mark, "createtrip"));
    }

    @Test
    public void scheduledRidesWithTheNetworkCutSaySoAndTheRideStays() throws Exception {
        main = WhereToTest.mainScreen();
        pickDateAndTime(inMinutes(120));
        confirm();
        AppRun.waitUntil("the ride scheduled", () -> "Trip scheduled".equals(ShadowToast.getTextOfLatestToast()));
        // Opening the bookings with the network cut must toast the error and leave no progress
        // dialog.
        try (AutoCloseable down = AppRun.failRequests(0)) {
            openBookings();
            AppRun.toldNetworkLost(main.get());
        }
        // Back online, the bookings are opened again and the ride is still listed.
        RecyclerView list = openBookings().findViewById(R.id.rvBookings);
        AppRun.waitUntil("the scheduled ride", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        WhereToTest.tapRow(list, 0);
        Dialog reasons = ShadowDialog.getLatestDialog();
        reasons.findViewById(R.id.rbReasonOne).performClick();
        ShadowToast.reset();
        // The cancel request fails, so the ride stays uncancelled in the backend and still listed
        // in the app.
        try (AutoCloseable down = AppRun.failRequests(0)) {
            reasons.findViewById(R.id.btnIamSure).performClick();
            AppRun.toldNetworkLost(main.get());
        }
        assertFalse(lastTripOfAlice().cancelled);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void emptyCancelReasonIsRefusedAndTheRideStays() {
        main = WhereToTest.mainScreen();
        pickDateAndTime(inMinutes(120));
        confirm();
        AppRun.waitUntil("the ride scheduled", () -> "Trip scheduled".equals(ShadowToast.getTextOfLatestToast()));
        BookingActivity bookings = openBookings();
        RecyclerView list = bookings.findViewById(R.id.rvBookings);
        AppRun.waitUntil("the scheduled ride", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        WhereToTest.tapRow(list, 0);
        Dialog reasons = ShadowDialog.getLatestDialog();
        int mark = AppRun.mark();
        // With no reason chosen, the click keeps the dialog up and sends no canceltrip within 300
        // ms.
        reasons.findViewById(R.id.btnIamSure).performClick();
        assertTrue(reasons.isShowing());
        AppRun.settle(300);
        assertFalse(AppRun.sentSince(mark, "canceltrip"));
        assertFalse(lastTripOfAlice().cancelled);
    }

    @Test
    public void rentalPackageIsChosenAndBooked() {
        main = WhereToTest.mainScreen();
        HomeFragment home = WhereToTest.home(main.get());
        View rental = main.get().findViewById(R.id.btnRental);
        AppRun.waitUntil("the rental button", () -> rental.getVisibility() == View.VISIBLE);
        rental.performClick();
        // packageDialog and selectedCityType are read straight from the fragment, so the list can
        // be compared with the city's rental packages.
        Dialog packages = home.packageDialog;
        assertTrue(packages.isShowing());
        RecyclerView list = packages.findViewById(R.id.rvPackages);
        // The first package's id is kept to check the booked trip's rentalId.
        String packageId = home.selectedCityType.getCarRentals().get(0).getObjectId();
        assertEquals(home.selectedCityType.getCarRentals().size(), list.getAdapter().getItemCount());
        // This runs main-looper work posted up to 100 ms ahead; the wait then polls until row 0
        // has a view holder to click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        AppRun.waitUntil("the package rows", () -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        packages.findViewById(R.id.btnPackageBook).performClick();
        // Booking closes the package dialog at once, before any server answer.
        assertFalse(packages.isShowing());
        waitForTheTripScreen();
        assertEquals(packageId, store.currentTrip(alice).rentalId);
    }

    @Test
    public void rentalPackagesArePricedInTheCitysCurrencyAndUnit() {
        // A rider whose wallet is in rupees, in London.
        alice.walletCurrencyCode = "INR";
        // The rider's wallet currency differs from the city's, yet prices must still come in
        // pounds and per km; finally puts the shared user back to GBP.
        try {
            main = WhereToTest.mainScreen();
            View rental = main.get().findViewById(R.id.btnRental);
            AppRun.waitUntil("the rental button", () -> rental.getVisibility() == View.VISIBLE);
            rental.performClick();
            RecyclerView list = WhereToTest.home(main.get()).packageDialog.findViewById(R.id.rvPackages);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            AppRun.waitUntil("the package rows", () -> list.findViewHolderForAdapterPosition(0) != null);
            View row = list.findViewHolderForAdapterPosition(0).itemView;
            assertTrue(((TextView) row.findViewById(R.id.tvPackagePrice)).getText().toString().startsWith("£"));
            assertTrue(((TextView) row.findViewById(R.id.tvPackageUnitPrice)).getText().toString()
                    .endsWith(main.get().getString(R.string.text_unit_kms)));
        } finally {
            alice.walletCurrencyCode = "GBP";
        }
    }
}
