/*
 * Robolectric tests that start the app with a saved session for the seeded user, book a ride, push
 * the trip through to its end, and then check the tip dialog, the invoice, card or cash payment
 * and the rating screen. rideToTheEnd books through the home screen and, for each step, advances
 * the trip in the Store and delivers the matching push to FcmMessagingService before waiting for
 * the app's status request. submitInvoice confirms the invoice, and each test then checks the
 * fragment on screen by its tag and the Store's trip fields. tripsOver cancels the user's trips,
 * clears pending payment and removes cards, so every test starts from a trip-free, card-free user.
 */
package com.lansavo.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lansavo.user.activity.SplashActivity;
import com.lansavo.user.trip.HomeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import backend.Store;

/** From the start with a saved session: a booked ride driven to its end, then tip, invoice, payment, rating. */
@RunWith(RobolectricTestRunner.class)
public class TripEndTest {
    private Store store;
    private Store.User alice;

    @Before
    public void setUp() {
        // The Store is shared by all tests, so whatever a test changes in it must be undone in
        // tripsOver.
        store = AppRun.backend().store();
        alice = store.userByEmail("alice@example.com");
        com.lansavo.user.utils.SessionManager session = com.lansavo.user.utils.SessionManager.getInstance(RuntimeEnvironment.getApplication());
        session.setUserId(alice.id);
        session.setSessionToken(store.signIn(alice).token);
        // The device is placed in central London before the splash starts, so the home screen has
        // a pickup location to book from.
        AppRun.placeDevice(51.5074, -0.1278);
    }

    @After
    public void tripsOver() {
        // The tip flag is reset first because tipPaidShowsOnTheInvoice switches it on for the
        // whole Store.
        store.settings.isTipEnabled = false;
        // Iterates over a copy because cancelTrip may change store.trips while it is being walked.
        for (Store.Trip t : new ArrayList<>(store.trips)) {
            if (t.userId.equals(alice.id)) {
                // Pending payment is cleared even on cancelled trips, so the next test is not sent
                // to pay an old trip.
                t.isPendingPayment = false;
                if (!t.cancelled) {
                    store.cancelTrip(t, "test over", "user");
                }
            }
        }
        // Removing the cards and the default card id puts the user back to paying without a stored
        // card, which cardTripPaidByTheStandInsCard depends on.
        store.cards.removeIf(c -> c.userId.equals(alice.id));
        alice.defaultCardId = null;
    }

    /** Books through the home screen's ride button and drives the trip step by step to its end. */
    private Store.Trip rideToTheEnd(MainDrawerActivity main, int paymentMode) {
        // Booking needs both the enabled button and the HomeFragment's items loaded; clicking
        // earlier would not book.
        AppRun.waitUntil("the ride button", () -> main.findViewById(R.id.btnRideNow).isEnabled()
                && !((HomeFragment) fragment(main, "MapFragment")).items.isEmpty());
        main.findViewById(R.id.btnRideNow).performClick();
        // The ride button opens a confirmation dialog, and only its positive button sends the
        // booking.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogPositive).performClick();
        AppRun.waitUntil("the trip screen", () -> fragment(main, "tripFragment") != null);
        // The booking sets tripId on the Store's user, which is how the test finds the trip the
        // app created.
        Store.Trip trip = store.tripById(alice.tripId);
        // The payment mode is set on the server's trip after booking, so the end of the trip
        // follows it; 1 is cash and 0 card, as TripTest's switch test shows.
        trip.paymentMode = paymentMode;
        // Each step reaches the app as the server's push: driver coming, arrived, trip started, ended.
        for (String code : new String[]{"200", "204", "206", "209"}) {
            // The Store is advanced before the push, so the status the app then requests already
            // reflects the new step.
            store.advanceTrip(trip.id);
            int mark = AppRun.mark();
            push(code);
            AppRun.waitUntil("the status after push " + code, () -> AppRun.sentSince(mark, "usergettripstatus"));
            // settle gives the app time to finish handling the status answer before the next push
            // arrives.
            AppRun.settle(300);
        }
        // Four advances must leave providerStatus at 9, the same value TripTest gives its
        // hand-built finished trips.
        assertEquals(9, trip.providerStatus);
        return trip;
    }

