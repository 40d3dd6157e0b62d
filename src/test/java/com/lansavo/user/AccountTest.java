/*
 * Robolectric tests that start the app at its splash screen with a session already saved for a
 * freshly created user, reach the main drawer and the menu, and drive the account screens through
 * clicks and touch events. The screens covered are profile editing, password change, documents,
 * cards and wallet, trip history, emergency contacts, settings, contact and referral. The tests
 * check both the screens and the backend Store that the app's requests change. Helpers build the
 * path into each screen, answer the system apps a screen starts (camera, gallery, contact picker,
 * date pickers), and let the main looper run until asynchronous work lands. The Store and the
 * session are shared between tests, so setUp gives each test its own user and a signed-in session.
 */
package com.lansavo.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.maps.model.PolylineOptions;
import com.lansavo.user.activity.Invoice_Download_Web;
import com.lansavo.user.activity.SplashActivity;
import com.lansavo.user.activity.editprofile.Edit_ProfileActivity;
import com.lansavo.user.activity.menu.MenuActivity;
import com.lansavo.user.activity.profile.ProfileActivity;
import com.lansavo.user.booking.TripState;
import com.lansavo.user.components.TopSheet.TopSheetBehavior;
import com.lansavo.user.utils.DialogUtils;
import com.lansavo.user.utils.SessionManager;
import com.stripe.android.Stripe;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import backend.Store;

