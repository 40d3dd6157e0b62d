/*
 * Entry sign-in screen: it loads the bundled country list, shares it through TripState for the
 * phone login screen, and fetches the country list from the server. checkLocationPermission and
 * requestLocation lead to the device location, and AddressLookupTask turns currentLocation into a
 * preselected country. The user can continue with a phone number, which opens LoginActivity_User
 * with the selected country, or sign in with Facebook or Google; those flows fill the profile
 * fields and end in loginWithSocial, which posts them to the login service. LocationHelper
 * connects in onStart and disconnects in onStop, and its Google API client also serves Google
 * sign-in.
 */
package com.lansavo.user;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lansavo.user.components.ConfirmDialog;
import com.lansavo.user.components.MyFontTextView;
import com.lansavo.user.booking.TripState;
import com.lansavo.user.model.Country;
import com.lansavo.user.maps.ApiClient;
import com.lansavo.user.maps.ApiService;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;
import com.lansavo.user.utils.LocationHelper;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity_User extends BaseActivity implements LocationHelper.ActivityListener {
    private LinearLayout contactNumberLayout;
    private MyFontTextView movingWithText;
    private MyFontTextView countryCodeText;
    private CallbackManager facebookCallbackManager;
    private ConfirmDialog permissionDialog;
    private ImageView facebookButton, googleButton;
    Location currentLocation;
    ArrayList<Country> countries;
    private Country selectedCountry;
    private LocationHelper locationHelper;
    private String countryName;
    /**
     * Profile data from the last social sign-in, read by loginWithSocial; email starts empty and
     * loginType starts as "manual" until a social login sets it.
     */
    String firstName, lastName, email = "", photoUrl, loginType = "manual", socialUniqueId;

    /**
     * Builds a new explanation dialog only when none is showing, so repeated denials do not stack
     * dialogs.
     */
    private void showLocationPermissionDialog() {
        if (this.permissionDialog == null || !this.permissionDialog.isShowing()) {
            this.permissionDialog = new PermissionDialogListener(this, this, getResources().getString(R.string.msg_reason_for_permission_location), getString(R.string.text_i_am_sure), getString(R.string.text_re_try));
            this.permissionDialog.show();
        }
    }


    /**
     * The callback is registered just before each login; the result comes back through
     * onActivityResult into facebookCallbackManager.
     */
    private void loginWithFacebook() {
        LoginManager.getInstance().registerCallback(this.facebookCallbackManager, new FacebookLoginCallback(this));
        LoginManager.getInstance().logInWithReadPermissions(this, Collections.singletonList("email"));
    }

    /**
     * Signs out of the Google client held by locationHelper; GoogleSignOutCallback receives the
     * result.
     */
    private void signOutFromGoogle() {
        com.google.android.gms.auth.api.Auth.GoogleSignInApi.signOut(this.locationHelper.googleApiClient).setResultCallback(new GoogleSignOutCallback(this));
    }

    /**
     * Asks for both location permissions only when neither is granted; with either one granted it
     * goes straight to requestLocation. Request code 2 is the one onRequestPermissionsResult acts
     * on.
     */
    final void checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"}, 2);
        } else {
            requestLocation();
        }
    }

    /**
     * Returns false whenever Play services are unavailable: a user-resolvable problem shows
     * Google's error dialog under request code 12, anything else logs and finishes the activity.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(this, result, 12).show();
            } else {
                AppLog.logInfo("Google Play Service", "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Clearing the field lets the show methods build a fresh dialog next time.
     */
    final void dismissPermissionDialog() {
        if (this.permissionDialog != null && this.permissionDialog.isShowing()) {
            this.permissionDialog.dismiss();
            this.permissionDialog = null;
        }
    }

    /**
     * Shows a progress dialog and fetches the country list from the server;
     * MainCountryListCallback handles the reply.
     */
    private void loadCountries() {
        DialogUtils.showProgressDialog(this, "", false, null);
        ApiClient.getRetrofit(getApplicationContext()).create(ApiService.class).getCountryList().enqueue(new MainCountryListCallback(this));
    }

    private void startGoogleSignInIntent() {
        // The result arrives in onActivityResult under request code 2001.
        startActivityForResult(com.google.android.gms.auth.api.Auth.GoogleSignInApi.getSignInIntent(this.locationHelper.googleApiClient), 2001);
    }


    private void requestLocation() {
        // LastLocationCountryListener receives the last known location from locationHelper.
        this.locationHelper.getLastLocation(this, new LastLocationCountryListener(this));
    }

    /**
     * Reverse-geocodes currentLocation to at most one address and selects the matching country;
     * currentLocation must be set before execute, because doInBackground reads it.
     */
    protected class AddressLookupTask extends AsyncTask<String, Void, Address> {

        protected Address doInBackground(String... params) {
            Address address = null;
            Geocoder geocoder = new Geocoder(MainActivity_User.this, new Locale("en_US"));
            try {
                List<Address> addressList = geocoder.getFromLocation(MainActivity_User.this.currentLocation.getLatitude(), MainActivity_User.this.currentLocation.getLongitude(), 1);
                if (addressList != null && !addressList.isEmpty()) {
                    address = addressList.get(0);
                }
            } catch (IOException e) {
                AppLog.logError(MainActivity_User.this.TAG, e);
                // selectCountry updates a view, so the failure fallback goes through
                // publishProgress to run on the main thread; the null result then reaches
                // onPostExecute, which selects index 0 again.
                publishProgress(new Void[0]);
            }
            return address;
        }

        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            MainActivity_User.this.selectCountry(0);
        }

        protected void onPostExecute(Address result) {
            if (result != null && result.getCountryName() != null) {
                MainActivity_User.this.selectCountryByName(result.getCountryName());
            } else {
                // No address or no country name (e.g. at sea): the first country, as when the lookup fails.
                MainActivity_User.this.selectCountry(0);
            }
        }
    }

    /**
     * Picks the first country whose upper-cased name starts with the upper-cased geocoded name,
     * else index 0. For example, "India" matches "INDIA" but not "Republic of India". The list
     * must hold at least one country for the fallback.
     */
    private void selectCountryByName(String name) {
        int count = this.countries.size();
        boolean changed = false;
        for (int i = 0; i < count; i++) {
            if (this.countries.get(i).getCountryName().toUpperCase().startsWith(name.toUpperCase())) {
                changed = true;
                selectCountry(i);
                break;
            }
        }
        if (!changed) {
            selectCountry(0);
        }
    }


    /**
     * Routes results by request code: 2 re-runs the permission check, the same code given to the
     * denied-permission dialog; 2001 carries the Google sign-in result; every other code goes to
     * the Facebook callback manager.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            checkLocationPermission();
        } else if (requestCode == 2001) {
            handleGoogleSignInResult(com.google.android.gms.auth.api.Auth.GoogleSignInApi.getSignInResultFromIntent(data));
        } else {
            this.facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Records loginType and posts the stored social profile with an empty password, the device
     * token and the app version; LoginResultCallback handles the reply. A JSONException is only
     * logged.
     */
    void loginWithSocial(String loginType) {
        this.loginType = loginType;
        DialogUtils.showProgressDialog(this, getResources().getString(R.string.msg_waiting_for_sing_in), false, null);
        JSONObject json = new JSONObject();
        try {
            json.put("password", "");
            json.put("email", this.email);
            json.put("social_unique_id", this.socialUniqueId);
            json.put("device_type", "android");
            json.put("device_token", preferences.getDeviceToken());
            json.put("login_by", loginType);
            json.put("app_version", getAppVersionName());
            ApiClient.getRetrofit(getApplicationContext()).create(ApiService.class).userLogin(ApiClient.createJsonBody(json)).enqueue(new LoginResultCallback(this));
        } catch (JSONException e) {
            AppLog.logError("SignInActivity", e);
        }
    }

    /**
     * index must lie within countries; besides storing the country, this updates the phone-code
     * label and countryName.
     */
    void selectCountry(int index) {
        this.selectedCountry = this.countries.get(index);
        this.countryCodeText.setText(this.selectedCountry.getCountryPhoneCode());
        this.countryName = this.selectedCountry.getCountryName();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llContactNumber:
                openLoginScreen(true);
                return;
            case R.id.ivFacebook:
                // Logging out first clears any current Facebook session before the new login
                // starts.
                LoginManager.getInstance().logOut();
                loginWithFacebook();
                return;
            case R.id.ivGoogle:
                signOutFromGoogle();
                startGoogleSignInIntent();
                return;
            default:
                return;
        }
    }

    /**
     * Passes selectedCountry as the "country" extra that LoginActivity_User reads. Below API 21,
     * or without a transition, it starts with the slide animation; otherwise the contact-number
     * row is shared with the next screen under the transition name string.
     */
    private void openLoginScreen(boolean requiredTransition) {
        Intent intent = new Intent(this, LoginActivity_User.class);
        intent.putExtra("country", this.selectedCountry);
        if (Build.VERSION.SDK_INT < 21 || !requiredTransition) {
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            return;
        }
        ContextCompat.startActivity(this, intent, ActivityOptionsCompat.makeSceneTransitionAnimation(this, Pair.create(findViewById(R.id.llContactNumber), getResources().getString(R.string.transition_string_text))).toBundle());
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_user);
        // The bundled list is stored in TripState, where LoginActivity_User's country picker reads
        // it back with getNearbyDrivers.
        this.countries = this.responseValidator.loadCountryList();
        TripState.getInstance().setNearbyDrivers(this.countries);
        // Created here so that onStart can connect it.
        this.locationHelper = new LocationHelper(this);
        this.locationHelper.setActivityListener(this);
        checkPlayServices();
        this.countryCodeText = (MyFontTextView) findViewById(R.id.tvCountryCode);
        this.movingWithText = (MyFontTextView) findViewById(R.id.ivGetMovingWith);
        this.contactNumberLayout = (LinearLayout) findViewById(R.id.llContactNumber);
        this.contactNumberLayout = (LinearLayout) findViewById(R.id.llContactNumber);
        this.contactNumberLayout.setOnClickListener(this);
        this.facebookButton = (ImageView) findViewById(R.id.ivFacebook);
        this.facebookButton.setOnClickListener(this);
        this.googleButton = (ImageView) findViewById(R.id.ivGoogle);
        this.googleButton.setOnClickListener(this);
        this.movingWithText.setText(getString(R.string.text_get_moving_with) + " " + getString(R.string.app_name));
        this.facebookCallbackManager = CallbackManager.Factory.create();
        // The server request starts only after the bundled list is already in place.
        loadCountries();
    }


    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 2 is handled; an empty grantResults means the request was interrupted,
        // and it is ignored.
        if (grantResults.length > 0 && requestCode == 2) {
            handlePermissionResult(grantResults);
        }
    }

    protected void onResume() {
        super.onResume();
        setClientStatusListener(MainActivity_User.this);
        setConnectivityListener(MainActivity_User.this);
    }


    /**
     * Connection and location callbacks need no action here.
     */
    public void onConnected(Bundle arg0) {
    }

    public void onConnectionSuspended(int arg0) {
    }

    public void onLocationChanged(Location location) {
    }

    /**
     * The helper is connected while the activity is started and disconnected again in onStop.
     */
    protected void onStart() {
        super.onStart();
        this.locationHelper.connect();
    }

    protected void onStop() {
        super.onStop();
        this.locationHelper.disconnect();
    }

    void startActivityWithSlide(Intent intent) {
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Asks the Graph API for the id, names and email of the token's user; FacebookProfileCallback
     * receives the answer asynchronously.
     */
    void requestFacebookProfile(AccessToken accessToken) {
        GraphRequest graphRequest = GraphRequest.newMeRequest(accessToken, new FacebookProfileCallback(this));
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id, first_name, last_name, email");
        graphRequest.setParameters(parameters);
        graphRequest.executeAsync();
    }

    /**
     * On success, copies the id, email, name and photo into the fields and logs in with "google";
     * any exception while reading the account still calls loginWithSocial with whatever was set.
     * On failure, logs the status code and shows a message.
     */
    private void handleGoogleSignInResult(GoogleSignInResult result) {
        if (result.isSuccess()) {
            try {
                GoogleSignInAccount account = result.getSignInAccount();
                this.socialUniqueId = account.getId();
                this.email = account.getEmail();
                String name = account.getDisplayName();
                // Splits on whitespace and keeps the first two words: "Ana Maria Lopez" gives
                // first name "Ana" and last name "Maria", and a single word gives an empty last
                // name.
                if (name.trim().contains(" ")) {
                    String[] names = name.split("\\s+");
                    this.firstName = names[0].trim();
                    this.lastName = names[1].trim();
                } else {
                    this.firstName = name.trim();
                    this.lastName = "";
                }
                this.photoUrl = account.getPhotoUrl().toString();
                loginWithSocial("google");
                return;
            } catch (Exception ex) {
                loginWithSocial("google");
                AppLog.logError("SignInActivity", ex);
                return;
            }
        }
        AppLog.logInfo("Error", "" + result.getStatus().getStatusCode());
        DialogUtils.showMessage(getString(R.string.message_can_not_signin_google), this);
    }

    @Override
    public void onConnectionFailed(ConnectionResult arg0) {
    }

    @Override
    public void loadData() {
    }

    /**
     * Shown when no rationale is offered any more; it carries request code 2 and exit and settings
     * buttons.
     */
    private void showPermissionDeniedDialog(int requestCode) {
        if (this.permissionDialog == null || !this.permissionDialog.isShowing()) {
            this.permissionDialog = new MainDialogListener(this, this, getResources().getString(R.string.msg_permission_notification), getResources().getString(R.string.text_exit_caps), getResources().getString(R.string.text_settings), requestCode);
            this.permissionDialog.show();
        }
    }


    @Override
    public void onInternetConnectionChanged(boolean isConnected) {
        if (isConnected) {
            dismissInternetDialog();
        } else {
            showInternetDialog();
        }
    }

    /**
     * Only the first result is read, which belongs to fine location, the first permission
     * requested. When the system would still show a rationale for both permissions, the
     * explanation dialog appears; otherwise, as after a permanent denial, the denied dialog opens.
     */
    private void handlePermissionResult(int[] grantResults) {
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            requestLocation();
        } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.ACCESS_COARSE_LOCATION") && ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.ACCESS_FINE_LOCATION")) {
                showLocationPermissionDialog();
            } else {
                showPermissionDeniedDialog(2);
            }
        }
    }

    /**
     * GPS and client-status callbacks need no action on this screen.
     */
    @Override
    public void onGpsConnectionChanged(boolean isEnabled) {

    }

    @Override
    public void onClientApproved() {

    }

    @Override
    public void onClientDeclined() {

    }
}
