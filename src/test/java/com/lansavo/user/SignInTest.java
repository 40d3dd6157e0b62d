/*
 * Walks the user-side sign-in flows under Robolectric, from the splash through each screen a
 * button opens, against an in-process store whose users, one-time codes and sent emails the tests
 * seed and read directly. signInScreen reaches the country-coded sign-in screen, sendPhone types a
 * number and submits it, and AppRun.next and nextIntent are used to move from one screen to the
 * activity it starts. Tests seed store users first, then click through and check the session's
 * user id and token, which activity starts next, or field errors. offline runs a single step with
 * requests failing and checks the network-lost message; the same step is then repeated online to
 * go on.
 */
package com.lansavo.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.internal.CallbackManagerImpl.RequestCodeOffset;
import com.lansavo.user.activity.SplashActivity;
import com.lansavo.user.utils.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.Backend;
import backend.Store;

/**
 * From the start: the splash, the phone-first sign-in chain, registration, password reset, social sign-in
 * and the referral step, against the backend stand-in. The geocoder finds no address here, so the sign-in screen
 * takes the first country of country_list (France, +33, nine digits).
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private Backend backend;
    private Store store;
    private SessionManager session;

    @Before
    public void setUp() {
        backend = AppRun.backend();
        store = backend.store();
        session = SessionManager.getInstance(RuntimeEnvironment.getApplication());
        // Fixes the simulated device position before each test; the sign-in screen's country
        // lookup depends on it.
        AppRun.placeDevice(48.8566, 2.3522);
    }

    /**
     * The country code is filled in after the screen starts, so the helper waits for it; checking
     * +33 here means every phone typed later is read under that code.
     */
    private MainActivity_User signInScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        MainActivity_User main = AppRun.next(splash, MainActivity_User.class);
        TextView code = main.findViewById(R.id.tvCountryCode);
        AppRun.waitUntil("the country", () -> code.getText().length() > 0);
        assertEquals("+33", code.getText().toString());
        return main;
    }

    /** The phone screen with phone typed and sent. */
    private LoginActivity_User sendPhone(String phone) {
        // What opens after the submit depends on the store: a registered phone leads to
        // EnterPasswordActivity, an unknown one to OtpVerifyActivity.
        MainActivity_User main = signInScreen();
        main.findViewById(R.id.llContactNumber).performClick();
        LoginActivity_User login = AppRun.next(main, LoginActivity_User.class);
        ((EditText) login.findViewById(R.id.etContactNumber)).setText(phone);
        login.findViewById(R.id.btnGetOtp).performClick();
        return login;
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * The phone doubles as the email's local part and +33 is the country code, so a test can later
     * type the same phone or email the store holds.
     */
    private Store.User user(String phone, String password) {
        return store.createUser("Zoe", "Martin", phone + "@example.com", "+33", phone, password);
    }

    @Test
    public void signInWithPhoneAndPassword() {
        Store.User zoe = user("611111111", "secret1");
        // isReferral 1 marks the referral step as done, so a sign-in goes straight to documents
        // instead of the referral screen.
        store.userByPhone("+33", "611111111").isReferral = 1;
        EnterPasswordActivity password = AppRun.next(sendPhone("611111111"), EnterPasswordActivity.class);
        type(password, R.id.etPassword, "secret1");
        password.findViewById(R.id.btnLogin).performClick();
        // Success means DocumentActivity starts and the session holds the user's id and the token
        // the store issued at sign-in.
        AppRun.nextIntent(password, DocumentActivity.class);
        assertEquals(zoe.id, session.getUserId());
        assertEquals(store.userById(zoe.id).token, session.getSessionToken());
    }

    @Test
    public void wrongPasswordStaysWithoutSession() {
        user("611111112", "secret1");
        EnterPasswordActivity password = AppRun.next(sendPhone("611111112"), EnterPasswordActivity.class);
        type(password, R.id.etPassword, "wrong-one");
        // Waiting first for the userslogin request and then for a toast makes sure the reply was
        // handled before the test checks that nothing started.
        int mark = AppRun.mark();
        password.findViewById(R.id.btnLogin).performClick();
        AppRun.waitUntil("the answer", () -> AppRun.sentSince(mark, "userslogin"));
        AppRun.waitUntil("the error", () -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
        assertNull(shadowOf(password).getNextStartedActivity());
        assertTrue(android.text.TextUtils.isEmpty(session.getSessionToken()));
    }

    @Test
    public void phoneChecksStopBeforeTheServer() {
        MainActivity_User main = signInScreen();
        main.findViewById(R.id.llContactNumber).performClick();
        LoginActivity_User login = AppRun.next(main, LoginActivity_User.class);
        EditText phone = login.findViewById(R.id.etContactNumber);
        // An empty field gives msg_enter_number; the four-digit 6123 gives the length message for
        // exactly nine digits (min 9, max 9). Neither attempt may send check_user_registered.
        int mark = AppRun.mark();
        login.findViewById(R.id.btnGetOtp).performClick();
        assertEquals(login.getString(R.string.msg_enter_number), String.valueOf(phone.getError()));
        phone.setText("6123");
        login.findViewById(R.id.btnGetOtp).performClick();
        assertEquals(login.getMobileNumberMessage(9, 9), String.valueOf(phone.getError()));
        assertFalse(AppRun.sentSince(mark, "check_user_registered"));
    }

    @Test
    public void registerWithPhoneThroughTheSmsCode() {
        LoginActivity_User login = sendPhone("622222222");
        OtpVerifyActivity otp = AppRun.next(login, OtpVerifyActivity.class);
        // lastOtp gives the code the store issued for this phone, the one the user would get by
        // SMS.
        type(otp, R.id.etOtp, store.lastOtp("622222222"));
        RegisterActivity_User register = AppRun.next(otp, RegisterActivity_User.class);
        type(register, R.id.etFirstName, "Bob");
        type(register, R.id.etLastName, "Stone");
        type(register, R.id.etRegisterEmailId, "bob@example.com");
        type(register, R.id.etRegisterPassword, "secret12");
        register.findViewById(R.id.btnRegister).performClick();
        // A new registration goes to the referral screen, and the session holds the token of the
        // user the store just created.
        AppRun.nextIntent(register, ReferralEnterActivity.class);
        Store.User bob = store.userByPhone("+33", "622222222");
        assertNotNull(bob);
        assertEquals(bob.token, session.getSessionToken());
    }

    @Test
    public void wrongSmsCodeKeepsTheCodeScreen() {
        OtpVerifyActivity otp = AppRun.next(sendPhone("633333333"), OtpVerifyActivity.class);
        String code = store.lastOtp("633333333");
        // Moves the first digit to the end, one higher with 9 wrapping to 0: 4821 becomes 8215.
        // The result can never equal the code, since that would need every digit equal and the
        // first digit equal to its successor.
        String wrong = code.substring(1) + (code.charAt(0) == '9' ? '0' : (char) (code.charAt(0) + 1));
        type(otp, R.id.etOtp, wrong);
        otp.findViewById(R.id.btnVerifyOtp).performClick();
        assertEquals(otp.getString(R.string.msg_otp_wrong), String.valueOf(((EditText) otp.findViewById(R.id.etOtp)).getError()));
        assertNull(shadowOf(otp).getNextStartedActivity());
    }

    @Test
    public void alreadyRegisteredPhoneIsRefusedAtRegistration() {
        user("644444444", "secret1");
        MainActivity_User main = signInScreen();
        // The Facebook click is followed by a result delivered through onActivityResult with the
        // SDK's login request code; that social account is new, so registration opens and asks for
        // a phone.
        main.findViewById(R.id.ivFacebook).performClick();
        main.onActivityResult(RequestCodeOffset.Login.toRequestCode(), Activity.RESULT_OK, facebookResult("fb-44", "dan@example.com"));
        RegisterActivity_User register = AppRun.next(main, RegisterActivity_User.class);
        type(register, R.id.etContactNumber, "644444444");
        int mark = AppRun.mark();
        // The typed phone already belongs to a store user, so registration must stop after
        // check_user_registered with a toast or alert, start nothing and create no user for the
        // social email.
        register.findViewById(R.id.btnRegister).performClick();
        AppRun.waitUntil("the answer", () -> AppRun.sentSince(mark, "check_user_registered"));
        AppRun.waitUntil("the refusal", () -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null
                || org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null);
        assertNull(shadowOf(register).getNextStartedActivity());
        assertNull(store.userByEmail("dan@example.com"));
    }

    /**
     * Only the social id and the email vary between tests; the token and both names are fixed.
     */
    private static Intent facebookResult(String id, String email) {
        Intent result = new Intent();
        result.putExtra("access_token", "fb-token");
        result.putExtra("user_id", id);
        result.putExtra("first_name", "Carl");
        result.putExtra("last_name", "Moss");
        result.putExtra("email", email);
        return result;
    }

    @Test
    public void resetPasswordBySmsCode() {
        user("655555555", "secret1");
        EnterPasswordActivity password = AppRun.next(sendPhone("655555555"), EnterPasswordActivity.class);
        password.findViewById(R.id.tvForgotPassword).performClick();
        ForgotPasswordActivity forgot = AppRun.next(password, ForgotPasswordActivity.class);
        // Pressing done without picking a channel takes the SMS route to the code screen.
        forgot.findViewById(R.id.btn_done).performClick();
        OtpVerifyActivity otp = AppRun.next(forgot, OtpVerifyActivity.class);
        type(otp, R.id.etOtp, store.lastOtp("655555555"));
        NewPasswordActivity newPassword = AppRun.next(otp, NewPasswordActivity.class);
        // The new-password screen takes the old password plus a matching new and confirm pair; the
        // store must end with the new one, and the screen goes back to sign-in and finishes.
        type(newPassword, R.id.ext_password, "secret1");
        type(newPassword, R.id.etNewPassword, "newpass1");
        type(newPassword, R.id.etConfirmPassword, "newpass1");
        newPassword.findViewById(R.id.btnUpdatePassword).performClick();
        AppRun.waitUntil("the new password", () -> "newpass1".equals(store.userByPhone("+33", "655555555").password));
        AppRun.nextIntent(newPassword, MainActivity_User.class);
        assertTrue(newPassword.isFinishing());
    }

    @Test
    public void resetPasswordByEmail() {
        user("666666666", "secret1");
        // Both session flags are on before the forgot-password screen starts; the email choice is
        // then picked, and the reset mail must show in the store's sent emails.
        session.setEmailVerification(true);
        session.setUserSms(true);
        EnterPasswordActivity password = AppRun.next(sendPhone("666666666"), EnterPasswordActivity.class);
        password.findViewById(R.id.tvForgotPassword).performClick();
        ForgotPasswordActivity forgot = AppRun.next(password, ForgotPasswordActivity.class);
        forgot.findViewById(R.id.rbEmail).performClick();
        type(forgot, R.id.etUserEmail, "666666666@example.com");
        forgot.findViewById(R.id.btn_done).performClick();
        AppRun.nextIntent(forgot, MainActivity_User.class);
        assertTrue(store.emails.stream().anyMatch(e -> e.to.equals("666666666@example.com")));
    }

    @Test
    public void facebookNewAccountGoesToRegistrationFilledIn() {
        MainActivity_User main = signInScreen();
        main.findViewById(R.id.ivFacebook).performClick();
        // A social account unknown to the store leads to registration with the first name and
        // email from the result already filled in.
        main.onActivityResult(RequestCodeOffset.Login.toRequestCode(), Activity.RESULT_OK, facebookResult("fb-42", "carl@example.com"));
        RegisterActivity_User register = AppRun.next(main, RegisterActivity_User.class);
        assertEquals("Carl", ((EditText) register.findViewById(R.id.etFirstName)).getText().toString());
        assertEquals("carl@example.com", ((EditText) register.findViewById(R.id.etRegisterEmailId)).getText().toString());
    }

    @Test
    public void googleKnownAccountSignsIn() {
        Store.User zoe = user("677777777", "secret1");
        // The social id matches the id in the result below, and isReferral 1 sends the sign-in
        // straight to documents.
        zoe.socialId = "g-7";
        zoe.isReferral = 1;
        MainActivity_User main = signInScreen();
        main.findViewById(R.id.ivGoogle).performClick();
        // Takes the sign-in request off both of the shadow's started-activity records and checks
        // they hold the same intent, so nextIntent below can only see what the result leads to.
        Intent signIn = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(signIn, shadowOf(main).getNextStartedActivity());
        Intent result = new Intent();
        result.putExtra("id", "g-7");
        result.putExtra("email", zoe.email);
        result.putExtra("display_name", "Zoe Martin");
        // receiveResult hands the result to the screen's onActivityResult under the request code
        // of the matching intent.
        shadowOf(main).receiveResult(signIn, Activity.RESULT_OK, result);
        AppRun.nextIntent(main, DocumentActivity.class);
        assertEquals(store.userById(zoe.id).token, session.getSessionToken());
    }

    @Test
    public void referralCodeThenDocuments() {
        Store.User zoe = user("688888888", "secret1");
        // Signs in through the session directly and builds the referral screen alone, skipping the
        // sign-in chain.
        session.setUserId(zoe.id);
        session.setSessionToken(store.signIn(zoe).token);
        session.setReferral(true);
        ReferralEnterActivity referral = Robolectric.buildActivity(ReferralEnterActivity.class).setup().get();
        type(referral, R.id.etReferralCode, "NOT-A-CODE");
        referral.findViewById(R.id.btnReferralSubmit).performClick();
        // An unknown code shows llInvalidReferral and keeps the screen; the seeded user's real
        // code then passes, starts documents and sets the session's referral flag to 1.
        AppRun.waitUntil("the refusal", () -> referral.findViewById(R.id.llInvalidReferral).isShown());
        type(referral, R.id.etReferralCode, store.userByEmail("alice@example.com").referralCode);
        referral.findViewById(R.id.btnReferralSubmit).performClick();
        AppRun.nextIntent(referral, DocumentActivity.class);
        assertEquals(1, session.getIsReferral());
    }

    /** Does what with the network lost; the progress dialog then goes and the network error shows. */
    private static void offline(Runnable what) throws Exception {
        // Closing the try-with-resources restores requests even if the step or the check throws.
        // Resetting toasts first means the network-lost check sees only this step's toast.
        try (AutoCloseable down = AppRun.failRequests(0)) {
            ShadowToast.reset();
            what.run();
            AppRun.toldNetworkLost(RuntimeEnvironment.getApplication());
        }
    }

    @Test
    public void networkLossOnThePhoneSignInAndResetSteps() throws Exception {
        user("699999991", "secret1");
        MainActivity_User main = signInScreen();
        main.findViewById(R.id.llContactNumber).performClick();
        LoginActivity_User login = AppRun.next(main, LoginActivity_User.class);
        type(login, R.id.etContactNumber, "699999991");
        // Each step runs once offline, which must leave the screen where it is, and then again
        // online to move to the next screen.
        offline(() -> login.findViewById(R.id.btnGetOtp).performClick());
        login.findViewById(R.id.btnGetOtp).performClick();
        EnterPasswordActivity password = AppRun.next(login, EnterPasswordActivity.class);
        type(password, R.id.etPassword, "secret1");
        offline(() -> password.findViewById(R.id.btnLogin).performClick());
        // Email verification is turned on before the forgot-password screen starts, so the email
        // choice can be picked on it.
        session.setEmailVerification(true);
        password.findViewById(R.id.tvForgotPassword).performClick();
        ForgotPasswordActivity forgot = AppRun.next(password, ForgotPasswordActivity.class);
        forgot.findViewById(R.id.rbEmail).performClick();
        type(forgot, R.id.etUserEmail, "699999991@example.com");
        offline(() -> forgot.findViewById(R.id.btn_done).performClick());
        forgot.findViewById(R.id.rbContactNo).performClick();
        offline(() -> forgot.findViewById(R.id.btn_done).performClick());
        forgot.findViewById(R.id.btn_done).performClick();
        OtpVerifyActivity otp = AppRun.next(forgot, OtpVerifyActivity.class);
        // Idles the main looper two minutes so delayed tasks posted by the code screen have run
        // before the resend link is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        offline(() -> otp.findViewById(R.id.tvResendCode).performClick());
        type(otp, R.id.etOtp, store.lastOtp("699999991"));
        NewPasswordActivity newPassword = AppRun.next(otp, NewPasswordActivity.class);
        type(newPassword, R.id.ext_password, "secret1");
        type(newPassword, R.id.etNewPassword, "newpass1");
        type(newPassword, R.id.etConfirmPassword, "newpass1");
        offline(() -> newPassword.findViewById(R.id.btnUpdatePassword).performClick());
        // The password changes; the network goes before the sign-out that follows it.
        int mark = AppRun.mark();
        newPassword.findViewById(R.id.btnUpdatePassword).performClick();
        // Polls up to 2000 times at 10 ms, about 20 seconds, for the update_password request;
        // offline with an empty step then expects the network-lost message from the request that
        // follows it.
        for (int i = 0; i < 2000 && !AppRun.sentSince(mark, "update_password"); i++) {
            Thread.sleep(10);
        }
        offline(() -> { });
    }

    @Test
    public void networkLossAtSocialSignInRegistrationAndReferral() throws Exception {
        MainActivity_User main = signInScreen();
        main.findViewById(R.id.ivFacebook).performClick();
        // The social result is delivered once offline and then again online, which opens
        // registration.
        offline(() -> main.onActivityResult(RequestCodeOffset.Login.toRequestCode(), Activity.RESULT_OK, facebookResult("fb-91", "eve@example.com")));
        main.onActivityResult(RequestCodeOffset.Login.toRequestCode(), Activity.RESULT_OK, facebookResult("fb-91", "eve@example.com"));
        RegisterActivity_User register = AppRun.next(main, RegisterActivity_User.class);
        type(register, R.id.etContactNumber, "699999992");
        offline(() -> register.findViewById(R.id.btnRegister).performClick());
        register.findViewById(R.id.btnRegister).performClick();
        OtpVerifyActivity otp = AppRun.next(register, OtpVerifyActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        offline(() -> otp.findViewById(R.id.tvResendCode).performClick());

        // The social user above never finishes registration, so the referral step needs a separate
        // store user signed in through the session.
        Store.User zoe = user("699999993", "secret1");
        session.setUserId(zoe.id);
        session.setSessionToken(store.signIn(zoe).token);
        session.setReferral(true);
        ReferralEnterActivity referral = Robolectric.buildActivity(ReferralEnterActivity.class).setup().get();
        type(referral, R.id.etReferralCode, store.userByEmail("alice@example.com").referralCode);
        offline(() -> referral.findViewById(R.id.btnReferralSubmit).performClick());
    }

    /** A referral screen made again (turned, or restored) still holds the session; it asks for GPS when GPS goes off. */
    @Test
    public void recreatedReferralScreenKeepsTheSessionAndAsksForGps() {
        Store.User zoe = user("688888889", "secret1");
        session.setUserId(zoe.id);
        String token = store.signIn(zoe).token;
        session.setSessionToken(token);
        session.setReferral(true);
        ActivityController<ReferralEnterActivity> screen = Robolectric.buildActivity(ReferralEnterActivity.class).setup();
        // recreate() tears the screen down and builds a new instance; the later steps run on the
        // new one.
        ReferralEnterActivity referral = screen.recreate().get();
        LocationManager location = (LocationManager) referral.getSystemService(Context.LOCATION_SERVICE);
        // Turning the GPS provider off must show LocationSettingsDialog; turning it back on must
        // dismiss it.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        AppRun.waitUntil("the GPS dialog", () -> ShadowDialog.getLatestDialog() instanceof LocationSettingsDialog
                && ShadowDialog.getLatestDialog().isShowing());
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        AppRun.waitUntil("the GPS dialog gone", () -> !ShadowDialog.getLatestDialog().isShowing());
        referral.findViewById(R.id.btnReferralSkip).performClick();
        AppRun.nextIntent(referral, DocumentActivity.class);
        // Skipping goes to documents, and the token is still the one set before the screen was
        // recreated.
        assertEquals(token, session.getSessionToken());
    }

    /** Back on the sign-in screens after a sign-in (which resets the trip state), countries still list. */
    @Test
    public void countriesStayAfterASignInAndBack() {
        user("611111113", "secret1").isReferral = 1;
        LoginActivity_User login = sendPhone("611111113");
        EnterPasswordActivity password = AppRun.next(login, EnterPasswordActivity.class);
        type(password, R.id.etPassword, "secret1");
        password.findViewById(R.id.btnLogin).performClick();
        AppRun.nextIntent(password, DocumentActivity.class);
        // Keeps using the login screen from before the sign-in; idling the looper lets the country
        // dialog show before its list is read.
        login.findViewById(R.id.tvCountryCode).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.support.v7.widget.RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.rcvDialogCountry);
        assertTrue(list.getAdapter().getItemCount() > 0);
        ShadowDialog.getLatestDialog().dismiss();
        // A phone the store does not know must still reach the code screen and registration after
        // the sign-in, so the country code remains usable.
        type(login, R.id.etContactNumber, "611111114");
        login.findViewById(R.id.btnGetOtp).performClick();
        OtpVerifyActivity otp = AppRun.next(login, OtpVerifyActivity.class);
        type(otp, R.id.etOtp, store.lastOtp("611111114"));
        AppRun.next(otp, RegisterActivity_User.class);
    }
}