    private static void push(String code) {
        // The push is delivered by creating the service and calling onStartCommand with flags 0
        // and start id 1, carrying the code in the "message" extra.
        Robolectric.buildService(FcmMessagingService.class, new Intent().putExtra("message", code)).create().startCommand(0, 1);
    }

    private static Fragment fragment(MainDrawerActivity main, String tag) {
        Fragment found = main.getSupportFragmentManager().findFragmentByTag(tag);
        // A fragment removed from view but still known to the manager counts as absent, so waits
        // hold until the fragment is actually on screen.
        return found != null && found.isAdded() ? found : null;
    }

    private static MainDrawerActivity mainScreen() {
        // The splash with a stored session opens MainDrawerActivity, which is returned already
        // built.
        return AppRun.next(Robolectric.buildActivity(SplashActivity.class).setup().get(), MainDrawerActivity.class);
    }

    private static ArrayList<String> invoiceLines(MainDrawerActivity main) {
        RecyclerView lines = main.findViewById(R.id.rcvInvoice);
        // RecyclerView creates rows only during layout; measuring with spec 0 (unspecified) and
        // laying out at 1000 by 5000 pixels gives room for every invoice line, so getChildCount
        // covers them all.
        lines.measure(0, 0);
        lines.layout(0, 0, 1000, 5000);
        ArrayList<String> texts = new ArrayList<>();
        for (int i = 0; i < lines.getChildCount(); i++) {
            collect(lines.getChildAt(i), texts);
        }
        return texts;
    }

