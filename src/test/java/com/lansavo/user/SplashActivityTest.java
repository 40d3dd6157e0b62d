/*
 * Robolectric tests that launch SplashActivity against the in-process Backend and check which
 * screen it opens next and what it writes into the SessionManager singleton. setUp fetches the
 * backend and the application's session before each test. A test that seeds a session writes the
 * user id and token before building the splash, so they are already stored when setup() runs it.
 * The sign-in and main-screen cases compare session values with the Store's settings, and the
 * failure case runs the launch inside a scope in which every request fails.
 */
package com.lansavo.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.lansavo.user.activity.SplashActivity;
import com.lansavo.user.utils.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.Store;

/** The splash asks for the settings and opens sign-in without a session, the main screen with one. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private Backend backend;
    private SessionManager session;

    @Before
    public void setUp() {
        // AppRun.backend() is the same Backend each test reads its Store from, so values compared
        // against store.settings are the ones the splash was served.
        backend = AppRun.backend();
        // The session is a per-application singleton, so values written by one test stay visible
        // to the splash built later in the same test.
        session = SessionManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /** A first start keeps the server's settings for the screens after sign-in, and the device's language. */
    @Test
    public void withoutSessionOpensSignInAndStoresSettingsAndTheDevicesLanguage() {
        // The mark is taken before the splash is built, so the sentSince check below looks only at
        // what this launch sent.
        int mark = AppRun.mark();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        MainActivity_User signIn = AppRun.next(splash, MainActivity_User.class);
        assertTrue(AppRun.sentSince(mark, "get_user_setting_detail"));
        Store store = backend.store();
        assertEquals(store.settings.stripePublishableKey, session.getStripePublishableKey());
        assertEquals(store.settings.contactUsEmail, session.getAdminEmail());
        // With no language saved beforehand, the stored language follows the device's, which is
        // English here, and the sign-in screen's configuration is switched to match.
        assertEquals("en", session.getLanguage());
        assertEquals("en", signIn.getResources().getConfiguration().locale.getLanguage());
        // String.format without a Locale uses the default locale, so this pins a dot as the
        // decimal separator; TripTest's "%.2f" rating comparison relies on the same format.
        assertEquals("4.80", String.format("%.2f", 4.8));
    }

    @Test
    public void withIssuedSessionOpensMainScreenAndStoresSettings() {
        Store store = backend.store();
        // A fresh user is created and signed in through the Store, so the token written below is
        // one the backend has issued and will accept.
        Store.User user = store.createUser("Sam", "Lee", "sam@example.com", "+44", "7700900444", "secret1");
        session.setUserId(user.id);
        session.setSessionToken(store.signIn(user).token);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Only the intent is checked: a valid session sends the splash straight to
        // MainDrawerActivity without passing through sign-in.
        AppRun.nextIntent(splash, MainDrawerActivity.class);
        assertEquals(store.settings.contactUsEmail, session.getAdminEmail());
        assertEquals(store.settings.adminPhone, session.getAdminPhone());
    }

    @Test
    public void tokenTextNullCountsAsNone() {
        session.setUserId("42");
        // The literal text "NULL" is stored as the token, and the splash must treat it as no
        // session and go to sign-in.
        session.setSessionToken("NULL");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppRun.nextIntent(splash, MainActivity_User.class);
    }

    @Test
    public void rejectedResponseStaysOnSplash() throws Exception {
        // Closing the AutoCloseable ends the failure scope, so later tests see a working backend
        // again.
        try (AutoCloseable down = AppRun.failRequests(503)) {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // The loader turning GONE marks the response as handled; only after that does the
            // missing next activity show that the splash stayed put.
            AppRun.waitUntil("the splash's answer", () -> splash.findViewById(R.id.loader).getVisibility() == View.GONE);
            assertNull(shadowOf(splash).getNextStartedActivity());
            assertFalse(splash.isFinishing());
            // The toast shows the HTTP status code as text, here "503".
            assertEquals("503", ShadowToast.getTextOfLatestToast());
        }
    }
}
