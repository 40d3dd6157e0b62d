/*
 * Runs the sign-in screen, where the user logs in by email and password, Facebook or Google, or
 * opens registration or a forgot-password dialog. onCreate sets up the shared session objects and
 * the Facebook SDK, then initViews binds views and click handling and creates the LocationHelper
 * that owns the Google API client; onStart and onStop connect and disconnect that client. Each
 * login path builds a JSON body, posts it through ApiClient's Retrofit service and gives the reply
 * to a callback object that receives this activity. onActivityResult routes results by request
 * code: 2 to the permission check, RC_SIGN_IN to Google, anything else to Facebook.
 */
package com.lansavo.user.signup;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansavo.user.BaseActivity;
import com.lansavo.user.R;
import com.lansavo.user.components.ConfirmDialog;
import com.lansavo.user.components.EditTextDialog;
import com.lansavo.user.model.Country;
import com.lansavo.user.maps.ApiClient;
import com.lansavo.user.maps.ApiService;
import com.lansavo.user.maps.RideDataManager;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.CustomEditTextRegular;
import com.lansavo.user.utils.CustomTextViewRegular;
import com.lansavo.user.utils.DialogUtils;
import com.lansavo.user.utils.LocationHelper;
import com.lansavo.user.utils.SessionManager;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener, LocationHelper.ActivityListener,
        com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener {

    /**
     * Request code for the Google sign-in intent; it differs from 2, the location permission code,
     * so onActivityResult can tell the two results apart.
     */
    private static final int RC_SIGN_IN = 2001;
    /**
     * Filled from the Google account in handleGoogleSignIn and sent by socialLogin;
     * validateAndLogin reads the typed address into a local of the same name, so manual logins
     * never touch this field.
     */
    String email = "";
    TextView createAccountView;
    RelativeLayout loginButton;
    Animation slideUpAnimation;
    CardView loginCard;
    RelativeLayout layoutContainer;
    ImageView waterBall32;
    ImageView waterBall42;
    ImageView waterBall52;
    ImageView waterBall62;
    ImageView waterBall72;
    ImageView waterBall82;
    ImageView waterBall92;
    ImageView waterBall102;
    ImageView waterBall1;
    ImageView waterBall2;
    ImageView waterBallB3;
    ImageView waterBallB4;
    ImageView waterBallB5;
    ImageView waterBallB6;
    ImageView waterBallB7;
    ImageView waterBallB8;
    ImageView waterBallB9;
    ImageView waterBallB10;
    String socialUniqueId;
    String photoUrl;
    String firstName;
    String lastName;
    /**
     * Login provider sent to the server; it stays manual until socialLogin records a social
     * provider.
     */
    String loginBy = "manual";
    CustomTextViewRegular forgotPasswordView;
    EditTextDialog forgotPasswordDialog;
    RideDataManager session;
    /**
     * Session preferences that supply the device token and the country phone code sent with login
     * requests.
     */
    public SessionManager prefs;
    CustomEditTextRegular emailField;
    CustomEditTextRegular passwordField;
    private String phone;
    private Country country;
    private LocationHelper googleConnection;
    private CallbackManager facebookCallbackManager;
    private ImageView facebookButton;
    private ImageView googleButton;
    /**
     * Single slot shared by the location dialog and the permission-denied dialog, so at most one
     * of them is open; dismissDialog clears it.
     */
    private ConfirmDialog dialog;

    /**
     * Country and phone come from the launching intent only when it has extras; otherwise both
     * stay null.
     */
    private void readIntentExtras() {
        if (getIntent().getExtras() != null) {
            this.country = getIntent().getExtras().getParcelable("country");
            this.phone = getIntent().getExtras().getString("phone");
        }
    }

    private void showForgotPasswordDialog() {
        // Built anew on each tap from string resources: the title, the send and cancel labels and
        // the email hint.
        forgotPasswordDialog = new ForgotPasswordDialog(LoginActivity.this,
                LoginActivity.this,
                getResources().getString(R.string.text_forgot_password),
                getResources().getString(R.string.text_send),
                getResources().getString(R.string.text_cancel),
                getResources().getString(R.string.text_hint_enter_email), true);
        forgotPasswordDialog.show();
    }


    /**
     * Returns early while a dialog in the shared slot is showing, so repeated denials don't stack
     * dialogs.
     */
    private void showLocationPermissionDialog() {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new LocationPermissionDialog(this, this,
                getResources().getString(R.string.msg_reason_for_permission_location),
                getString(R.string.text_i_am_sure),
                getString(R.string.text_re_try));
        dialog.show();
    }

    /**
     * Starts the first set of drifting background balls. Each view is looked up and given a linear
     * TranslateAnimation that repeats forever in REVERSE mode, so the ball travels to its end
     * point and back; setAnimation lets it run once the view is drawn.
     */
    private void startWaterAnimations() {

        waterBall1 = (ImageView) findViewById(R.id.water_ball);
        // Rotates from 0 to 350 degrees about the point 15,15 in the view's own pixels, taking 9
        // seconds per pass.
        RotateAnimation rotateAnimation = new RotateAnimation(0, +350, 15, 15);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setDuration(9000);


        // RELATIVE_TO_PARENT values are fractions of the parent's size. In a 1000 by 2000 pixel
        // parent the ball moves from x offset 0 to 500 and from y offset 2200 to -600, that is,
        // from below the bottom edge to above the top.
        TranslateAnimation rightSwipe = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 1.1f, Animation.RELATIVE_TO_PARENT, -0.3f);
        rightSwipe.setDuration(25000);
        rightSwipe.setRepeatCount(Animation.INFINITE);
        rightSwipe.setRepeatMode(Animation.REVERSE);
        rightSwipe.setInterpolator(new LinearInterpolator());
        waterBall1.setAnimation(rightSwipe);
        waterBall1.startAnimation(rotateAnimation);


        waterBall2 = (ImageView) findViewById(R.id.water_ball_2);
        // Ball 2 sweeps from the left edge to 0.7 of the parent's width while rising from the
        // bottom edge to 0.2 of its height above the top, taking 30 seconds each way.
        TranslateAnimation translateBall2 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0.7f, Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, -0.2f);
        translateBall2.setDuration(30000);
        translateBall2.setRepeatCount(Animation.INFINITE);
        translateBall2.setRepeatMode(Animation.REVERSE);
        translateBall2.setInterpolator(new LinearInterpolator());
        waterBall2.setAnimation(translateBall2);

        // A separate one-shot property animation: 5 times 360 is 1800 degrees, which is five full
        // turns over 25 seconds, and it does not repeat.
        waterBall2.animate().rotation(5 * 360f).setDuration(25000).start();
        waterBall2.getAnimation().setRepeatCount(Animation.INFINITE);
        waterBall2.getAnimation().setRepeatMode(Animation.REVERSE);
        waterBall2.getAnimation().setInterpolator(new LinearInterpolator());


        waterBall32 = (ImageView) findViewById(R.id.water_ball_3);
        TranslateAnimation translateBall3 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.3f, Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0.8f);
        translateBall3.setDuration(19000);
        translateBall3.setRepeatCount(Animation.INFINITE);
        translateBall3.setRepeatMode(Animation.REVERSE);
        translateBall3.setInterpolator(new LinearInterpolator());
        waterBall32.setAnimation(translateBall3);

        waterBall42 = (ImageView) findViewById(R.id.water_ball_4);
        // Ball 4 travels the opposite way, from the right edge to the left, over 45 seconds, the
        // slowest of this set.
        TranslateAnimation translateBall4 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 1.1f, Animation.RELATIVE_TO_PARENT, -0.1f);
        translateBall4.setDuration(45000);
        translateBall4.setRepeatCount(Animation.INFINITE);
        translateBall4.setRepeatMode(Animation.REVERSE);
        translateBall4.setInterpolator(new LinearInterpolator());
        waterBall42.setAnimation(translateBall4);

        waterBall52 = (ImageView) findViewById(R.id.water_ball_5);
        TranslateAnimation translateBall5 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.3f, Animation.RELATIVE_TO_PARENT, 0.9f, Animation.RELATIVE_TO_PARENT, 0.2f, Animation.RELATIVE_TO_PARENT, 1f);
        translateBall5.setDuration(20000);
        translateBall5.setRepeatCount(Animation.INFINITE);
        translateBall5.setRepeatMode(Animation.REVERSE);
        translateBall5.setInterpolator(new LinearInterpolator());
        waterBall52.setAnimation(translateBall5);

        waterBall62 = (ImageView) findViewById(R.id.water_ball_6);
        // Unlike the others, this one uses RELATIVE_TO_SELF, so the distances are fractions of the
        // ball's own size. A 40-pixel ball shifts from 20 to 0 pixels across and from 20 to -4
        // pixels down.
        TranslateAnimation translateBall6 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, -0.1f);
        translateBall6.setDuration(35000);
        translateBall6.setRepeatCount(Animation.INFINITE);
        translateBall6.setRepeatMode(Animation.REVERSE);
        translateBall6.setInterpolator(new LinearInterpolator());
        waterBall62.setAnimation(translateBall6);

        waterBall72 = (ImageView) findViewById(R.id.water_ball_7);
        TranslateAnimation translateBall7 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0.1f);
        // At 8 seconds this is the quickest of the set, covering half the parent's width each way.
        translateBall7.setDuration(8000);
        translateBall7.setRepeatCount(Animation.INFINITE);
        translateBall7.setRepeatMode(Animation.REVERSE);
        translateBall7.setInterpolator(new LinearInterpolator());
        waterBall72.setAnimation(translateBall7);

        waterBall82 = (ImageView) findViewById(R.id.water_ball_8);
        TranslateAnimation translateBall8 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, -0.5f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0.4f);
        translateBall8.setDuration(21000);
        translateBall8.setRepeatCount(Animation.INFINITE);
        translateBall8.setRepeatMode(Animation.REVERSE);
        translateBall8.setInterpolator(new LinearInterpolator());
        waterBall82.setAnimation(translateBall8);

        waterBall102 = (ImageView) findViewById(R.id.water_ball_10);
        TranslateAnimation translateBall10 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0.2f, Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, -0.2f);
        translateBall10.setDuration(25000);
        translateBall10.setRepeatCount(Animation.INFINITE);
        translateBall10.setRepeatMode(Animation.REVERSE);
        translateBall10.setInterpolator(new LinearInterpolator());
        waterBall102.setAnimation(translateBall10);

        waterBall92 = (ImageView) findViewById(R.id.water_ball_9);
        TranslateAnimation translateBall9 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.4f, Animation.RELATIVE_TO_PARENT, 0.3f, Animation.RELATIVE_TO_PARENT, 1.2f, Animation.RELATIVE_TO_PARENT, -0.1f);
        translateBall9.setDuration(10000);
        translateBall9.setRepeatCount(Animation.INFINITE);
        translateBall9.setRepeatMode(Animation.REVERSE);
        translateBall9.setInterpolator(new LinearInterpolator());
        waterBall92.setAnimation(translateBall9);


    }

    /**
     * Starts a second set of balls, the views whose ids end in 1, with the same forever-repeating
     * linear reverse pattern. Several of them reuse first-set paths with different durations; for
     * example, the ball 3 path runs in 9 seconds here instead of 19.
     */
    private void startWaterAnimationsSet2() {

        waterBallB3 = (ImageView) findViewById(R.id.water_ball_31);
        TranslateAnimation translateBall31 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.3f, Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0.8f);
        translateBall31.setDuration(9000);
        translateBall31.setRepeatCount(Animation.INFINITE);
        translateBall31.setRepeatMode(Animation.REVERSE);
        translateBall31.setInterpolator(new LinearInterpolator());
        waterBallB3.setAnimation(translateBall31);

        waterBallB4 = (ImageView) findViewById(R.id.water_ball_41);
        TranslateAnimation translateBall41 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 1.1f, Animation.RELATIVE_TO_PARENT, -0.1f);
        translateBall41.setDuration(45000);
        translateBall41.setRepeatCount(Animation.INFINITE);
        translateBall41.setRepeatMode(Animation.REVERSE);
        translateBall41.setInterpolator(new LinearInterpolator());
        waterBallB4.setAnimation(translateBall41);

        waterBallB5 = (ImageView) findViewById(R.id.water_ball_51);
        TranslateAnimation translateBall51 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.3f, Animation.RELATIVE_TO_PARENT, 0.9f, Animation.RELATIVE_TO_PARENT, 0.2f, Animation.RELATIVE_TO_PARENT, 1f);
        translateBall51.setDuration(20000);
        translateBall51.setRepeatCount(Animation.INFINITE);
        translateBall51.setRepeatMode(Animation.REVERSE);
        translateBall51.setInterpolator(new LinearInterpolator());
        waterBallB5.setAnimation(translateBall51);

        waterBallB6 = (ImageView) findViewById(R.id.water_ball_61);
        TranslateAnimation translateBall61 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, -0.1f);
        translateBall61.setDuration(35000);
        translateBall61.setRepeatCount(Animation.INFINITE);
        translateBall61.setRepeatMode(Animation.REVERSE);
        translateBall61.setInterpolator(new LinearInterpolator());
        waterBallB6.setAnimation(translateBall61);

        waterBallB7 = (ImageView) findViewById(R.id.water_ball_71);
        TranslateAnimation translateBall71 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, -0.1f);
        translateBall71.setDuration(9000);
        translateBall71.setRepeatCount(Animation.INFINITE);
        translateBall71.setRepeatMode(Animation.REVERSE);
        translateBall71.setInterpolator(new LinearInterpolator());
        waterBallB7.setAnimation(translateBall71);

        waterBallB8 = (ImageView) findViewById(R.id.water_ball_81);
        // Moves from the parent's right edge to a tenth of its width past the left edge, while
        // dropping by 0.4 of its height.
        TranslateAnimation translateBall81 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, -0.1f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0.4f);
        translateBall81.setDuration(21000);
        translateBall81.setRepeatCount(Animation.INFINITE);
        translateBall81.setRepeatMode(Animation.REVERSE);
        translateBall81.setInterpolator(new LinearInterpolator());
        waterBallB8.setAnimation(translateBall81);

        waterBallB10 = (ImageView) findViewById(R.id.water_ball_101);
        TranslateAnimation translateBall101 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0.2f, Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, -0.2f);
        translateBall101.setDuration(25000);
        translateBall101.setRepeatCount(Animation.INFINITE);
        translateBall101.setRepeatMode(Animation.REVERSE);
        translateBall101.setInterpolator(new LinearInterpolator());
        waterBallB10.setAnimation(translateBall101);

        waterBallB9 = (ImageView) findViewById(R.id.water_ball_91);
        TranslateAnimation translateBall91 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.4f, Animation.RELATIVE_TO_PARENT, 0.3f, Animation.RELATIVE_TO_PARENT, 1.2f, Animation.RELATIVE_TO_PARENT, -0.1f);
        translateBall91.setDuration(9000);
        translateBall91.setRepeatCount(Animation.INFINITE);
        translateBall91.setRepeatMode(Animation.REVERSE);
        translateBall91.setInterpolator(new LinearInterpolator());
        waterBallB9.setAnimation(translateBall91);


    }

    /**
     * Registers the Facebook callback on the manager that onActivityResult feeds, then starts a
     * login that asks only for the email permission. The outcome arrives through that callback
     * once the Facebook screen returns.
     */
    private void loginWithFacebook() {
        LoginManager.getInstance().registerCallback(facebookCallbackManager, new FacebookLoginCallback(this));
        LoginManager.getInstance().logInWithReadPermissions(LoginActivity.this, Collections.singletonList("email"));

    }

    private void loginWithGoogle() {
        // Asynchronously signs out the current Google account on the client owned by
        // googleConnection; the outcome goes to GoogleSignOutCallback.
        com.google.android.gms.auth.api.Auth.GoogleSignInApi.signOut(googleConnection.googleApiClient).setResultCallback(new GoogleSignOutCallback(this));
    }

    private void requestLocationPermission() {
        // Asks for both location permissions only when neither coarse nor fine is granted; the
        // answers return to onRequestPermissionsResult with code 2.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 2);
        }
    }

    //..........Check Google Play Service..........
    private boolean checkPlayServices() {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(this);
        // Any non-zero code means Play services are not ready, and the method then returns false
        // in both branches.
        if (resultCode != 0) {
            // When isUserResolvableError(resultCode) is true, an error dialog with request code 12
            // is shown and the screen stays open; otherwise the activity finishes.
            if (googleApiAvailability.isUserResolvableError(resultCode))
                googleApiAvailability.getErrorDialog(this, resultCode, 12).show();
            else {
                AppLog.logInfo("Google Play Service", "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Closes the dialog in the shared slot and clears the slot, so the show methods' is-showing
     * guard lets a new dialog open later; it does nothing when no dialog is showing.
     */
    final void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private void startGoogleSignIn() {
        // The result is collected in onActivityResult
        Intent signInIntent = com.google.android.gms.auth.api.Auth.GoogleSignInApi.getSignInIntent(googleConnection.googleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 2 repeats the location permission check. Every code other than 2 and RC_SIGN_IN,
        // Facebook's own codes included, goes to the Facebook callback manager.
        if (requestCode == 2) {
            // Asking again after a return with code 2 brings the prompt back only if both
            // permissions are still missing.
            requestLocationPermission();
        } else if (requestCode == RC_SIGN_IN) {
            // Pass the onActivityResult's intent as param to Google SignIn manager for processing
            handleGoogleSignIn(com.google.android.gms.auth.api.Auth.GoogleSignInApi.getSignInResultFromIntent(data));
        } else {
            facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onClick(View view) {
        // These are separate ifs rather than else-if, but the views are distinct, so one branch
        // runs per click.
        if (view == createAccountView) {
            // Opens registration with the slide-in-from-right transition that openActivity also
            // uses.
            startActivity(new Intent(this, RegisterActivity.class));
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
        if (view == loginButton) {
            validateAndLogin();
        }
        if (view == forgotPasswordView) {
            showForgotPasswordDialog();
        }
        if (view == facebookButton) {
            // Clear previous cached accesstoken
            LoginManager.getInstance().logOut();
            //begin facebook call
            //result in onActivityResult
            loginWithFacebook();
        }
        if (view == googleButton) {
            // Sign out first, then start the sign-in flow
            loginWithGoogle();
            startGoogleSignIn();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // FacebookSdk.sdkInitialize runs before initViews, which creates the Facebook callback
        // manager.
        session = RideDataManager.getInstance();
        prefs = SessionManager.getInstance(LoginActivity.this);
        // The shared RideDataManager instance is given this activity as its context each time the
        // screen is created.
        session.setContext(this);
        FacebookSdk.sdkInitialize(getApplicationContext());
        initViews();
        readIntentExtras();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as when the permission prompt is interrupted, is ignored.
        if (grantResults.length > 0) {
            if (requestCode == 2) {
                handlePermissionResult(grantResults);
            }
        }
    }

    /**
     * Left empty: this screen takes no action on location updates.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this activity again with BaseActivity's client-status and connectivity
        // listeners on every resume.
        setClientStatusListener(this);
        setConnectivityListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // googleConnection is created in onCreate through initViews, which runs before onStart;
        // connecting here and disconnecting in onStop tie the client to the screen's visibility.
        googleConnection.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        googleConnection.disconnect();
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onInternetConnectionChanged(boolean enabled) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionFailed(com.google.android.gms.common.ConnectionResult connectionResult) {

    }

    @Override
    public void onGpsConnectionChanged(boolean locationPermissionEnabled) {
    }

    @Override
    public void onClientApproved() {

    }

    @Override
    public void onClientDeclined() {

    }

    /**
     * Builds the LocationHelper that onStart, onStop and both Google login methods rely on. It
     * then binds views, sets this activity as their click listener, creates the Facebook callback
     * manager and starts both sets of background animations.
     */
    public void initViews() {

        googleConnection = new LocationHelper(this);
        googleConnection.setActivityListener(this);

        createAccountView = (TextView) findViewById(R.id.create_account);
        loginButton = (RelativeLayout) findViewById(R.id.rr_login);
        loginCard = (CardView) findViewById(R.id.login_crd);
        layoutContainer = (RelativeLayout) findViewById(R.id.rr_layout);
        slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);

        // This call can finish the activity on devices whose Play services problem the user cannot
        // resolve; initViews itself continues either way.
        checkPlayServices();

        emailField = (CustomEditTextRegular) findViewById(R.id.ext_email);
        passwordField = (CustomEditTextRegular) findViewById(R.id.ext_password);


        // setFillAfter keeps the container at the slide-up animation's end position after it
        // finishes.
        slideUpAnimation.setFillAfter(true);
        loginCard.setVisibility(View.VISIBLE);
        layoutContainer.setVisibility(View.VISIBLE);
        layoutContainer.setAnimation(slideUpAnimation);

        forgotPasswordView = (CustomTextViewRegular) findViewById(R.id.forgot_password);
        forgotPasswordView.setOnClickListener(this);

        facebookButton = (ImageView) this.findViewById(R.id.ivFacebook);
        facebookButton.setOnClickListener(this);

        googleButton = (ImageView) findViewById(R.id.ivGoogle);
        googleButton.setOnClickListener(this);
        // Created before any click can reach loginWithFacebook or onActivityResult, both of which
        // use it.
        facebookCallbackManager = CallbackManager.Factory.create();

        createAccountView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        startWaterAnimations();
        startWaterAnimationsSet2();
    }

    /**
     * Checks both fields before deciding, so both error messages can show at once. An empty value,
     * or the text null in any letter case, counts as missing. Only when both fields pass does it
     * start emailLogin with provider manual.
     */
    public void validateAndLogin() {
        boolean cancel = false;
        String email = emailField.getText().toString();
        String password = passwordField.getText().toString();
        if (email != null && !email.equalsIgnoreCase("") && !email.equalsIgnoreCase("null")) {
            emailField.setError(null);
        } else {
            emailField.setError(getResources().getString(R.string.ce_champ_est_requis));
            cancel = true;
        }
        if (password != null && !password.equalsIgnoreCase("") && !password.equalsIgnoreCase("null")) {
            passwordField.setError(null);
        } else {
            passwordField.setError(getResources().getString(R.string.ce_champ_est_requis));
            cancel = true;
        }
        if (!cancel) {
            emailLogin("manual");
        }


    }

    /**
     * Shows a progress dialog, then posts the address with type 1 to the forgot-password endpoint;
     * ForgotPasswordCallback receives the response.
     */
    void sendForgotPasswordRequest(String email) {
        DialogUtils.showProgressDialog(this, getResources().getString(R.string.msg_loading), false, null);
        JSONObject object = new JSONObject();
        try {
            object.put("email", email);
            object.put("type", 1);
            // createJsonBody wraps the object as the request body, and enqueue runs the call
            // asynchronously.
            ApiClient.getRetrofit(this.getApplicationContext()).create(ApiService.class).forgotPassword(ApiClient.createJsonBody(object)).enqueue(new ForgotPasswordCallback(this));
        } catch (JSONException e) {
            AppLog.logError("SignInActivity", e);
        }
    }

    /**
     * Uses the same guard as the location dialog. The request code is passed on to
     * PermissionDeniedDialog, and 2 is the only value used here.
     */
    private void showPermissionDeniedDialog(int requestCode) {
        if (dialog != null && dialog.isShowing()) {
            return;
        }

        dialog = new PermissionDeniedDialog(LoginActivity.this, LoginActivity.this,
                getResources().getString(R.string.msg_permission_notification),
                getResources().getString(R.string.text_exit_caps),
                getResources().getString(R.string.text_settings),
                requestCode);
        dialog.show();

    }

    /**
     * Reads the email and socialUniqueId fields, so the caller must fill them first, as
     * handleGoogleSignIn does. The password is sent empty, and the reply goes to
     * LoginWithRegisterCallback.
     */
    void socialLogin(String loginBy) {
        this.loginBy = loginBy;
        DialogUtils.showProgressDialog(this, getResources().getString(R.string.msg_waiting_for_sing_in), false, null);
        JSONObject object = new JSONObject();
        try {
            object.put("password", "");
            object.put("email", email);
            object.put("social_unique_id", socialUniqueId);
            object.put("device_type", "android");
            // org.json drops a key whose value is null, so a null device token or version name
            // leaves that field out of the body.
            object.put("device_token", prefs.getDeviceToken());
            object.put("login_by", loginBy);
            object.put("app_version", getAppVersionName());
            // Uses the same userLogin endpoint as email login; the request is told apart by
            // login_by and social_unique_id.
            ApiClient.getRetrofit(getApplicationContext()).create(ApiService.class).userLogin(ApiClient.createJsonBody(object)).enqueue(new LoginWithRegisterCallback(this));
        } catch (JSONException e) {
            AppLog.logError("SignInActivity", e);
        }
    }

    /**
     * Returns the installed versionName, or null when the package lookup fails.
     */
    @Override
    public String getAppVersionName() {
        String version = null;
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.logError(BaseActivity.class.getName(), e);
        }
        return version;
    }

    /**
     * Requests the signed-in user's id, names and email from the Graph API in the background;
     * FacebookProfileCallback receives the response.
     */
    void handleFacebookToken(AccessToken token) {
        GraphRequest request = GraphRequest.newMeRequest(token, new FacebookProfileCallback(this));

        // Facebook's Graph API
        Bundle parameters = new Bundle();
        // The fields parameter limits the Graph response to these four values.
        parameters.putString("fields", "id, first_name, last_name, email");
        request.setParameters(parameters);
        request.executeAsync();
    }


    //..........Handle User's Response for Permission Request..........
    private void handlePermissionResult(int[] grantResult) {
        // Only the first result is checked; with the request order in requestLocationPermission,
        // that is fine location.
        if (grantResult[0] != PackageManager.PERMISSION_GRANTED) {
            // Only an explicit denial is handled. When Android would show a rationale for both
            // permissions, the explanatory dialog is offered; otherwise, for example after a
            // denial with don't-ask-again, the permission-denied dialog is shown with code 2.
            if (grantResult[0] == PackageManager.PERMISSION_DENIED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                        && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    showLocationPermissionDialog();
                } else {
                    showPermissionDeniedDialog(2);
                }
            }
        }

    }


    /**
     * Reads the email and password straight from the fields and sends them with the device token,
     * provider, country phone code and app version; EmailLoginCallback handles the reply.
     */
    private void emailLogin(String loginBy) {
        DialogUtils.showProgressDialog(this, getResources().getString(R.string.msg_waiting_for_sing_in), false, null);
        JSONObject object = new JSONObject();
        try {
            object.put("email", emailField.getText().toString());
            object.put("password", passwordField.getText().toString());
            object.put("device_type", "android");
            object.put("device_token", prefs.getDeviceToken());
            object.put("login_by", loginBy);
            object.put("country_phone_code", prefs.getCountryPhoneCode());
            object.put("app_version", getAppVersionName());
            object.put("country_phone_code", prefs.getCountryPhoneCode());
            System.out.println("country code::::::::" + prefs.getCountryPhoneCode());

            ApiClient.getRetrofit(getApplicationContext()).create(ApiService.class).userLogin(ApiClient.createJsonBody(object)).enqueue(new EmailLoginCallback(this));
        } catch (JSONException e) {
            AppLog.logError("SignInActivity", e);
        }
    }

    /**
     * On success it copies the account's id and email into the fields socialLogin reads, splits
     * the display name and logs in with provider google. On failure it logs the status code and
     * shows a toast.
     */
    private void handleGoogleSignIn(GoogleSignInResult result) {
        if (result.isSuccess()) {
            try {
                //Collect Google User Info and proceed with login
                GoogleSignInAccount acc = result.getSignInAccount();
                socialUniqueId = acc.getId();
                email = acc.getEmail();
                String personName = acc.getDisplayName();
                // Splitting on whitespace keeps only the first two words, so a three-word name A B
                // C gives first name A and last name B. A single word becomes the first name with
                // an empty last name.
                if (personName.trim().contains(" ")) {
                    String names[] = personName.split("\\s+");
                    this.firstName = names[0].trim();
                    this.lastName = names[1].trim();
                } else {
                    this.firstName = personName.trim();
                    this.lastName = "";
                }
                // If getPhotoUrl() returns null, this throws; the catch below still logs in, and
                // photoUrl keeps its earlier value.
                photoUrl = acc.getPhotoUrl().toString();
                socialLogin("google");
            } catch (Exception e) {
                // Any exception still leads to socialLogin, which sends whatever fields were
                // filled before the failure.
                socialLogin("google");
                AppLog.logError("SignInActivity", e);
            }
        } else {
            AppLog.logInfo("Error", "" + result.getStatus().getStatusCode());
            DialogUtils.showToast(getString(R.string.message_can_not_signin_google), this);
        }
    }

    /**
     * Starts the given activity with the same slide transition used for registration.
     */
    void openActivity(Intent intent) {
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