/** From the start with a saved session: the menu and the drawer, and the account screens they open. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Added into every generated phone, so two calls in the same time window still give different
     * numbers.
     */
    private static final AtomicInteger USERS = new AtomicInteger();
    private Store store;
    private SessionManager session;
    private Store.User user;

    /** A new user for each test, signed in as the app keeps it after a sign-in. */
    @Before
    public void setUp() {
        store = AppRun.backend().store();
        // The session object is shared across tests, so every field the screens read is
        // overwritten here rather than left from a previous test.
        session = SessionManager.getInstance(RuntimeEnvironment.getApplication());
        String phone = newPhone();
        user = store.createUser("Dana", "Reed", "dana" + phone + "@example.com", "+33", phone, "secret1");
        // Set on the Store's user object directly; no request is involved.
        user.isReferral = 1;
        session.setUserId(user.id);
        // The token comes from the Store's own sign-in, so the app's later requests carry a token
        // the backend issued, as after a sign-in through the screens.
        session.setSessionToken(store.signIn(user).token);
        session.setFirstName(user.firstName);
        session.setLastName(user.lastName);
        session.setEmail(user.email);
        session.setPhone(user.phone);
        session.setCountryPhoneCode(user.countryPhoneCode);
        session.setReferralCode(user.referralCode);
        session.savePassword("secret1");
        // The session keeps an absolute picture address: the image base from the lansavo.image_url
        // property joined to the user's relative picture path. The edit test later checks the same
        // join.
        session.setProfileImage(System.getProperty("lansavo.image_url") + user.picture);
        // The device sits at the same coordinates that endedTrip books from, so the Store finds
        // the same city for both.
        AppRun.placeDevice(51.5074, -0.1278);
        // The device's storage, where the camera writes its pictures.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // FileProvider keeps the folders of the first test that used it; each test has its own.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(android.support.v4.content.FileProvider.class, "sCache")).clear();
    }

    /** A French mobile number (nine digits) that no other test uses. */
    private static String newPhone() {
        // Worked example: if nanoTime/1000 % 90000000 is 12345678 and the counter returns 3, the
        // result is 600000000 + 12345678 + 3 = 612345681. The sum stays a nine-digit number
        // starting with 6 unless the counter climbs into the hundreds of millions.
        return String.valueOf(600000000L + (System.nanoTime() / 1000 % 90000000L) + USERS.incrementAndGet());
    }

    /**
     * The session saved in setUp lets the splash go straight on to the main drawer screen, which
     * AppRun.next then follows.
     */
    private MainDrawerActivity mainScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return AppRun.next(splash, MainDrawerActivity.class);
    }

    /**
     * The toolbar's navigation icon is found by type: the first ImageButton child is clicked, and
     * the menu screen must be the next activity started.
     */
    private MenuActivity menu(MainDrawerActivity main) {
        Toolbar toolbar = main.findViewById(R.id.appToolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
                return AppRun.next(main, MenuActivity.class);
            }
        }
        throw new AssertionError("no navigation button");
    }

    /** Drags the drawer's peek down, as a finger would, and waits until it has settled open. */
    private static void dragDrawerOpen(MainDrawerActivity main) {
        View drawer = main.findViewById(R.id.llDrawer);
        // When collapsed, the sheet sits above the screen with only its lower edge showing, so
        // getBottom is the height of that peek.
        assertTrue("the peek shows", drawer.getBottom() > 0);
        // Starts a third of the way into the peek and pulls 240 px down. For example, a 24 px peek
        // starts at y=8 and ends at y=248.
        drag(drawer, drawer.getBottom() / 3f, drawer.getBottom() / 3f + 240, TopSheetBehavior.STATE_EXPANDED);
        // Expanded means the sheet's top has reached its parent's top.
        assertEquals(0, drawer.getTop());
        assertEquals(View.VISIBLE, main.findViewById(R.id.llDrawerBg).getVisibility());
    }

    /** A finger drawn from fromY to toY over the drawer's parent; the drawer settles in state. */
    private static void drag(View drawer, float fromY, float toY, int state) {
        // Events are dispatched on the drawer's parent, whose layout hosts the sheet behavior, not
        // on the drawer itself.
        ViewGroup root = (ViewGroup) drawer.getParent();
        float x = drawer.getWidth() / 2f;
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, fromY, 0));
        // Thirty moves 10 ms apart spread the drag over 300 ms. From 8 to 248, each step adds 8
        // px, so the behavior sees both distance and a steady velocity before the up event at 310
        // ms.
        for (int i = 1; i <= 30; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 30, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 310, MotionEvent.ACTION_UP, x, toY, 0));
        TopSheetBehavior<View> behavior = TopSheetBehavior.from(drawer);
        // Polls up to 50 times with 50 ms of looper time each, so at most 2.5 s, until the settle
        // animation reports the wanted state. The extra 500 ms afterwards lets the last frames and
        // the visibility changes run before the assert.
        for (int i = 0; i < 50 && behavior.getState() != state; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(state, behavior.getState());
    }

    /** Taps view where it shows, through the window's touch dispatch. */
    private static void tap(Activity activity, View view) {
        tap(activity.getWindow().getDecorView(), view);
    }

    /**
     * Touches the centre of view in window coordinates, so the event goes through root's normal
     * hit testing and reaches whatever view is on top at that point; performClick would skip that
     * path.
     */
    private static void tap(View root, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void theDrawerDragsOpenAndEachRowAndMenuRowOpensItsScreen() {
        MainDrawerActivity main = mainScreen();
        // Runs pending main-thread work so the drawer is laid out before its bounds are read.
        shadowOf(Looper.getMainLooper()).idle();
        dragDrawerOpen(main);
        RecyclerView rows = main.findViewById(R.id.listViewDrawer);
        // One screen per drawer row, in list order. The count check below ties this array to the
        // adapter, so a change in the row count fails the test at that check.
        Class<?>[] screens = {ProfileActivity_user.class, PaymentActivity_User.class, BookingActivity.class,
                TripHistoryActivity_User.class, DocumentActivity.class, ReferralDisplayActivtiy.class,
                SettingActivity_User.class, ContactUsActivity.class};
        assertEquals(screens.length, rows.getAdapter().getItemCount());
        for (int i = 0; i < screens.length; i++) {
            tap(main, rows.getLayoutManager().findViewByPosition(i));
            // Each tap must start the matching screen, and building that screen from the same
            // intent also runs its start-up.
            Robolectric.buildActivity((Class<? extends Activity>) screens[i], AppRun.nextIntent(main, (Class<? extends Activity>) screens[i])).setup();
        }
        AppRun.settle(500);
        // Back with the drawer open collapses the drawer; the idle of up to one second covers the
        // animation.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(TopSheetBehavior.STATE_COLLAPSED, TopSheetBehavior.from(main.findViewById(R.id.llDrawer)).getState());

        MenuActivity menu = menu(main);
        // Menu rows and screens are paired by index; nextIntent only checks where each intent
        // goes, without building the screen.
        int[] menuRows = {R.id.profil_layout, R.id.layout_payment, R.id.layout_numberPlate, R.id.layout_setting, R.id.layout_support};
        Class<?>[] menuScreens = {ProfileActivity.class, PaymentActivity_User.class, TripHistoryActivity_User.class,
                SettingActivity_User.class, ContactUsActivity.class};
        for (int i = 0; i < menuRows.length; i++) {
            menu.findViewById(menuRows[i]).performClick();
            AppRun.nextIntent(menu, (Class<? extends Activity>) menuScreens[i]);
        }
    }

    /** The drawer dragged open and its row at index tapped: the screen it starts, opened. */
    private <T extends Activity> T fromDrawer(int index, Class<T> cls) {
        return Robolectric.buildActivity(cls, drawerIntent(index, cls)).setup().get();
    }

    /** The drawer dragged open and its row at index tapped: the Intent of the screen it starts. */
    private Intent drawerIntent(int index, Class<? extends Activity> cls) {
        // Each call builds a fresh splash and main screen, so the drawer always starts collapsed.
        MainDrawerActivity main = mainScreen();
        shadowOf(Looper.getMainLooper()).idle();
        dragDrawerOpen(main);
        RecyclerView rows = main.findViewById(R.id.listViewDrawer);
        tap(main, rows.getLayoutManager().findViewByPosition(index));
        return AppRun.nextIntent(main, cls);
    }

    private static void type(Object screen, int id, String text) {
        // Activity and Dialog share no findViewById supertype, so the owner is cast by kind; any
        // other object throws ClassCastException.
        View field = screen instanceof Activity ? ((Activity) screen).findViewById(id) : ((Dialog) screen).findViewById(id);
        ((EditText) field).setText(text);
    }

    /** A small JPEG as a gallery would hand it back. */
    private static Intent pickedImage(int color) throws Exception {
        // The file goes in the app's cache dir, and the returned Intent carries its file Uri as
        // data, the form an ACTION_GET_CONTENT answer takes.
        File file = File.createTempFile("picked", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture(color, out);
        }
        return new Intent().setData(Uri.fromFile(file));
    }

    private static void picture(int color, java.io.OutputStream out) {
        // A 16 by 16 ARGB bitmap filled with one colour, compressed as JPEG at quality 90.
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
    }

    /** The camera app writes a small JPEG where the screen asked it to, and answers. */
    private static void answerCamera(Activity screen, int color) throws Exception {
        Intent asked = shadowOf(screen).getNextStartedActivity();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, asked.getAction());
        // The screen names its output location in EXTRA_OUTPUT, so the picture is written there
        // through the content resolver before the result is delivered.
        Uri output = asked.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        try (java.io.OutputStream out = screen.getContentResolver().openOutputStream(output)) {
            picture(color, out);
        }
        // RESULT_OK with no data Intent, the form a camera answer takes after writing to
        // EXTRA_OUTPUT.
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, null);
    }

    /** Hands the gallery's answer to the screen that asked for it. */
    private static void answerGallery(Activity screen, int color) throws Exception {
        // Takes the screen's next started activity, so this must run right after the choice that
        // launched the gallery; an earlier intent still unread would be taken instead and fail the
        // action check.
        Intent asked = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, pickedImage(color));
    }

    /** The bytes the image host serves at url (HTTP 200), or null. */
    private static byte[] served(String url) throws Exception {
        // A plain GET. Any status other than 200 gives null instead of an exception, so callers
        // can assert non-null.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (connection.getResponseCode() != 200) {
            return null;
        }
        try (InputStream in = connection.getInputStream()) {
            return okio.Okio.buffer(okio.Okio.source(in)).readByteArray();
        }
    }

    private static Dialog latestDialog() {
        // Waits until the newest dialog exists and is showing, since some dialogs open only after
        // asynchronous work. It returns whichever dialog is newest at that moment.
        AppRun.waitUntil("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** The picture tapped with only granted of camera and storage: both are asked for; the other refused, no new ask. */
    private static void asksForBothOnce(Activity screen, String granted) {
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertNotNull("permissions asked", asked);
        int[] answers = new int[asked.requestedPermissions.length];
        for (int i = 0; i < answers.length; i++) {
            // Each permission is answered by its position in the request: granted only for the
            // named one, denied for every other. For example, asking CAMERA then
            // READ_EXTERNAL_STORAGE with CAMERA named gives {GRANTED, DENIED}.
            answers[i] = asked.requestedPermissions[i].equals(granted) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, answers);
        // assertSame shows the denial caused no new request: the last request is still the same
        // object.
        assertSame(asked, shadowOf(screen).getLastRequestedPermission());
    }

    @Test
    public void editBothProfilesAndTheMenuShowsTheNewNameAndPicture() throws Exception {
        MainDrawerActivity main = mainScreen();
        MenuActivity menu = menu(main);
        menu.findViewById(R.id.profil_layout).performClick();
        ProfileActivity profile = AppRun.next(menu, ProfileActivity.class);
        assertEquals("Dana Reed", ((TextView) profile.findViewById(R.id.user_name)).getText().toString());
        profile.findViewById(R.id.edit_icon).performClick();
        Edit_ProfileActivity edit = AppRun.next(profile, Edit_ProfileActivity.class);
        // Granted before the picture tap, so the screen skips the permission request and opens the
        // camera or gallery choice at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The picture path before the edit; the check after the save shows it was replaced.
        String picture = user.picture;
        edit.findViewById(R.id.profile_icon).performClick();
        latestDialog().findViewById(R.id.tvDialogCamera).performClick();
        answerCamera(edit, Color.YELLOW);
        // imagePath is private, so it is read by reflection. It turns non-null once the screen has
        // handled the camera result.
        AppRun.waitUntil("the camera's picture", () -> field(edit, "imagePath") != null);
        // An empty first name must put an error on the field instead of saving.
        type(edit, R.id.user_name, "");
        // mark records the current place in AppRun's request log, so sentSince only sees requests
        // sent after it.
        int mark = AppRun.mark();
        edit.findViewById(R.id.save_icon).performClick();
        assertNotNull(((EditText) edit.findViewById(R.id.user_name)).getError());
        type(edit, R.id.user_name, "Dina");
        edit.findViewById(R.id.save_icon).performClick();
        // A successful save returns to the profile screen.
        AppRun.nextIntent(edit, ProfileActivity.class);
        assertTrue(AppRun.sentSince(mark, "userupdate"));
        assertEquals("Dina", user.firstName);
        assertEquals("Dina", session.getFirstName());
        assertFalse(picture.equals(user.picture));

        // The drawer's profile is a different activity from the menu's profile; row 0 opens it.
        ProfileActivity_user drawerProfile = fromDrawer(0, ProfileActivity_user.class);
        // The first toolbar tap turns on editing, and the second tap, after the changes, submits
        // them.
        drawerProfile.findViewById(R.id.ivToolbarIcon).performClick();
        type(drawerProfile, R.id.etProfileLastName, "Rowe");
        type(drawerProfile, R.id.etProfileCity, "Lyon");
        String newPhone = newPhone();
        // A new phone number makes the save ask for an SMS code. The Store records that code per
        // number, and lastOtp reads it back.
        type(drawerProfile, R.id.etProfileContactNumber, newPhone);
        drawerProfile.findViewById(R.id.ivProfileImage).performClick();
        latestDialog().findViewById(R.id.tvDialogGallery).performClick();
        answerGallery(drawerProfile, Color.RED);
        // picturePath, a public field, is set once the chosen image has been cropped.
        AppRun.waitUntil("the cropped picture", () -> drawerProfile.picturePath != null && !drawerProfile.picturePath.isEmpty());
        drawerProfile.findViewById(R.id.ivToolbarIcon).performClick();
        // Waits until the Store has issued a code for the new number and the OTP dialog is the
        // newest dialog.
        AppRun.waitUntil("the SMS code", () -> store.lastOtp(newPhone) != null && ShadowDialog.getLatestDialog() instanceof ProfileOtpDialog);
        Dialog otp = ShadowDialog.getLatestDialog();
        type(otp, R.id.etDialogSmsOtp, store.lastOtp(newPhone));
        otp.findViewById(R.id.btnDialogPositive).performClick();
        // Confirming the code leads to a password dialog, where the password saved in setUp
        // authorises the save.
        Dialog password = latestDialog();
        assertTrue(password instanceof ProfilePasswordDialog);
        type(password, R.id.etDialogInput, "secret1");
        password.findViewById(R.id.btnDialogPositive).performClick();
        // The screen finishes only after a successful save, so isFinishing marks the end of the
        // request.
        AppRun.waitUntil("the save", () -> drawerProfile.isFinishing());
        assertEquals("Rowe", user.lastName);
        assertEquals(newPhone, user.phone);
        assertEquals("Lyon", session.getCity());
        assertFalse(user.picture.isEmpty());
        // The session holds the absolute address: the image base property plus the Store's new
        // relative path.
        assertEquals(System.getProperty("lansavo.image_url") + user.picture, session.getProfileImage());
        assertNotNull("the picture is served", served(session.getProfileImage()));

        // A fresh main screen and menu read the session again, so the header shows the first name
        // from the first edit and the last name from the second.
        menu = menu(mainScreen());
        assertEquals("Dina Rowe", ((TextView) menu.findViewById(R.id.user_name)).getText().toString());
    }

    @Test
    public void profileRequestsThatFailOnTheNetworkSaySoAndBackLeavesTheEditScreen() throws Exception {
        MenuActivity menu = menu(mainScreen());
        menu.findViewById(R.id.profil_layout).performClick();
        ProfileActivity profile = AppRun.next(menu, ProfileActivity.class);
        profile.findViewById(R.id.edit_icon).performClick();
        Edit_ProfileActivity edit = AppRun.next(profile, Edit_ProfileActivity.class);
        // Captured while the network still works, because reaching the drawer needs requests of
        // its own.
        Intent drawerProfile = drawerIntent(0, ProfileActivity_user.class);
        TripState.getInstance().reset(); // as after a sign-in: the drawer's profile fetches the phone rules
        // Requests fail while the handle from failRequests is open; try-with-resources closes it
        // even when an assertion throws.
        try (AutoCloseable down = AppRun.failRequests(0)) {
            edit.findViewById(R.id.save_icon).performClick();
            AppRun.toldNetworkLost(edit);
            // Built inside the failing window, so the screen's own start-up fetch fails too.
            ProfileActivity_user profileUser = Robolectric.buildActivity(ProfileActivity_user.class, drawerProfile).setup().get();
            AppRun.toldNetworkLost(profileUser);
            // Two toolbar taps: the first turns on editing, the second submits without a change
            // and still opens the password dialog.
            profileUser.findViewById(R.id.ivToolbarIcon).performClick();
            profileUser.findViewById(R.id.ivToolbarIcon).performClick();
            Dialog password = latestDialog();
            type(password, R.id.etDialogInput, "secret1");
            password.findViewById(R.id.btnDialogPositive).performClick();
            AppRun.toldNetworkLost(profileUser);
        }
        // Back from the edit screen starts the profile screen with FLAG_ACTIVITY_CLEAR_TOP. That
        // flag clears the activities above an existing profile instance instead of stacking a new
        // one.
        edit.onBackPressed();
        assertTrue((AppRun.nextIntent(edit, ProfileActivity.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void eachProfilePictureAsksForBothPermissionsWhenOneIsMissing() {
        // Only the camera is granted, so the picture tap must still request both camera and
        // storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MenuActivity menu = menu(mainScreen());
        menu.findViewById(R.id.profil_layout).performClick();
        ProfileActivity profile = AppRun.next(menu, ProfileActivity.class);
        profile.findViewById(R.id.edit_icon).performClick();
        Edit_ProfileActivity edit = AppRun.next(profile, Edit_ProfileActivity.class);
        edit.findViewById(R.id.profile_icon).performClick();
        asksForBothOnce(edit, Manifest.permission.CAMERA);
        // The grants are swapped, so the drawer's profile is checked with only storage held.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ProfileActivity_user drawerProfile = fromDrawer(0, ProfileActivity_user.class);
        drawerProfile.findViewById(R.id.ivToolbarIcon).performClick();
        drawerProfile.findViewById(R.id.ivProfileImage).performClick();
        asksForBothOnce(drawerProfile, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void aProfileOfACountryTheAppDoesNotListIsSaved() {
        user.countryPhoneCode = "+32"; // Belgium, not in the app's country list
        session.setCountryPhoneCode("+32");
        ProfileActivity_user profile = fromDrawer(0, ProfileActivity_user.class);
        profile.findViewById(R.id.ivToolbarIcon).performClick();
        type(profile, R.id.etProfileFirstName, "Zed");
        profile.findViewById(R.id.ivToolbarIcon).performClick();
        AppRun.waitUntil("the password dialog", () -> ShadowDialog.getLatestDialog() instanceof ProfilePasswordDialog);
        Dialog password = ShadowDialog.getLatestDialog();
        type(password, R.id.etDialogInput, "secret1");
        password.findViewById(R.id.btnDialogPositive).performClick();
        // Waiting on the Store, not on the screen, shows that the save reached the backend.
        AppRun.waitUntil("the save", () -> "Zed".equals(user.firstName));
    }

    @Test
    public void changeThePasswordThenSignInWithIt() {
        MenuActivity menu = menu(mainScreen());
        menu.findViewById(R.id.profil_layout).performClick();
        ProfileActivity profile = AppRun.next(menu, ProfileActivity.class);
        profile.findViewById(R.id.change_pass).performClick();
        NewPasswordActivity change = AppRun.next(profile, NewPasswordActivity.class);
        type(change, R.id.ext_password, "secret1");
        type(change, R.id.etNewPassword, "better22");
        // The confirmation differs by one character, so the first update must be refused on the
        // confirmation field.
        type(change, R.id.etConfirmPassword, "better23");
        int mark = AppRun.mark();
        change.findViewById(R.id.btnUpdatePassword).performClick();
        assertNotNull(((EditText) change.findViewById(R.id.etConfirmPassword)).getError());
        type(change, R.id.etConfirmPassword, "better22");
        change.findViewById(R.id.btnUpdatePassword).performClick();
        // A successful change signs the user out and lands on the sign-in start screen; both
        // requests are checked against mark.
        MainActivity_User signIn = AppRun.next(change, MainActivity_User.class);
        assertTrue(AppRun.sentSince(mark, "update_password"));
        assertTrue(AppRun.sentSince(mark, "logout"));
        assertEquals("better22", user.password);

        // The country code on the sign-in screen is filled asynchronously, so the test waits for
        // it before tapping the phone row.
        AppRun.waitUntil("the country", () -> ((TextView) signIn.findViewById(R.id.tvCountryCode)).getText().length() > 0);
        signIn.findViewById(R.id.llContactNumber).performClick();
        LoginActivity_User login = AppRun.next(signIn, LoginActivity_User.class);
        type(login, R.id.etContactNumber, user.phone);
        login.findViewById(R.id.btnGetOtp).performClick();
        EnterPasswordActivity enter = AppRun.next(login, EnterPasswordActivity.class);
        type(enter, R.id.etPassword, "better22");
        enter.findViewById(R.id.btnLogin).performClick();
        // After this sign-in the app opens the documents screen.
        AppRun.nextIntent(enter, DocumentActivity.class);
        // The session must hold the token the Store issued on this sign-in.
        assertEquals(user.token, session.getSessionToken());
    }

    @Test
    public void uploadTheDocumentsFromTheDrawer() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        DocumentActivity documents = fromDrawer(4, DocumentActivity.class);
        RecyclerView rows = documents.findViewById(R.id.rcvDocumentList);
        // The list fills after a fetch; this user has two documents.
        AppRun.waitUntil("the two documents", () -> rows.getAdapter().getItemCount() == 2);
        // Submitting before any upload is refused with a toast, and the screen stays open.
        documents.findViewById(R.id.btnSubmitDocument).performClick();
        assertEquals(documents.getString(R.string.msg_upload_all_document), ShadowToast.getTextOfLatestToast());
        assertFalse(documents.isFinishing());

        tap(documents, rows.getLayoutManager().findViewByPosition(0));
        Dialog upload = latestDialog();
        upload.findViewById(R.id.btnDialogDocumentSubmit).performClick();
        // An upload without an expiry date is refused first.
        assertEquals(documents.getString(R.string.msg_plz_enter_document_expire_date), ShadowToast.getTextOfLatestToast());
        upload.findViewById(R.id.etExpireDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) latestDialog();
        // updateDate takes a zero-based month, so 4 is the fifth month, which is why the stored
        // expiry checked below has month 05.
        picker.getDatePicker().updateDate(2031, 4, 20);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // Runs the date callback so the expiry field is filled before the next step.
        shadowOf(Looper.getMainLooper()).idle();
        type(upload, R.id.etDocumentNumber, "ID-778");
        upload.findViewById(R.id.ivDocumentImage).performClick();
        latestDialog().findViewById(R.id.tvDialogGallery).performClick();
        answerGallery(documents, Color.BLUE);
        // photoPath first holds the gallery's copy. It changes once the compressed version is
        // written, which the wait below detects.
        String copy = documents.photoPath;
        AppRun.waitUntil("the compressed picture", () -> !documents.photoPath.equals(copy));
        upload.findViewById(R.id.btnDialogDocumentSubmit).performClick();
        Store.UserDocument identity = store.documentsOf(user).get(0);
        AppRun.waitUntil("the first upload", () -> identity.isUploaded);
        assertEquals("ID-778", identity.uniqueCode);
        assertTrue(identity.expiredDate.startsWith("2031-05-20"));
        // The uploaded picture must be served by the image host at the base plus its stored
        // relative path.
        assertNotNull(served(System.getProperty("lansavo.image_url") + identity.documentPicture));

        tap(documents, rows.getLayoutManager().findViewByPosition(1));
        Dialog second = latestDialog();
        // Each row opens its own dialog instance.
        assertTrue(second != upload);
        second.findViewById(R.id.ivDocumentImage).performClick();
        latestDialog().findViewById(R.id.tvDialogCamera).performClick();
        answerCamera(documents, Color.GREEN);
        String secondCopy = documents.photoPath;
        AppRun.waitUntil("the compressed picture", () -> !documents.photoPath.equals(secondCopy));
        second.findViewById(R.id.btnDialogDocumentSubmit).performClick();
        // Once both documents are uploaded, the session's upload status becomes 1, and the submit
        // button can then finish the screen.
        AppRun.waitUntil("the second upload", () -> store.documentsOf(user).get(1).isUploaded && session.getDocumentUploadStatus() == 1);
        documents.findViewById(R.id.btnSubmitDocument).performClick();
        assertTrue(documents.isFinishing());
    }

    @Test
    public void documentRequestsThatFailOnTheNetworkSaySo() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The intent is captured with the network up. The screen is then built twice: once while
        // requests fail and once with them working.
        Intent asked = drawerIntent(4, DocumentActivity.class);
        try (AutoCloseable down = AppRun.failRequests(0)) {
            AppRun.toldNetworkLost(Robolectric.buildActivity(DocumentActivity.class, asked).setup().get());
        }
        DocumentActivity documents = Robolectric.buildActivity(DocumentActivity.class, asked).setup().get();
        RecyclerView rows = documents.findViewById(R.id.rcvDocumentList);
        AppRun.waitUntil("the two documents", () -> rows.getAdapter().getItemCount() == 2);
        tap(documents, rows.getLayoutManager().findViewByPosition(1));
        Dialog upload = latestDialog();
        upload.findViewById(R.id.ivDocumentImage).performClick();
        latestDialog().findViewById(R.id.tvDialogGallery).performClick();
        answerGallery(documents, Color.BLUE);
        String copy = documents.photoPath;
        AppRun.waitUntil("the compressed picture", () -> !documents.photoPath.equals(copy));
        // Only the upload request fails here; the list and the picture were prepared with the
        // network up.
        try (AutoCloseable down = AppRun.failRequests(0)) {
            upload.findViewById(R.id.btnDialogDocumentSubmit).performClick();
            AppRun.toldNetworkLost(documents);
        }
    }

    @Test
    public void theDocumentPictureAsksForBothPermissionsWhenTheCameraIsMissing() {
        // Only storage is granted, so tapping the document picture must request the camera as
        // well.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        DocumentActivity documents = fromDrawer(4, DocumentActivity.class);
        RecyclerView rows = documents.findViewById(R.id.rcvDocumentList);
        AppRun.waitUntil("the two documents", () -> rows.getAdapter().getItemCount() == 2);
        tap(documents, rows.getLayoutManager().findViewByPosition(0));
        latestDialog().findViewById(R.id.ivDocumentImage).performClick();
        asksForBothOnce(documents, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private PaymentActivity_User paymentScreen() {
        MenuActivity menu = menu(mainScreen());
        menu.findViewById(R.id.layout_payment).performClick();
        PaymentActivity_User payment = AppRun.next(menu, PaymentActivity_User.class);
        TextView wallet = payment.findViewById(R.id.tvWalletAmount);
        // The wallet text fills only after the cards-and-wallet fetch, so non-empty text marks the
        // screen as loaded.
        AppRun.waitUntil("the cards and the wallet", () -> wallet.getText().length() > 0);
        return payment;
    }

    /** Adds a card through the add-card screen, with the card processor's token set by this call only. */
    private void addCard(PaymentActivity_User payment, String number) {
        payment.findViewById(R.id.btnAddCard).performClick();
        Intent asked = AppRun.nextIntent(payment, AddCardActivity.class);
        AddCardActivity add = Robolectric.buildActivity(AddCardActivity.class, asked).setup().get();
        type(add, R.id.etCardNumber, number);
        add.findViewById(R.id.tvCardExpiry).performClick();
        DatePickerDialog expiry = (DatePickerDialog) latestDialog();
        // Month 6 is the seventh month, since months are zero-based.
        expiry.getDatePicker().updateDate(2032, 6, 1);
        expiry.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        type(add, R.id.etCardCvv, "123");
        // The test token applies to this save only; finally resets it even if the save fails, so
        // no later save sees it.
        Stripe.setTestTokenId("tok_" + number);
        try {
            add.findViewById(R.id.btnSaveCard).performClick();
            AppRun.waitUntil("the card saved", add::isFinishing);
        } finally {
            Stripe.setTestTokenId(null);
        }
        // The count is taken before the result is delivered, so the wait below needs the reload
        // that the result triggers to add exactly one card.
        int cards = payment.cards.size();
        // The payment screen started the add screen for a result; handing over the add screen's
        // result code makes it reload the list.
        shadowOf(payment).receiveResult(asked, shadowOf(add).getResultCode(), null);
        AppRun.waitUntil("the list again", () -> payment.cards.size() == cards + 1);
    }

    private static View cardRow(PaymentActivity_User payment, int position, int id) {
        // findViewByPosition finds only rows that are laid out; for any other position it returns
        // null and the chained call throws NullPointerException.
        RecyclerView list = payment.findViewById(R.id.card_recycler_view);
        return list.getLayoutManager().findViewByPosition(position).findViewById(id);
    }

    @Test
    public void addTwoCardsMakeOneTheDefaultDeleteOneAndMeetThePendingPayment() {
        PaymentActivity_User payment = paymentScreen();
        // A new user starts with no cards.
        assertEquals(0, payment.cards.size());
        payment.findViewById(R.id.btnAddCard).performClick();
        Intent asked = AppRun.nextIntent(payment, AddCardActivity.class);
        AddCardActivity add = Robolectric.buildActivity(AddCardActivity.class, asked).setup().get();
        int mark = AppRun.mark();
        // Saving with empty fields must flag the card number.
        add.findViewById(R.id.btnSaveCard).performClick();
        assertNotNull(((EditText) add.findViewById(R.id.etCardNumber)).getError());
        type(add, R.id.etCardNumber, "4242424242424242");
        add.findViewById(R.id.tvCardExpiry).performClick();
        DatePickerDialog expiry = (DatePickerDialog) latestDialog();
        // Accepting the picker without changing it keeps the date it opened with.
        expiry.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        type(add, R.id.etCardCvv, "123");
        // No test token is set, so the card processor answers with an error and no addcard request
        // is sent.
        add.findViewById(R.id.btnSaveCard).performClick();
        AppRun.waitUntil("the card processor's answer", () -> add.getString(R.string.text_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse("unpaid: no card", AppRun.sentSince(mark, "addcard"));
        // Finished by hand, since the failed save leaves the screen open.
        add.finish();

        addCard(payment, "4242424242424242");
        addCard(payment, "5555555555554444");
        assertEquals(2, store.cardsOf(user).size());
        // The first card added becomes the default.
        assertTrue(store.cardsOf(user).get(0).isDefault);
        // Tapping the body of row 1 makes that card the default. The wait checks both the Store
        // and the tick shown on that row.
        cardRow(payment, 1, R.id.llCreditCard).performClick();
        AppRun.waitUntil("the new default", () -> store.cardsOf(user).get(1).isDefault
                && cardRow(payment, 1, R.id.ivSelected).getVisibility() == View.VISIBLE);

        // Deletes row 0, the former default, through the confirm dialog; the card left is the
        // second one, ending in 4444.
        cardRow(payment, 0, R.id.ivDelete).performClick();
        latestDialog().findViewById(R.id.btnDialogPositive).performClick();
        AppRun.waitUntil("the card deleted", () -> store.cardsOf(user).size() == 1 && payment.cards.size() == 1);
        assertEquals("4444", store.cardsOf(user).get(0).lastFour);

        // The trip is put straight into the Store with a pending payment, without any request, so
        // the next delete runs into it.
        Store.Trip unpaid = new Store.Trip();
        unpaid.id = store.newId();
        unpaid.userId = user.id;
        unpaid.providerStatus = 9;
        unpaid.isPendingPayment = true;
        store.trips.add(unpaid);
        cardRow(payment, 0, R.id.ivDelete).performClick();
        latestDialog().findViewById(R.id.btnDialogPositive).performClick();
        // With a payment pending, the delete shows the payment confirm dialog instead, and the
        // last card is kept.
        AppRun.waitUntil("the pending payment", () -> ShadowDialog.getLatestDialog() instanceof PaymentConfirmDialog);
        assertEquals(1, store.cardsOf(user).size());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogPositive).performClick();
        assertEquals(payment.getString(R.string.msg_google_mail_app_not_installed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cardRequestsThatFailOnTheNetworkSaySo() throws Exception {
        PaymentActivity_User payment = paymentScreen();
        addCard(payment, "4242424242424242");
        payment.findViewById(R.id.btnAddCard).performClick();
        AddCardActivity add = AppRun.next(payment, AddCardActivity.class);
        type(add, R.id.etCardNumber, "5555555555554444");
        add.findViewById(R.id.tvCardExpiry).performClick();
        ((DatePickerDialog) latestDialog()).getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        type(add, R.id.etCardCvv, "123");
        // Setting the default, deleting a card and saving a new one each fail here, so afterwards
        // the list still holds the single card.
        try (AutoCloseable down = AppRun.failRequests(0)) {
            cardRow(payment, 0, R.id.llCreditCard).performClick();
            AppRun.toldNetworkLost(payment);
            cardRow(payment, 0, R.id.ivDelete).performClick();
            latestDialog().findViewById(R.id.btnDialogPositive).performClick();
            AppRun.toldNetworkLost(payment);
            Stripe.setTestTokenId("tok_5555555555554444");
            add.findViewById(R.id.btnSaveCard).performClick();
            AppRun.toldNetworkLost(add);
        } finally {
            Stripe.setTestTokenId(null);
        }
        assertEquals(1, payment.cards.size());
    }

    @Test
    public void topUpTheWalletTwiceSwitchItOnAndReadTheHistory() {
        PaymentActivity_User payment = paymentScreen();
        addCard(payment, "4242424242424242");
        TextView submit = payment.findViewById(R.id.tvSubmitWalletAmount);
        // The first tap opens the amount entry; the second, with no amount, must be refused
        // without any request.
        submit.performClick();
        int mark = AppRun.mark();
        submit.performClick();
        assertEquals(payment.getString(R.string.msg_plz_enter_valid), ShadowToast.getTextOfLatestToast());
        assertFalse(AppRun.sentSince(mark, "add_wallet_amount"));
        double before = user.wallet;
        type(payment, R.id.etWalletAmount, "15");
        submit.performClick();
        // Both checks assume the wallet starts at 0, so 15 shows as text starting 15.00.
        AppRun.waitUntil("the first top-up", () -> user.wallet == before + 15
                && ((TextView) payment.findViewById(R.id.tvWalletAmount)).getText().toString().startsWith("15.00"));
        // If the entry closed after the first top-up, one more tap opens it again.
        if (payment.findViewById(R.id.llSubmitWalletAmount).getVisibility() != View.VISIBLE) {
            submit.performClick();
        }
        type(payment, R.id.etWalletAmount, "7.5");
        submit.performClick();
        // 15 + 7.5 = 22.5 is exact as a double, so the equality holds.
        AppRun.waitUntil("the second top-up", () -> user.wallet == before + 22.5);
        AppRun.waitUntil("the balance", () -> ((TextView) payment.findViewById(R.id.tvWalletAmount)).getText().toString().startsWith("22.50"));

        SwitchCompat use = payment.findViewById(R.id.switchWalletUsed);
        boolean wasOn = use.isChecked();
        // The switch is compared with its own earlier state, so the test works whichever way it
        // starts.
        use.performClick();
        AppRun.waitUntil("the wallet switch", () -> user.isUseWallet == !wasOn);

        payment.findViewById(R.id.btnWalletHistory).performClick();
        WalletHistoryActivity_User history = AppRun.next(payment, WalletHistoryActivity_User.class);
        RecyclerView rows = history.findViewById(R.id.rcvWalletData);
        // Two top-ups give two history entries, and each is labelled as added by card.
        AppRun.waitUntil("two entries", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        String byCard = history.getString(R.string.text_wallet_status_added_by_card);
        for (int i = 0; i < 2; i++) {
            View row = rows.getLayoutManager().findViewByPosition(i);
            assertEquals(byCard, ((TextView) row.findViewById(R.id.tvTransactionState)).getText().toString());
        }
        tap(history, rows.getLayoutManager().findViewByPosition(0));
        WalletDetailActivity_User detail = AppRun.next(history, WalletDetailActivity_User.class);
        assertEquals(byCard, ((TextView) detail.findViewById(R.id.tvWalletDetailReason)).getText().toString());
        // A credit is shown with a leading plus.
        assertTrue(((TextView) detail.findViewById(R.id.tvWalletDetailAmount)).getText().toString().startsWith("+"));
    }

    @Test
    public void theWalletHistoryThatFailsOnTheNetworkSaysSo() throws Exception {
        PaymentActivity_User payment = paymentScreen();
        try (AutoCloseable down = AppRun.failRequests(0)) {
            payment.findViewById(R.id.btnWalletHistory).performClick();
            AppRun.toldNetworkLost(AppRun.next(payment, WalletHistoryActivity_User.class));
        }
    }

    /** Books a cash trip at the stand-in as the app's booking does, and drives it to its end; its id. */
    private String endedTrip(double[] from, double[] to) throws Exception {
        Store.City city = store.cityAt(from[0], from[1]);
        // The service type is the first one listed for the city that contains the pickup; get()
        // throws if that city has none.
        String type = store.cityTypes.stream().filter(t -> t.cityId.equals(city.id)).findFirst().get().id;
        JSONObject body = new JSONObject().put("user_id", user.id).put("token", user.token)
                .put("latitude", from[0]).put("longitude", from[1]).put("service_type_id", type).put("payment_mode", 1);
        // Without a destination, no d_latitude or d_longitude is sent; the history test relies on
        // this for a trip without a destination marker.
        if (to != null) {
            body.put("d_latitude", to[0]).put("d_longitude", to[1]);
        }
        String id = post("createtrip", body).getString("trip_id");
        // advanceTripTo is called on the Store directly, so no driver-side flow is needed to end
        // the trip.
        store.advanceTripTo(id, 9);
        return id;
    }

    /** A request to the stand-in as the app would send it; its answer. */
    private static JSONObject post(String path, JSONObject body) throws Exception {
        // Posts to plainUrl, the address the test reaches the backend through directly. The whole
        // answer is parsed as JSON, and an error status makes getInputStream throw IOException.
        HttpURLConnection post = (HttpURLConnection) new URL(AppRun.backend().plainUrl() + path).openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/json");
        post.getOutputStream().write(body.toString().getBytes("UTF-8"));
        return new JSONObject(new String(okio.Okio.buffer(okio.Okio.source(post.getInputStream())).readByteArray(), "UTF-8"));
    }

    /**
     * getDeclaredField searches only the object's own class, so a field inherited from a
     * superclass is not found and the test fails.
     */
    private static Object field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Sets the newest date picker, confirms it and runs the callback; month is zero-based.
     */
    private static void pickDate(int year, int month, int day) {
        DatePickerDialog picker = (DatePickerDialog) latestDialog();
        picker.getDatePicker().updateDate(year, month, day);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void historyByDatesATripsRouteItsRatingAndItsInvoicePage() throws Exception {
        MenuActivity menu = menu(mainScreen());
        // One trip with a destination and one without, both created now.
        String routed = endedTrip(new double[]{51.5074, -0.1278}, new double[]{51.5155, -0.0922});
        String open = endedTrip(new double[]{51.5074, -0.1278}, null);
        menu.findViewById(R.id.layout_numberPlate).performClick();
        TripHistoryActivity_User history = AppRun.next(menu, TripHistoryActivity_User.class);
        RecyclerView list = history.findViewById(R.id.history_recycler_view);
        // Three items: one header for today and the two trips.
        AppRun.waitUntil("a date and two trips", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(history.getString(R.string.text_today),
                ((TextView) list.getLayoutManager().findViewByPosition(0).findViewById(R.id.tvDateSeparator)).getText().toString());

        history.findViewById(R.id.ivSearchHistory).performClick();
        // Searching before any dates are chosen is refused.
        assertEquals(history.getString(R.string.msg_plz_select_valid_date), ShadowToast.getTextOfLatestToast());
        history.findViewById(R.id.rlFromDate).performClick();
        pickDate(2025, 0, 1);
        history.findViewById(R.id.rlToDate).performClick();
        pickDate(2025, 0, 31);
        int mark = AppRun.mark();
        history.findViewById(R.id.ivSearchHistory).performClick();
        // The search over the earlier range must send a new userhistory request and empty the
        // list.
        AppRun.waitUntil("no trip in January 2025", () -> AppRun.sentSince(mark, "userhistory") && list.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, history.findViewById(R.id.tvNoItemHistory).getVisibility());
        Calendar today = Calendar.getInstance();
        history.findViewById(R.id.rlFromDate).performClick();
        pickDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        history.findViewById(R.id.rlToDate).performClick();
        pickDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        history.findViewById(R.id.ivSearchHistory).performClick();
        AppRun.waitUntil("today's trips", () -> list.getAdapter().getItemCount() == 3);
        shadowOf(Looper.getMainLooper()).idle();

        // groupedItems index 0 is the header, so the routed trip is at 1 or 2 and the other trip
        // at 3 - routedRow. For example, 1 gives 2.
        int routedRow = routed.equals(history.groupedItems.get(1).getTripId()) ? 1 : 2;
        list.getLayoutManager().findViewByPosition(routedRow).findViewById(R.id.llHistory).performClick();
        TripHistoryDetailActivity_User detail = AppRun.next(history, TripHistoryDetailActivity_User.class);
        assertEquals(routed, detail.tripId);
        // The map fields are private and are set once the route has been fetched.
        AppRun.waitUntil("the route", () -> field(detail, "destinationMarker") != null);
        // At least two points are needed to draw a line.
        assertTrue(((PolylineOptions) field(detail, "routePolyline")).getPoints().size() >= 2);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.llHistoryRate).getVisibility());
        detail.findViewById(R.id.llHistoryRate).performClick();
        Dialog rate = latestDialog();
        // Submitting with no stars is refused with a toast.
        rate.findViewById(R.id.btnDialogSubmitFeedback).performClick();
        assertEquals(detail.getString(R.string.msg_give_ratting), ShadowToast.getTextOfLatestToast());
        ((RatingBar) rate.findViewById(R.id.feedbackDialogRatingBar)).setRating(4);
        rate.findViewById(R.id.btnDialogSubmitFeedback).performClick();
        // The Store records the rating on the trip.
        AppRun.waitUntil("the rating", () -> store.tripById(routed).userRatingToDriver == 4);

        detail.findViewById(R.id.btnToolBar).performClick();
        latestDialog().findViewById(R.id.btn_invoicedownload).performClick();
        Invoice_Download_Web invoice = AppRun.next(detail, Invoice_Download_Web.class);
        String page = shadowOf((WebView) invoice.findViewById(R.id.webViewTerms)).getLastLoadedUrl();
        // The web view loads the backend's invoice page for this trip id.
        assertEquals(AppRun.backend().baseUrl() + "invoice?trip_id=" + routed, page);
        // The same page is fetched through plainUrl to read its HTML.
        String html = new String(served(page.replace(AppRun.backend().baseUrl(), AppRun.backend().plainUrl())), "UTF-8");
        assertTrue(html, html.contains("Invoice " + store.tripById(routed).uniqueId));

        list.getLayoutManager().findViewByPosition(3 - routedRow).findViewById(R.id.llHistory).performClick();
        TripHistoryDetailActivity_User noDestination = AppRun.next(history, TripHistoryDetailActivity_User.class);
        AppRun.waitUntil("the pickup", () -> field(noDestination, "pickupMarker") != null);
        // No destination was sent for this trip, so its detail never sets a destination marker.
        assertEquals(null, field(noDestination, "destinationMarker"));
    }

    @Test
    public void historyRequestsThatFailOnTheNetworkSaySo() throws Exception {
        MenuActivity menu = menu(mainScreen());
        endedTrip(new double[]{51.5074, -0.1278}, new double[]{51.5155, -0.0922});
        menu.findViewById(R.id.layout_numberPlate).performClick();
        TripHistoryActivity_User history = AppRun.next(menu, TripHistoryActivity_User.class);
        RecyclerView list = history.findViewById(R.id.history_recycler_view);
        // One header and one trip.
        AppRun.waitUntil("a date and a trip", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        try (AutoCloseable down = AppRun.failRequests(0)) {
            history.findViewById(R.id.ivToolbarIcon).performClick();
            AppRun.toldNetworkLost(history);
            list.getLayoutManager().findViewByPosition(1).findViewById(R.id.llHistory).performClick();
            AppRun.toldNetworkLost(AppRun.next(history, TripHistoryDetailActivity_User.class));
        }
    }

    private SettingActivity_User settingsScreen() {
        MenuActivity menu = menu(mainScreen());
        menu.findViewById(R.id.layout_setting).performClick();
        int mark = AppRun.mark();
        SettingActivity_User settings = AppRun.next(menu, SettingActivity_User.class);
        // The screen fetches the emergency contacts as it starts. The mark taken before building
        // catches that request, and settle lets its answer land.
        AppRun.waitUntil("the contacts", () -> AppRun.sentSince(mark, "get_emergency_contact_list"));
        AppRun.settle(300);
        return settings;
    }

    /** The contact picker hands back one contact. */
    private static void pickContact(SettingActivity_User settings, String name, String number) {
        // Starts the picker, then registers a one-row provider under the contacts authority, so
        // the screen's query of the returned Uri reads the chosen row.
        settings.findViewById(R.id.btnAddContact).performClick();
        Intent asked = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, asked.getAction());
        // The row id comes from the name's hash, so different names here give different Uris in
        // ROWS.
        Uri picked = Uri.parse("content://com.android.contacts/data/" + Math.abs(name.hashCode()));
        // The values follow the provider's column order: name, the has-number flag as text ("0"
        // without a number), and the number.
        PickedContacts.ROWS.put(picked, new Object[]{name, number == null ? "0" : "1", number});
        // A provider is registered again for each pick; every registration reads the same static
        // ROWS map.
        Robolectric.buildContentProvider(PickedContacts.class).create(picked.getAuthority());
        shadowOf(settings).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(picked));
    }

    /** The device's contacts, each row as the contact picker's answer reads it. */
    public static class PickedContacts extends ContentProvider {
        /**
         * Static, so rows stay in the map between picks and between tests in the same process.
         */
        static final Map<Uri, Object[]> ROWS = new HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The projection argument is not used: every query returns these three columns, in
            // this order, with a single row.
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.Data.DISPLAY_NAME,
                    ContactsContract.Contacts.HAS_PHONE_NUMBER, ContactsContract.CommonDataKinds.Phone.NUMBER});
            cursor.addRow(ROWS.get(uri));
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private static View contactRow(SettingActivity_User settings, int position, int id) {
        RecyclerView list = settings.findViewById(R.id.rcvEmergencyContact);
        return list.getLayoutManager().findViewByPosition(position).findViewById(id);
    }

    @Test
    public void addTwoEmergencyContactsChangeOneShareFlagDeleteOne() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        SettingActivity_User settings = settingsScreen();
        int mark = AppRun.mark();
        pickContact(settings, "No Number", null);
        assertEquals(settings.getString(R.string.msg_selected_contact_is_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(AppRun.sentSince(mark, "add_emergency_contact"));
        pickContact(settings, "Ann Lee", "06 12-34 56 78");
        AppRun.waitUntil("the first contact", () -> settings.contacts.size() == 1);
        pickContact(settings, "Bo Chan", "0698765432");
        AppRun.waitUntil("the second contact", () -> settings.contacts.size() == 2);
        assertEquals(2, store.contactsOf(user).size());
        assertEquals("0612345678", store.contactsOf(user).get(0).phone);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Bo Chan", ((TextView) contactRow(settings, 1, R.id.tvContactName)).getText().toString());

        contactRow(settings, 0, R.id.switchShareDetails).performClick();
        AppRun.waitUntil("the share flag", () -> store.contactsOf(user).get(0).isAlwaysShareRideDetail == 0);
        contactRow(settings, 1, R.id.ivDeleteContact).performClick();
        AppRun.waitUntil("the contact deleted", () -> store.contactsOf(user).size() == 1 && settings.contacts.size() == 1);
        assertEquals("Ann Lee", store.contactsOf(user).get(0).name);
    }

    @Test
    public void contactRequestsThatFailOnTheNetworkSaySo() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        SettingActivity_User settings = settingsScreen();
        pickContact(settings, "Ann Lee", "0612345678");
        AppRun.waitUntil("the contact", () -> settings.contacts.size() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        try (AutoCloseable down = AppRun.failRequests(0)) {
            pickContact(settings, "Bo Chan", "0698765432");
            AppRun.toldNetworkLost(settings);
            contactRow(settings, 0, R.id.switchShareDetails).performClick();
            AppRun.toldNetworkLost(settings);
            contactRow(settings, 0, R.id.ivDeleteContact).performClick();
            AppRun.toldNetworkLost(settings);
        }
        assertEquals(1, settings.contacts.size());
    }

    @Test
    public void soundSwitchesTheVersionAndTheLanguageTheAppRestartsIn() {
        SettingActivity_User settings = settingsScreen();
        assertEquals("1.0", ((TextView) settings.findViewById(R.id.tvVersion)).getText().toString());
        // Each switch is checked against its earlier session value, so the test does not depend on
        // defaults.
        boolean tripSound = session.isTripStatusSoundOn();
        boolean arrivedSound = session.isDriverArrivedSoundOn();
        boolean pushSound = session.isPushNotificationSoundOn();
        settings.findViewById(R.id.switchTripStatusSound).performClick();
        settings.findViewById(R.id.switchDriverArrivedSound).performClick();
        settings.findViewById(R.id.switchPushNotificationSound).performClick();
        assertEquals(!tripSound, session.isTripStatusSoundOn());
        assertEquals(!arrivedSound, session.isDriverArrivedSoundOn());
        assertEquals(!pushSound, session.isPushNotificationSoundOn());

        String before = session.getLanguage();
        // Picks the language that differs from the current one: fr unless it is already fr,
        // otherwise en.
        String wanted = "fr".equals(before) ? "en" : "fr";
        String wantedName = "fr".equals(wanted) ? "Français" : "English";
        try {
            settings.findViewById(R.id.llLanguage).performClick();
            Dialog languages = latestDialog();
            RecyclerView rows = languages.findViewById(R.id.rcvDialogContent);
            shadowOf(Looper.getMainLooper()).idle();
            View row = null;
            // Only laid-out children are searched, matched by the name they show. If none matches,
            // row stays null and the tap fails.
            for (int i = 0; i < rows.getChildCount(); i++) {
                if (wantedName.equals(((TextView) rows.getChildAt(i).findViewById(R.id.tvItemCityName)).getText().toString())) {
                    row = rows.getChildAt(i);
                }
            }
            tap(languages.getWindow().getDecorView(), row);
            // Choosing a language finishes settings and restarts at the splash, which must come up
            // in the new locale.
            assertTrue(settings.isFinishing());
            assertEquals(wanted, session.getLanguage());
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, AppRun.nextIntent(settings, SplashActivity.class)).setup().get();
            assertEquals(wanted, splash.getResources().getConfiguration().getLocales().get(0).getLanguage());
        } finally {
            // Restores the language whatever happens, because the session is shared with later
            // tests.
            session.setLanguage(before);
        }
    }

    @Test
    public void contactUsMailsAndDialsTheServersAddressAndNumber() {
        // Both fields show the Store's settings; tapping them starts a mailto: send and a tel:
        // dial.
        MenuActivity menu = menu(mainScreen());
        menu.findViewById(R.id.layout_support).performClick();
        ContactUsActivity contact = AppRun.next(menu, ContactUsActivity.class);
        assertEquals(store.settings.contactUsEmail, ((TextView) contact.findViewById(R.id.etAdminEmail)).getText().toString());
        assertEquals(store.settings.adminPhone, ((TextView) contact.findViewById(R.id.etAdminPhoneNo)).getText().toString());
        contact.findViewById(R.id.etAdminEmail).performClick();
        Intent mail = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + store.settings.contactUsEmail, mail.getDataString());
        contact.findViewById(R.id.etAdminPhoneNo).performClick();
        Intent dial = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + store.settings.adminPhone, dial.getDataString());
    }

    @Test
    public void contactUsWithoutADialerSaysSo() {
        MenuActivity menu = menu(mainScreen());
        menu.findViewById(R.id.layout_support).performClick();
        ContactUsActivity contact = AppRun.next(menu, ContactUsActivity.class);
        // checkActivities(true) makes startActivity throw when no activity resolves the intent, as
        // on a device with no dialer; the screen must handle that and show the toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        contact.findViewById(R.id.etAdminPhoneNo).performClick();
        assertEquals(contact.getString(R.string.text_no_phone_app), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showAndShareMyReferralCodeFromTheDrawer() {
        ReferralDisplayActivtiy referral = fromDrawer(5, ReferralDisplayActivtiy.class);
        assertEquals(user.referralCode, ((TextView) referral.findViewById(R.id.tvUserReferralCode)).getText().toString());
        referral.findViewById(R.id.btnShareReferralCode).performClick();
        // The share goes through a chooser. Its wrapped intent is ACTION_SEND, with text ending in
        // a space and the code.
        Intent chooser = shadowOf(referral).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(" " + user.referralCode));
    }

    // ---- the rules the account screens rest on ----

    @Test
    public void drawerPeeksIgnoresADragBelowItAndClosesOnADragUp() {
        MainDrawerActivity main = mainScreen();
        shadowOf(Looper.getMainLooper()).idle();
        View drawer = main.findViewById(R.id.llDrawer);
        // The peek is 24 dp rounded to pixels. For example, 24 at density 1.5 gives 36.
        assertEquals(Math.round(24 * main.getResources().getDisplayMetrics().density), drawer.getBottom());
        // A drag that starts 40 px below the peek misses the sheet, which stays collapsed with the
        // dim background gone.
        drag(drawer, drawer.getBottom() + 40, drawer.getBottom() + 280, TopSheetBehavior.STATE_COLLAPSED);
        assertEquals(View.GONE, main.findViewById(R.id.llDrawerBg).getVisibility());
        dragDrawerOpen(main);
        // Dragging from just inside the open sheet's bottom up to y=20 collapses it and moves its
        // top above the screen.
        drag(drawer, drawer.getBottom() - 10, 20, TopSheetBehavior.STATE_COLLAPSED);
        assertTrue(drawer.getTop() < 0);
        assertEquals(View.GONE, main.findViewById(R.id.llDrawerBg).getVisibility());
    }

    @Test
    public void historyDateHeadersReadYesterdayAndAnEarlierDate() throws Exception {
        MenuActivity menu = menu(mainScreen());
        String yesterday = endedTrip(new double[]{51.5074, -0.1278}, new double[]{51.5155, -0.0922});
        String earlier = endedTrip(new double[]{51.5074, -0.1278}, new double[]{51.5155, -0.0922});
        // 24 * 3600 * 1000 = 86,400,000 ms, which puts the trip one day earlier.
        store.tripById(yesterday).created = new Date(System.currentTimeMillis() - 24L * 3600 * 1000);
        Calendar march = Calendar.getInstance();
        // A fixed day far from today, so its header shows a full date rather than a relative word.
        march.set(2026, Calendar.MARCH, 3, 12, 0);
        store.tripById(earlier).created = march.getTime();
        menu.findViewById(R.id.layout_numberPlate).performClick();
        TripHistoryActivity_User history = AppRun.next(menu, TripHistoryActivity_User.class);
        RecyclerView list = history.findViewById(R.id.history_recycler_view);
        // Each trip falls on its own day, so two headers plus two trips make four items.
        AppRun.waitUntil("two dates and two trips", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        shadowOf(Looper.getMainLooper()).idle();
        java.util.Set<String> labels = new java.util.HashSet<>();
        // dateGroupPositions lists the header rows; collecting the labels into a set compares them
        // regardless of order.
        for (int position : history.dateGroupPositions) {
            labels.add(((TextView) list.getLayoutManager().findViewByPosition(position).findViewById(R.id.tvDateSeparator)).getText().toString());
        }
        // The earlier header is the day from DialogUtils.formatDayOfMonth, then the month name and
        // the year.
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList(history.getString(R.string.text_yesterday),
                DialogUtils.formatDayOfMonth(3) + " March 2026")), labels);
    }

    @Test
    public void walletEntriesOfAReferralAndATripReadTheirReasons() throws Exception {
        Store.User friend = store.createUser("Eve", "Roy", "eve" + newPhone() + "@example.com", "+33", newPhone(), "secret1");
        // Clearing referredBy lets the friend's code be applied to this user.
        user.referredBy = null;
        assertTrue(post("apply_referral_code", new JSONObject().put("user_id", user.id).put("token", user.token)
                .put("referral_code", friend.referralCode)).getBoolean("success"));
        // The credit and the switch are set on the Store directly, so the history holds only the
        // referral entry and the trip's spend from the wallet.
        user.wallet += 100;
        user.isUseWallet = true;
        endedTrip(new double[]{51.5074, -0.1278}, new double[]{51.5155, -0.0922});
        PaymentActivity_User payment = paymentScreen();
        payment.findViewById(R.id.btnWalletHistory).performClick();
        WalletHistoryActivity_User history = AppRun.next(payment, WalletHistoryActivity_User.class);
        RecyclerView rows = history.findViewById(R.id.rcvWalletData);
        AppRun.waitUntil("two entries", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        java.util.Set<String> reasons = new java.util.HashSet<>();
        for (int i = 0; i < 2; i++) {
            reasons.add(((TextView) rows.getLayoutManager().findViewByPosition(i).findViewById(R.id.tvTransactionState)).getText().toString());
        }
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList(history.getString(R.string.text_wallet_status_added_by_referral),
                history.getString(R.string.text_wallet_status_amount_used_in_trip))), reasons);
    }

    @Test
    public void aWrongCurrentPasswordKeepsTheProfileAndSaysWhy() {
        ProfileActivity_user profile = fromDrawer(0, ProfileActivity_user.class);
        profile.findViewById(R.id.ivToolbarIcon).performClick();
        type(profile, R.id.etProfileFirstName, "Zed");
        profile.findViewById(R.id.ivToolbarIcon).performClick();
        Dialog password = latestDialog();
        type(password, R.id.etDialogInput, "wrong-one");
        password.findViewById(R.id.btnDialogPositive).performClick();
        // The refusal is the toast for error code 407. Afterwards the Store user keeps the old
        // first name and the screen stays open.
        AppRun.waitUntil("the refusal", () -> profile.getString(R.string.error_code_407).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Dana", user.firstName);
        assertFalse(profile.isFinishing());
    }

    @Test
    public void aPasswordResetWithoutSessionEndsAtSignIn() {
        // With no session, the screen is reached as after a forgotten password, with the phone and
        // country code as extras.
        session.logout();
        Intent reset = new Intent(RuntimeEnvironment.getApplication(), NewPasswordActivity.class)
                .putExtra("phone", user.phone).putExtra("country_phone_code", user.countryPhoneCode);
        NewPasswordActivity change = Robolectric.buildActivity(NewPasswordActivity.class, reset).setup().get();
        // The old-password field holds text that is not the user's password, yet the change still
        // goes through.
        type(change, R.id.ext_password, "forgotten");
        type(change, R.id.etNewPassword, "fresh123");
        type(change, R.id.etConfirmPassword, "fresh123");
        change.findViewById(R.id.btnUpdatePassword).performClick();
        AppRun.nextIntent(change, MainActivity_User.class);
        assertEquals("fresh123", user.password);
    }

    @Test
    public void theSeededDocumentExpiryShowsInTheUploadDialog() {
        // A user the Store seeds, looked up by email; the session switches to that user with a
        // fresh token.
        Store.User alice = store.userByEmail("alice@example.com");
        session.setUserId(alice.id);
        session.setSessionToken(store.signIn(alice).token);
        DocumentActivity documents = fromDrawer(4, DocumentActivity.class);
        RecyclerView rows = documents.findViewById(R.id.rcvDocumentList);
        AppRun.waitUntil("the documents", () -> rows.getAdapter().getItemCount() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        tap(documents, rows.getLayoutManager().findViewByPosition(0));
        // The seeded expiry is shown as a plain yyyy-MM-dd date.
        assertEquals("2040-01-01", ((TextView) latestDialog().findViewById(R.id.etExpireDate)).getText().toString());
    }
}
