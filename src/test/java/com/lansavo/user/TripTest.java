/*
 * Robolectric tests of the trip screen. Each books a ride from the home screen as the seeded user
 * with a saved session, then moves the trip on through Store calls and checks TripFragment, its
 * dialogs and the activities it opens. bookRide is the common start; step and startedTrip advance
 * the trip and wait for the matching status dialog, read through reflection by field. Every
 * activity built is recorded in screens. tearDown waits for outstanding answers, hides the
 * progress dialog and destroys those activities, then cancels or removes the trip, cards, contacts
 * and reviews the test left in the shared Store.
 */
package com.lansavo.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.lansavo.user.activity.SplashActivity;
import com.lansavo.user.activity.comments.CommentsListActivity;
import com.lansavo.user.booking.TripLocation;
import com.lansavo.user.components.ChoiceDialog;
import com.lansavo.user.model.ChatMessage;
import com.lansavo.user.trip.TripFragment;
import com.lansavo.user.utils.DialogUtils;
import com.lansavo.user.utils.SessionManager;
import com.lansavo.user.utils.SocketManager;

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

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.Store;

/** From the start with a saved session: a ride booked on the home screen, then the trip screen. */
@RunWith(RobolectricTestRunner.class)
public class TripTest {
    /**
     * Central London, the device position every test books from; SOS tests set it again after
     * clearing the location.
     */
    private static final double LAT = 51.5074;
    private static final double LNG = -0.1278;
    private Store store;
    private Store.User alice;
    /**
     * Controllers of every activity a test builds, so tearDown can take each one through pause,
     * stop and destroy.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * Set by bookRide, or by start for the restart test; the helpers that read views all go
     * through it.
     */
    private MainDrawerActivity main;

    @Before
    public void setUp() {
        store = AppRun.backend().store();
        alice = store.userByEmail("alice@example.com");
        SessionManager session = SessionManager.getInstance(RuntimeEnvironment.getApplication());
        session.setUserId(alice.id);
        session.setSessionToken(store.signIn(alice).token);
        AppRun.placeDevice(LAT, LNG);
    }

    @After
    public void tearDown() {
        // The app is first left to finish its requests, then the shared progress dialog is hidden,
        // and only then are the activities destroyed.
        answered();
        DialogUtils.hideProgress();
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        // Only an active trip is cancelled; a trip already cancelled or finished is left as it is.
        Store.Trip trip = store.tripById(alice.tripId);
        if (trip != null && trip.isActive()) {
            store.cancelTrip(trip, "", "test");
        }
        // Clearing tripId keeps the next test's splash from reopening this trip.
        alice.tripId = null;
        store.cards.removeIf(c -> c.userId.equals(alice.id));
        store.contacts.removeIf(c -> c.userId.equals(alice.id));
        // Only reviews added by review() carry this id prefix.
        store.trips.removeIf(t -> t.id.startsWith("review-"));
    }

    /** Waits until the app has sent no request for half a second and the answers are handled. */
    private static void answered() {
        // quiet[0] is the last request count seen and quiet[1] the time it last changed; an array
        // is used so the lambda can update them. If a request goes out at t=0 and none follow, the
        // wait ends once t passes 500 ms.
        long[] quiet = {AppRun.mark(), System.currentTimeMillis()};
        AppRun.waitUntil("the app's answers", () -> {
            if (AppRun.mark() != quiet[0]) {
                quiet[0] = AppRun.mark();
                quiet[1] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - quiet[1] > 500;
        });
    }

    /** The main screen after the splash, as the user starts the app. */
    private MainDrawerActivity start() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ActivityController<MainDrawerActivity> screen = Robolectric.buildActivity(MainDrawerActivity.class,
                AppRun.nextIntent(splash, MainDrawerActivity.class)).setup();
        screens.add(screen);
        return screen.get();
    }

    private TripFragment tripScreen() {
        // May be null before the booking is accepted or after the trip ends; the waits check for
        // that.
        return (TripFragment) main.getSupportFragmentManager().findFragmentByTag("tripFragment");
    }