    private static void collect(android.view.View view, ArrayList<String> texts) {
        // Texts are gathered depth-first in child order, and TextView subclasses such as buttons
        // are included.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Done on the invoice, then yes in its dialog. */
    private static void submitInvoice(MainDrawerActivity main) {
        AppRun.waitUntil("the invoice", () -> fragment(main, "InvoiceFragment") != null
                && ((TextView) main.findViewById(R.id.tvInvoiceNumber)).length() > 0);
        main.findViewById(R.id.btnInvoiceDone).performClick();
        // The done button asks for confirmation, and the invoice goes out only on the dialog's
        // positive button.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogPositive).performClick();
    }

    @Test
    public void cashTripInvoiceSuccessRatingOnlyWithAStarThenMap() throws Exception {
        MainDrawerActivity main = mainScreen();
        // Mode 1 is cash, so submitting the invoice needs no card payment.
        Store.Trip trip = rideToTheEnd(main, 1);
        submitInvoice(main);
        // The total is shown with a pound sign for this London trip.
        assertTrue(((TextView) main.findViewById(R.id.tvInvoiceTotal)).getText().toString().contains("£"));
        AppRun.waitUntil("the success screen", () -> fragment(main, "sucess_fragment") != null);
        assertTrue(trip.isInvoiceSubmitted);
        main.findViewById(R.id.btn_done).performClick();
        AppRun.waitUntil("the rating screen", () -> fragment(main, "FeedbackFragment") != null);
        // totalTime is cast to int, which truncates, so 12.7 minutes shows as "12" and the unit;
        // totalDistance keeps its double text, e.g. 3.5 shows as "3.5".
        assertEquals((int) trip.totalTime + " " + main.getString(R.string.text_unit_mins),
                ((TextView) main.findViewById(R.id.tvTripTime)).getText().toString());
        assertEquals(trip.totalDistance + " " + main.getString(R.string.text_unit_kms),
                ((TextView) main.findViewById(R.id.tvTripDistance)).getText().toString());

        int mark = AppRun.mark();
        // With the rating bar still at zero stars, done shows the give-rating toast and, as
        // checked after 300 ms, sends no rating.
        main.findViewById(R.id.btnFeedBackDone).performClick();
        assertEquals(main.getString(R.string.msg_give_ratting), ShadowToast.getTextOfLatestToast());
        AppRun.settle(300);
        assertFalse(AppRun.sentSince(mark, "usergiverating"));

        ((RatingBar) main.findViewById(R.id.ratingBar)).setRating(4);
        ((EditText) main.findViewById(R.id.etComment)).setText("Smooth ride");
        // Lost on the network, the rating says so and can be sent again.
        try (AutoCloseable down = AppRun.failRequests(0)) {
            // Requests fail only inside this block, so the second click after it sends the same
            // rating and comment again and succeeds.
            main.findViewById(R.id.btnFeedBackDone).performClick();
            AppRun.toldNetworkLost(main);
        }
        main.findViewById(R.id.btnFeedBackDone).performClick();
        AppRun.waitUntil("the map", () -> fragment(main, "MapFragment") != null);
        // The Store's trip holds the stars and comment from the retried send.
        assertEquals(4.0, trip.userRatingToDriver, 0);
        assertEquals("Smooth ride", trip.userReview);
    }

    @Test
    public void tipPaidShowsOnTheInvoice() {
        // The tip option is switched on before the app starts, so the tip dialog appears once the
        // trip ends.
        store.settings.isTipEnabled = true;
        MainDrawerActivity main = mainScreen();
        Store.Trip trip = rideToTheEnd(main, 1);
        // The fare is read before the tip is applied, so the check below sees only the tip's
        // change.
        double fare = trip.total;
        AppRun.waitUntil("the tip dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.etTipAmount) != null);
        Dialog tip = ShadowDialog.getLatestDialog();
        ((EditText) tip.findViewById(R.id.etTipAmount)).setText("2.5");
        tip.findViewById(R.id.btnApply).performClick();
        AppRun.waitUntil("the invoice", () -> fragment(main, "InvoiceFragment") != null
                && ((TextView) main.findViewById(R.id.tvInvoiceNumber)).length() > 0);
        assertEquals(2.5, trip.tipAmount, 0);
        // The total grows by exactly the tip, e.g. a fare of 12.0 becomes 14.5.
        assertEquals(fare + 2.5, trip.total, 1e-9);
        assertTrue(invoiceLines(main).contains(main.getString(R.string.text_tip)));
    }

    @Test
    public void cardTripPaidByTheStandInsCard() {
        MainDrawerActivity main = mainScreen();
        // Mode 0 is card, and tripsOver has left the user with no stored card, so the first
        // payment attempt cannot be charged.
        Store.Trip trip = rideToTheEnd(main, 0);
        assertTrue(trip.isPendingPayment);
        int mark = AppRun.mark();
        submitInvoice(main);
        // With no card to charge, the app sends pay_payment and then opens the payment screen,
        // marked as coming from the invoice, while the trip stays pending.
        Intent payments = AppRun.nextIntent(main, PaymentActivity_User.class);
        assertTrue(payments.getBooleanExtra("is_from_invoice", false));
        assertTrue(AppRun.sentSince(mark, "pay_payment"));
        assertTrue(trip.isPendingPayment);

        // A default card is written straight into the Store, and the user's defaultCardId is
        // pointed at it, so the next pay_payment can be charged.
        Store.Card card = new Store.Card();
        card.id = store.newId();
        card.userId = alice.id;
        card.isDefault = true;
        store.cards.add(card);
        alice.defaultCardId = card.id;
        submitInvoice(main);
        AppRun.waitUntil("the success screen", () -> fragment(main, "sucess_fragment") != null);
        assertFalse(trip.isPendingPayment);
        // The whole total, tip included if any, is recorded as paid by card.
        assertEquals(trip.total, trip.cardPayment, 1e-9);
        assertTrue(trip.isInvoiceSubmitted);
    }

    @Test
    public void cardPaymentAndInvoiceLostOnTheNetworkSaySo() throws Exception {
        MainDrawerActivity main = mainScreen();
        Store.Trip trip = rideToTheEnd(main, 0);
        // The network is lost once the invoice has reached the server: the card payment its answer asks for fails.
        int mark = AppRun.mark();
        submitInvoice(main);
        // Polls until the invoice request has gone out, so the failure scope below catches only
        // what follows it.
        while (!AppRun.sentSince(mark, "user_submit_invoice")) {
            Thread.sleep(10);
        }
        try (AutoCloseable down = AppRun.failRequests(0)) {
            AppRun.toldNetworkLost(main);
            // The payment that the invoice answer leads to never reaches the server while requests
            // fail.
            assertFalse(AppRun.sentSince(mark, "pay_payment"));
            submitInvoice(main);
            AppRun.toldNetworkLost(main);
        }
        // Neither the lost payment nor the second invoice submit, sent while requests still fail,
        // changes the trip's flags.
        assertTrue(trip.isPendingPayment);
        assertFalse(trip.isInvoiceSubmitted);
    }
}