    /** A ride now from the home screen to Oxford Circus (the destination a search would set), until the trip
     * screen shows the driver and listens to the trip feed. */
    private Store.Trip bookRide() {
        main = start();
        AppRun.waitUntil("the ride button", () -> main.findViewById(R.id.btnRideNow).isEnabled());
        // The home screen's own requests are answered before it gives way to the trip screen.
        answered();
        // The destination is put into the TripLocation singleton before the ride button is
        // pressed, so the booking carries it.
        TripLocation.getInstance().setDestinationLatLng(new LatLng(51.5152, -0.1418));
        TripLocation.getInstance().setDestinationAddress("Oxford Circus, London");
        main.findViewById(R.id.btnRideNow).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogPositive).performClick();
        AppRun.waitUntil("the trip screen", () -> tripScreen() != null);
        // The booking sets tripId on the Store's user; the driver assigned to that trip is looked
        // up from it.
        Store.Trip trip = store.tripById(alice.tripId);
        Store.Driver driver = store.driverById(trip.driverId);
        // The listener check uses the trip id wrapped in single quotes, the event name the app's
        // socket subscribes under.
        AppRun.waitUntil("the driver's name and the trip feed", () ->
                text(R.id.tvDriverName).equals(driver.firstName + " " + driver.lastName)
                        && SocketManager.getInstance().getSocket().hasListeners("'" + trip.id + "'"));
        return trip;
    }

    /** The driver moves the trip on by one step; waits until the trip screen has shown it. */
    private void step(Store.Trip trip, int stringId) {
        // Only the Store moves; the app learns of the step through its own feed, and the wait
        // compares the status dialog's message with the expected string.
        store.advanceTrip(trip.id);
        String message = main.getString(stringId);
        AppRun.waitUntil("the status " + message, () -> statusDialog() != null && statusDialog().isShowing()
                && message.equals(((TextView) statusDialog().findViewById(R.id.tvDialogMessage)).getText().toString()));
    }

    /** The trip screen's status dialog. */
    private Dialog statusDialog() {
        // messageDialog is a private field of TripFragment, so it is read through reflection; it
        // is null until a status has been shown.
        return field(tripScreen(), "messageDialog");
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static String toast() {
        // The latest toast text is null when no toast has been shown, so it is turned into "" to
        // keep equals checks from throwing.
        return ShadowToast.getTextOfLatestToast() == null ? "" : ShadowToast.getTextOfLatestToast();
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) {
        try {
            // getDeclaredField looks only at the object's own class, not its superclasses, and
            // setAccessible allows reading a private field.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails the test with the reflective error as its cause.
            throw new AssertionError(e);
        }
    }

    private void addContact(String phone) {
        Store.Contact contact = new Store.Contact();
        // The contact id is built from the phone, e.g. "c7700900201".
        contact.id = "c" + phone;
        contact.userId = alice.id;
        contact.name = "Contact " + phone;
        contact.phone = phone;
        store.contacts.add(contact);
    }

    @Test
    public void followTheTripThroughEveryStep() {
        Store.Trip trip = bookRide();
        Store.Driver driver = store.driverById(trip.driverId);
        TripFragment tripFragment = tripScreen();
        // The trip number shown is the trip's uniqueId as text, not its id.
        assertEquals(trip.uniqueId + "", text(R.id.tvTripNumber));
        // The driver's rate is shown with two decimals, e.g. 4.8 as "4.80".
        assertEquals(String.format("%.2f", driver.rate), text(R.id.tvRatting));
        assertEquals("Oxford Circus, London", text(R.id.tvDestinationAddress));

        step(trip, R.string.text_driver_started);
        // The driver's position changes in the Store, and the app must move the car marker to the
        // same point.
        store.moveDriver(driver.id, 51.5060, -0.1270);
        AppRun.waitUntil("the car on the map", () -> {
            // Each poll advances the main looper one second, letting delayed work such as the
            // marker's move run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Marker car = field(tripFragment, "driverMarker");
            return car.getPosition().equals(new LatLng(51.5060, -0.1270));
        });
        // After the move the car marker is turned, so its rotation is no longer 0.
        assertTrue(((Marker) field(tripFragment, "driverMarker")).getRotation() != 0);

        step(trip, R.string.text_driver_arrvied);
        // The route line appears once the driver has arrived.
        AppRun.waitUntil("the route", () -> field(tripFragment, "routePolyline") != null);
        step(trip, R.string.text_trip_started);
        // After the trip starts, the cancel button is relabelled as SOS.
        assertEquals(main.getString(R.string.text_sos), text(R.id.btnTripCancel));

        // The last advance ends the trip and is checked by the invoice appearing, not by a status
        // dialog.
        store.advanceTrip(trip.id);
        AppRun.waitUntil("the invoice", () -> main.getSupportFragmentManager().findFragmentByTag("InvoiceFragment") != null);
    }

    @Test
    public void afterARestartMidTripTheTripScreenOpensAgain() {
        Store.Trip trip = bookRide();
        step(trip, R.string.text_driver_started);
        // A second start() stands for a restart mid-trip; the splash must go straight back to the
        // trip screen, and the home map is never added.
        main = start();
        AppRun.waitUntil("the trip screen again", () -> tripScreen() != null && !text(R.id.tvDriverName).isEmpty());
        assertNull(main.getSupportFragmentManager().findFragmentByTag("MapFragment"));
    }

    @Test
    public void callChatAndReviews() {
        Store.Trip trip = bookRide();
        Store.Driver driver = store.driverById(trip.driverId);
        // A finished trip rated by the user gives the driver a known review for the reviews check
        // at the end.
        Store.Trip rated = new Store.Trip();
        rated.id = "rated-" + trip.id;
        rated.userId = alice.id;
        rated.driverId = driver.id;
        rated.userRatingToDriver = 5;
        rated.userReview = "Kind and on time";
        rated.providerStatus = 9;
        store.trips.add(rated);

        main.findViewById(R.id.btnCallDriver).performClick();
        // Call opens the dialer with the country code placed directly before the phone, e.g. "+44"
        // and "123" give "tel:+44123".
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + driver.countryPhoneCode + driver.phone, dial.getDataString());

        main.findViewById(R.id.btnChat).performClick();
        ActivityController<ChatActivity> chatScreen = Robolectric.buildActivity(ChatActivity.class,
                AppRun.nextIntent(main, ChatActivity.class)).setup();
        screens.add(chatScreen);
        ChatActivity chat = chatScreen.get();
        ((EditText) chat.findViewById(R.id.messageEditText)).setText("I am at the gate");
        chat.findViewById(R.id.btnSend).performClick();
        List<ChatMessage> stored = new ArrayList<>();
        // The listener follows the trip's node in the Firebase database and rebuilds stored from
        // all its children on each change.
        FirebaseDatabase.getInstance().getReference().child(trip.id).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                stored.clear();
                for (DataSnapshot child : snapshot.getChildren()) {
                    stored.add(child.getValue(ChatMessage.class));
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        AppRun.waitUntil("the message in the database", () -> stored.size() == 1 && "I am at the gate".equals(stored.get(0).getMessage()));
        // A message written directly under the trip's node, as the driver's app would write it,
        // must appear in the open chat next to the user's own.
        FirebaseDatabase.getInstance().getReference().child(trip.id).child("driver1")
                .setValue(new ChatMessage("driver1", "On my way", "2026-01-01T10:00:00.000Z", 20, false));
        RecyclerView messages = chat.findViewById(R.id.rcvChat);
        AppRun.waitUntil("both messages in the chat", () -> messages.getAdapter().getItemCount() == 2);

        main.findViewById(R.id.btnComment).performClick();
        Intent reviewsIntent = AppRun.nextIntent(main, CommentsListActivity.class);
        // The reviews screen is opened for the trip's driver id.
        assertEquals(driver.id, reviewsIntent.getStringExtra("provider_id"));
        ActivityController<CommentsListActivity> reviewsScreen = Robolectric.buildActivity(CommentsListActivity.class, reviewsIntent).setup();
        screens.add(reviewsScreen);
        RecyclerView reviews = reviewsScreen.get().findViewById(R.id.history_recycler_view);
        // Every review the stand-in holds for the driver is listed, the one written here with its writer.
        long held;
        // The count of reviews is taken under the trips list's lock, counting every trip of this
        // driver with a rating above zero; that is the row count the list must reach.
        synchronized (store.trips) {
            held = store.trips.stream().filter(t -> driver.id.equals(t.driverId) && t.userRatingToDriver > 0).count();
        }
        // The row with the review written above must name the seeded user's full name.
        AppRun.waitUntil("the driver's reviews and the writer of this one", () -> reviews.getChildCount() == held
                && "Alice Example".equals(reviewWriter(reviews, "Kind and on time")));
    }

    /** A review of the driver by the writer, first in the list or last. */
    private void review(Store.Driver driver, String writerId, String text, boolean first) {
        Store.Trip rated = new Store.Trip();
        rated.id = "review-" + store.newId();
        rated.userId = writerId;
        rated.driverId = driver.id;
        rated.userRatingToDriver = 4;
        rated.userReview = text;
        rated.providerStatus = 9;
        // first puts the review at index 0 of the Store's trips, otherwise at the end, so the test
        // controls where it falls in the list.
        store.trips.add(first ? 0 : store.trips.size(), rated);
    }

    private CommentsListActivity reviewsScreen() {
        // Each call opens a new reviews screen and records its controller for tearDown.
        main.findViewById(R.id.btnComment).performClick();
        ActivityController<CommentsListActivity> screen = Robolectric.buildActivity(CommentsListActivity.class,
                AppRun.nextIntent(main, CommentsListActivity.class)).setup();
        screens.add(screen);
        return screen.get();
    }

    @Test
    public void reviewsWithALostNetworkSaySoAndALateWriterNamesNoOtherRow() throws Exception {
        Store.Driver driver = store.driverById(bookRide().driverId);
        List<String> lateWriters = new ArrayList<>();
        // Each pass adds one review by the seeded user at the front and one by a new user at the
        // end; lateWriters keeps the names those later users show as, e.g. "Writer3 Late".
        for (int i = 0; i < 8; i++) {
            review(driver, alice.id, "Alice's ride " + i, true);
            // The email and phone take a fresh Store id, so each new user is distinct.
            Store.User writer = store.createUser("Writer" + i, "Late", "late" + store.newId() + "@example.com", "+44", "77009" + store.newId(), "secret1");
            review(driver, writer.id, "Late ride " + i, false);
            lateWriters.add(writer.firstName + " Late");
        }
        // A review whose writer's account is gone leaves the list shown.
        review(driver, "gone", "A writer who left", true);
        // Opening the list while every request fails must toast the network error and leave no
        // progress dialog.
        try (AutoCloseable down = AppRun.failRequests(0)) {
            reviewsScreen();
            told(R.string.error_network);
        }
        RecyclerView reviews = reviewsScreen().findViewById(R.id.history_recycler_view);
        // The wait is for the seeded user's name on the last review put at the front, which shows
        // the list loaded and named its rows.
        AppRun.waitUntil("the rows named", () -> "Alice Example".equals(reviewWriter(reviews, "Alice's ride 7")));
        AppRun.settle(500);
        // The review whose writer id matches no user still leaves the list visible.
        assertEquals(View.VISIBLE, reviews.getVisibility());

        // Down to the last rows, whose writers are looked up, and back up as the network is lost.
        reviews.scrollBy(0, 100000);
        try (AutoCloseable down = AppRun.failRequests(0)) {
            // Scrolling back up while requests fail reuses those rows for other reviews; the
            // lookups fail with the network error.
            reviews.scrollBy(0, -100000);
            told(R.string.error_network);
            AppRun.settle(1000);
        }
        // No visible row may carry a late writer's name, so a lookup answered for one row must not
        // fill the row that replaced it.
        for (int i = 0; i < reviews.getChildCount(); i++) {
            String name = ((TextView) reviews.getChildAt(i).findViewById(R.id.tvHistoryDriverName)).getText().toString();
            assertFalse(name, lateWriters.contains(name));
        }
    }

    /** The writer's name shown on the review row with that text, or null. */
    private static String reviewWriter(RecyclerView reviews, String review) {
        for (int i = 0; i < reviews.getChildCount(); i++) {
            View row = reviews.getChildAt(i);
            if (review.equals(((TextView) row.findViewById(R.id.tvHistoryTripTime)).getText().toString())) {
                return ((TextView) row.findViewById(R.id.tvHistoryDriverName)).getText().toString();
            }
        }
        return null;
    }

    @Test
    public void cancelWithAChosenReason() {
        Store.Trip trip = bookRide();
        main.findViewById(R.id.btnTripCancel).performClick();
        Dialog reasons = dialog();
        // The reason is taken from the radio button's own text, so it is compared by value and not
        // by resource.
        reasons.findViewById(R.id.rbReasonTwo).performClick();
        String reason = ((TextView) reasons.findViewById(R.id.rbReasonTwo)).getText().toString();
        // A status reply that lands meanwhile leaves the chosen reason alone.
        int mark = AppRun.mark();
        // A trip_updated event on the trip's feed makes the app request the status while the
        // reasons dialog is open.
        com.google.gson.JsonObject update = new com.google.gson.JsonObject();
        update.addProperty("trip_updated", true);
        AppRun.backend().feed().emitTrip(trip.id, update);
        AppRun.waitUntil("a status reply", () -> AppRun.sentSince(mark, "usergettripstatus"));
        AppRun.settle(300);
        reasons.findViewById(R.id.btnIamSure).performClick();
        AppRun.waitUntil("the cancel", () -> trip.cancelled);
        // The Store records the reason chosen before the status reply.
        assertEquals(reason, trip.cancelReason);
        // After the cancel the app goes back to the home map.
        AppRun.waitUntil("the map", () -> main.getSupportFragmentManager().findFragmentByTag("MapFragment") != null);
    }

    @Test
    public void anEmptyCancelReasonIsRefused() {
        Store.Trip trip = bookRide();
        step(trip, R.string.text_driver_started);
        // The status dialog's own button starts the cancel.
        statusDialog().findViewById(R.id.btnDialogNegative).performClick();
        Dialog reasons = dialog();
        int mark = AppRun.mark();
        // Sure is pressed without picking a reason.
        reasons.findViewById(R.id.btnIamSure).performClick();
        AppRun.settle(500);
        assertEquals(main.getString(R.string.msg_plz_give_valid_reason), toast());
        // An empty reason sends no cancel request, keeps the dialog open and leaves the trip
        // active.
        assertFalse(AppRun.sentSince(mark, "canceltrip"));
        assertTrue(reasons.isShowing());
        assertFalse(trip.cancelled);
    }

    @Test
    public void aCancelByTheDriverShowsTheTripCancelledDialog() {
        Store.Trip trip = bookRide();
        // The cancel comes from the driver's side of the Store, so the app learns of it only
        // through its own feed.
        store.cancelTripByDriver(trip.id, "car trouble");
        AppRun.waitUntil("the map", () -> main.getSupportFragmentManager().findFragmentByTag("MapFragment") != null);
        Dialog cancelled = dialog();
        assertTrue(cancelled.isShowing());
        // The app returns to the map and shows a dialog titled as a cancelled trip.
        assertEquals(main.getString(R.string.text_trip_cancelled),
                ((TextView) cancelled.findViewById(R.id.tvDialogTitle)).getText().toString());
    }

    /** The trip up to started, seen step by step, as the driver's app moves it on. */
    private Store.Trip startedTrip() {
        // Each step waits for its own status dialog, so the trip reaches started as the app saw
        // every step in turn.
        Store.Trip trip = bookRide();
        step(trip, R.string.text_driver_started);
        step(trip, R.string.text_driver_arrvied);
        step(trip, R.string.text_trip_started);
        return trip;
    }

    @Test
    public void sosToEachContactAfterTheCountdownAndShareTheEta() {
        // Two contacts are stored for the user before the trip, in the order their texts are
        // expected.
        addContact("7700900201");
        addContact("7700900202");
        startedTrip();
        Store.Driver driver = store.driverById(store.tripById(alice.tripId).driverId);

        main.findViewById(R.id.ivEtaShare).performClick();
        Intent[] started = new Intent[1];
        // The one-element array lets the lambda hand out the intent it found.
        AppRun.waitUntil("the share chooser", () -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
        Intent chooser = started[0];
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The ETA share is sent through a chooser wrapping the share intent, whose text names the
        // driver.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(driver.firstName + " " + driver.lastName));

        // The count of texts before this SOS, so only the texts added by this test are checked.
        int sent = store.smsToContacts.size();
        main.findViewById(R.id.btnTripCancel).performClick();
        AppRun.waitUntil("the SOS countdown", () -> dialog() instanceof com.lansavo.user.components.ChoiceDialog && dialog().isShowing());
        // Eleven seconds pass on the main looper with no click on the countdown, so the SOS goes
        // out by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        AppRun.waitUntil("the SOS texts", () -> store.smsToContacts.size() == sent + 2);
        // One text per contact, in the order the contacts were added, each starting with the
        // contact's phone and a colon.
        assertTrue(store.smsToContacts.get(sent).startsWith("7700900201: "));
        assertTrue(store.smsToContacts.get(sent + 1).startsWith("7700900202: "));
    }

    @Test
    public void sosWithoutContactsSaysSo() {
        startedTrip();
        int mark = AppRun.mark();
        main.findViewById(R.id.btnTripCancel).performClick();
        // With no contacts the SOS toasts that none are set and sends no request.
        AppRun.waitUntil("the answer", () -> toast().equals(main.getString(R.string.text_no_emergency_contact)));
        assertFalse(AppRun.sentSince(mark, "send_sms_to_emergency_contact"));
    }

    /** The SOS countdown, after the contact list is fetched. */
    private Dialog sosCountdown() {
        // Once started, the cancel button acts as SOS and fetches contacts before showing the
        // countdown as a ChoiceDialog.
        main.findViewById(R.id.btnTripCancel).performClick();
        AppRun.waitUntil("the SOS countdown", () -> dialog() instanceof ChoiceDialog && dialog().isShowing());
        return dialog();
    }

    /** The toast says the text, and no progress dialog is left showing. */
    private void told(int text) {
        String message = main.getString(text);
        AppRun.waitUntil(message, () -> toast().equals(message));
        // Resetting the toasts lets a later told() wait for the same text again.
        ShadowToast.reset();
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    @Test
    public void sosAndANewDestinationWithoutALocationOrANetworkSaySo() throws Exception {
        addContact("7700900201");
        startedTrip();
        int sent = store.smsToContacts.size();
        LocationManager locations = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        // Every provider's last known location is cleared, so the app has no position to send.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER}) {
            shadowOf(locations).setLastKnownLocation(provider, null);
        }
        // Confirming the countdown without a position gives the location-not-found toast.
        sosCountdown().findViewById(R.id.btnDialogPositive).performClick();
        told(R.string.text_location_not_found);

        // The location is restored, so the next SOS fails only on the network.
        AppRun.placeDevice(LAT, LNG);
        Dialog sos = sosCountdown();
        try (AutoCloseable down = AppRun.failRequests(0)) {
            sos.findViewById(R.id.btnDialogPositive).performClick();
            told(R.string.error_network);
            // The destination change fails the same way while requests fail, and neither failure
            // sends any text.
            main.findViewById(R.id.tvDestinationAddress).performClick();
            dialog().findViewById(R.id.btnDialogPositive).performClick();
            told(R.string.error_network);
        }
        assertEquals(sent, store.smsToContacts.size());
    }

    @Test
    public void switchCardAndCashAndChangeTheDestination() {
        // The default card exists before booking, but the booking still comes out as cash, mode 1.
        Store.Card card = new Store.Card();
        card.id = "card-alice";
        card.userId = alice.id;
        card.lastFour = "4242";
        card.isDefault = true;
        store.cards.add(card);
        Store.Trip trip = bookRide();
        assertEquals(1, trip.paymentMode);

        main.findViewById(R.id.ivSelectPayment).performClick();
        dialog().findViewById(R.id.tvDialogCard).performClick();
        // Picking card sets mode 0 on the Store's trip and relabels the payment text; cash sets it
        // back to 1.
        AppRun.waitUntil("card", () -> trip.paymentMode == 0 && text(R.id.tvSelectPayment).equals(main.getString(R.string.text_card)));
        main.findViewById(R.id.ivSelectPayment).performClick();
        dialog().findViewById(R.id.tvDialogCash).performClick();
        AppRun.waitUntil("cash", () -> trip.paymentMode == 1 && text(R.id.tvSelectPayment).equals(main.getString(R.string.text_cash)));

        View destination = main.findViewById(R.id.tvDestinationAddress);
        // The destination can be changed only if its text is clickable on the trip screen.
        assertTrue(destination.isClickable());
        destination.performClick();
        Dialog picker = dialog();
        View map = picker.findViewById(R.id.mapDialogLookup);
        // The map in the picker is given time to set up before touches are sent.
        AppRun.settle(200);
        long now = SystemClock.uptimeMillis();
        // A drag from (200, 200) to (150, 260) moves the map 50 pixels left and 60 down, which
        // moves its centre and so the address shown.
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 200, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 150, 260, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 150, 260, 0));
        TextView address = picker.findViewById(R.id.tvDialogAddress);
        AppRun.waitUntil("the new address", () -> !address.getText().toString().equals("Oxford Circus, London"));
        String newAddress = address.getText().toString();
        picker.findViewById(R.id.btnDialogPositive).performClick();
        // Confirming sends the new destination, and the Store's trip takes the address shown in
        // the picker.
        AppRun.waitUntil("the stored destination", () -> newAddress.equals(trip.destinationAddress));
        // The latitude is no longer the booked one, 51.5152, so a new position was sent along with
        // the address.
        assertTrue(trip.destinationLocation[0] != 51.5152);
        // The trip screen shows the new address through DialogUtils.formatAddress, not as the raw
        // text.
        AppRun.waitUntil("the new address on the trip screen", () -> text(R.id.tvDestinationAddress).equals(DialogUtils.formatAddress(newAddress)));
    }

    @Test
    public void promoCodeWrongOneRefusedGoodOneTaken() {
        Store.Trip trip = bookRide();
        main.findViewById(R.id.ivBtnPromo).performClick();
        Dialog promo = dialog();
        ((EditText) promo.findViewById(R.id.etDialogInput)).setText("NOSUCHCODE");
        promo.findViewById(R.id.btnDialogPositive).performClick();
        // An unknown code gives the error_code_410 toast, keeps the dialog open and sets no promo
        // code on the trip.
        AppRun.waitUntil("the refusal", () -> toast().equals(main.getString(R.string.error_code_410)));
        assertTrue(promo.isShowing());
        assertNull(trip.promoCode);

        ((EditText) promo.findViewById(R.id.etDialogInput)).setText("WELCOME10");
        promo.findViewById(R.id.btnDialogPositive).performClick();
        // A valid code is stored on the trip, closes the dialog and relabels the promo button.
        AppRun.waitUntil("the promo", () -> "WELCOME10".equals(trip.promoCode) && !promo.isShowing());
        assertEquals(main.getString(R.string.text_promo_applied), text(R.id.ivBtnPromo));
    }
}
