/*
 * Abstract base for the app's screens that sets up shared state, the toolbar, dialogs and
 * navigation. attachBaseContext wraps the context in the saved language. onCreate then colours the
 * status bar, fetches the shared singletons, caps the font scale and registers
 * ConnectivityReceiver for location-provider and client status broadcasts, adding connectivity
 * broadcasts only below Lollipop because NetworkMonitor reports connectivity on newer versions.
 * The receiver forwards each event to whichever listener a subclass set through
 * setConnectivityListener or setClientStatusListener. setupToolbar must run after a layout holding
 * appToolbar is set, since setTitle, setToolbarButton and setNavigationIcon use its views without
 * null checks.
 */
package com.lansavo.user;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.lansavo.user.activity.SplashActivity;
import com.lansavo.user.components.ChoiceDialog;
import com.lansavo.user.components.ConfirmDialog;
import com.lansavo.user.components.MyAppTitleFontTextView;
import com.lansavo.user.components.MyFontButton;
import com.lansavo.user.booking.TripLocation;
import com.lansavo.user.booking.TripState;
import com.lansavo.user.interfaces.ConnectionListener;
import com.lansavo.user.interfaces.ClientStatusListener;
import com.lansavo.user.maps.ApiClient;
import com.lansavo.user.maps.ApiService;
import com.lansavo.user.maps.RideDataManager;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.CurrencyFormatter;
import com.lansavo.user.utils.DialogUtils;
import com.lansavo.user.utils.LocaleContextWrapper;
import com.lansavo.user.utils.NetworkMonitor;
import com.lansavo.user.utils.SessionManager;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener, ConnectionListener, ClientStatusListener {
    /**
     * Rebuilt by each showExitDialog call, so the field holds only the latest dialog.
     */
    ChoiceDialog exitDialog;
    /**
     * Shared singleton; the callbacks check isResponseValid with it before reading a response
     * body.
     */
    public RideDataManager responseValidator;
    public TripState dataManager;
    public TripLocation database;
    public SessionManager preferences;
    protected ActionBar actionBar;

    /**
     * Uses the runtime class, so log lines from a subclass carry the subclass name.
     */
    public String TAG = getClass().getSimpleName();
    protected Toolbar toolbar;
    private ImageView toolbarIcon;
    public MyAppTitleFontTextView titleText;
    public MyFontButton actionButton;
    /**
     * Kept so the show methods can skip building a second copy while one is showing, and the
     * dismiss methods can close it.
     */
    private ConfirmDialog gpsDialog;
    private ConfirmDialog internetDialog;
    /**
     * Created with the activity, registered in onCreate and unregistered in onDestroy.
     */
    private ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();
    private NetworkMonitor connectivityMonitor;
    /**
     * Null until setConnectivityListener is called; the receiver drops connectivity and GPS events
     * while it is null.
     */
    private ConnectionListener connectivityListener;
    /**
     * Null until setClientStatusListener is called; approval and decline broadcasts are ignored
     * while it is null.
     */
    private ClientStatusListener clientStatusListener;
    public CurrencyFormatter currencyFormatter;
    /**
     * Filled by startWaterAnimation from views inside the toolbar.
     */
    ImageView waterBall3, waterBall4, waterBall5, waterBall6,
            waterBall7, waterBall8, waterBall9, waterBall10;


    /**
     * Runs before onCreate, so the preferences field is still unset and the session is read
     * straight from the base context; the wrapped context makes resources resolve in the saved
     * language code.
     */
    @Override
    protected void attachBaseContext(Context base) {
        AppLog.logInfo(TAG, SessionManager.getInstance(base).getLanguageCode());
        super.attachBaseContext(LocaleContextWrapper.wrapWithLocale(base, SessionManager.getInstance(base).getLanguageCode()));
    }

    // Passing true hides the toolbar icon, false shows it.
    public void setToolbarIconHidden(boolean hidden) {
        // toolbarIcon stays null until setupToolbar runs, so calls made before that do nothing.
        if (toolbarIcon != null) {
            toolbarIcon.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    protected void setupToolbar() {
        // Precondition: the content view must contain appToolbar; otherwise toolbar is null and
        // the next line throws a NullPointerException.
        toolbar = (Toolbar) findViewById(R.id.appToolbar);
        titleText = (MyAppTitleFontTextView) toolbar.findViewById(R.id.tvToolbarTitle);
        toolbarIcon = (ImageView) toolbar.findViewById(R.id.ivToolbarIcon);
        actionButton = (MyFontButton) toolbar.findViewById(R.id.btnToolBar);
        toolbar.setNavigationIcon(R.drawable.ic_keyboard_backspace_black_24dp);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // getSupportActionBar can return null, so the flags are set only when it exists; the
        // built-in title is turned off because titleText shows the title instead.
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Set after setSupportActionBar so this listener replaces the one the action bar installs
        // on the navigation arrow.
        toolbar.setNavigationOnClickListener(new ActivityClickListener(this));
        // Every water_ball id used in startWaterAnimation must be inside the toolbar, because each
        // lookup result is used without a null check.
        startWaterAnimation(toolbar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The colour only takes effect on Lollipop and newer; see setStatusBarColor.
        setStatusBarColor(ResourcesCompat.getColor(getResources(), R.color.color_app_status_bar, null));
        responseValidator = RideDataManager.getInstance();
        // Each activity hands itself to the shared validator as it is created.
        responseValidator.setContext(this);
        dataManager = TripState.getInstance();
        database = TripLocation.getInstance();
        preferences = SessionManager.getInstance(this);
        currencyFormatter = CurrencyFormatter.getInstance(this);
        // Applies the font cap to the current configuration before a subclass inflates its views
        // after super.onCreate.
        adjustFontScale(getResources().getConfiguration());
        // Provider changes and the two client status actions are always registered; the
        // connectivity action is added only below Lollipop, where NetworkMonitor is not used.
        IntentFilter filter = new IntentFilter();
        filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        filter.addAction("eber.client.CLIENT_DECLINE");
        filter.addAction("eber.client.CLIENT_APPROVED");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            connectivityMonitor = NetworkMonitor.getInstance();
            connectivityMonitor.register(this);
        } else {
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        }
        // Subclasses that override onCreate or onDestroy must call super so this registration and
        // its unregister stay paired.
        registerReceiver(connectivityReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(connectivityReceiver);
        // connectivityMonitor is set only on Lollipop and newer, so it is null on older versions.
        if (connectivityMonitor != null) {
            connectivityMonitor.removeListener(connectivityListener);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Each concrete screen must implement this; nothing in this class calls it.
     */
    public abstract void loadData();

    /**
     * Empty hooks that a subclass may override around its loading.
     */
    public void onDataLoadStart() {
    }

    public void onDataLoadEnd() {
    }


    public void emailAdmin() {
        // The subject and body are fixed; only the admin address comes from the session store.
        String uriText = "mailto:" + preferences.getAdminEmail() + "?subject=Request to Admin &body=Hello sir";
        Uri uri = Uri.parse(uriText);
        Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
        // The intent is limited to one mail app package; resolveActivity returns null when nothing
        // in that package can handle it, and a toast is shown instead.
        sendIntent.setPackage("com.google.android.gm");
        if (sendIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(sendIntent);
        } else
            DialogUtils.showToast(getResources().getString(R.string.msg_google_mail_app_not_installed), BaseActivity.this);

    }

    /**
     * Returns null when the package lookup fails, so callers must handle a null version name.
     */
    public String getAppVersionName() {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.logError(BaseActivity.class.getName(), e);
            return null;
        }
    }

    /**
     * Builds, but does not start, an intent for the system app details screen of this package, for
     * example so the user can change its permissions.
     */
    public Intent getAppSettingsIntent() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        return intent;
    }

    /**
     * Shows a non-cancelable progress dialog and posts the user id and session token.
     * SessionLogoutCallback handles the reply. If building the JSON fails, no request is sent.
     */
    public void logout() {
        DialogUtils.showCustomProgressDialog(this, getResources().getString(R.string.msg_waiting_for_log_out), false, null);
        JSONObject requestBody = new JSONObject();
        try {
            requestBody.put("user_id", preferences.getUserId());
            requestBody.put("token", preferences.getSessionToken());
            Call request = ApiClient.getRetrofit(getApplicationContext()).create(ApiService.class).logout(ApiClient.createJsonBody(requestBody));
            request.enqueue(new SessionLogoutCallback(this));
        } catch (JSONException e) {
            AppLog.logError("MainDrawerActivity", e);
        }

    }


    /**
     * Starts the splash screen without finishing this activity.
     */
    public void navigateToSplash() {
        startActivity(new Intent(this, SplashActivity.class));
    }

    /**
     * CLEAR_TOP and NEW_TASK together with finishAffinity close every activity of this task's
     * affinity, so Back from the login screen does not return to an earlier screen.
     */
    public void navigateToLogin() {
        Intent intent = new Intent(this, MainActivity_User.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finishAffinity();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * The order of checks matters: with referral enabled and isReferral 0 the referral screen wins
     * even if documents are missing. For example, referral enabled, isReferral 1 and
     * allDocumentsUploaded 0 opens the document screen, while isReferral 1 and documents 1 opens
     * the main drawer.
     */
    public void routeAfterLogin() {
        if (preferences.isUserReferralEnabled() && preferences.getIsReferral() == 0) {
            navigateToReferralEnter();
        } else if (preferences.getAllDocumentsUploaded() == 0) {
            openDocument(false);
        } else {
            navigateToMainDrawer();
        }
    }

    /**
     * Unlike navigateToLogin, this does not call finishAffinity, so the calling activity is not
     * finished here.
     */
    protected void navigateToMainDrawer() {
        Intent intent = new Intent(this, MainDrawerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in_fast, R.anim.fade_out_fast);
    }

    protected void navigateToReferralEnter() {
        Intent intent = new Intent(this, ReferralEnterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }


    /**
     * The extra lets DocumentActivity tell a drawer launch apart from the post-login launch, which
     * passes false.
     */
    public void openDocument(boolean isClickInsideDrawer) {
        Intent intent = new Intent(this, DocumentActivity.class);
        intent.putExtra("is_click_inside_drawer", isClickInsideDrawer);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }


    /**
     * Shows the keyboard if it is hidden and hides it if it is shown, so calling this twice
     * restores the first state.
     */
    public void toggleKeyboard() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }

    /**
     * Requires setupToolbar to have run, since toolbar is used without a null check.
     */
    public void setNavigationIcon(int id) {
        toolbar.setNavigationIcon(AppCompatResources.getDrawable(this, id));
    }

    /**
     * Overloads Activity.setTitle(CharSequence) with a String version that writes to titleText; it
     * also hides the action button and icon, and setupToolbar must run first.
     */
    public void setTitle(String title) {
        titleText.setText(title);
        actionButton.setVisibility(View.GONE);
        toolbarIcon.setVisibility(View.GONE);
    }

    /**
     * isDrawable says whether id is a drawable or a colour resource; elevation is a dimension
     * resource id, and 0 or less means no elevation. For example (false, a colour id, 0) gives a
     * flat colour background with elevation 0. Does nothing before setupToolbar.
     */
    public void setToolbarBackground(boolean isDrawable, int id, int elevation) {

        if (toolbar != null) {
            if (isDrawable) {
                toolbar.setBackground(AppCompatResources.getDrawable(this, id));
            } else {
                toolbar.setBackgroundColor(ResourcesCompat.getColor(getResources(), id, null));
            }

            // Elevation is only applied on Lollipop and newer; older versions keep the background
            // change alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (elevation <= 0) {
                    toolbar.setElevation(0);
                } else {
                    toolbar.setElevation(getResources().getDimensionPixelOffset(elevation));
                }
            }
        }
    }

    /**
     * The icon and the action button are shown one at a time, and a null drawable hides the icon;
     * both views are null-checked, so this is a no-op before setupToolbar.
     */
    public void setToolbarIcon(Drawable drawable, View.OnClickListener onClickListener) {
        if (actionButton != null) {
            actionButton.setVisibility(View.GONE);
        }
        if (toolbarIcon != null) {
            if (drawable != null) {
                toolbarIcon.setVisibility(View.VISIBLE);
                toolbarIcon.setImageDrawable(drawable);
                toolbarIcon.setOnClickListener(onClickListener);
            } else {
                toolbarIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the text button and hides the icon; unlike setToolbarIcon it has no null checks, so
     * setupToolbar must run first.
     */
    public void setToolbarButton(String text, View.OnClickListener onClickListener) {
        toolbarIcon.setVisibility(View.GONE);
        actionButton.setVisibility(View.VISIBLE);
        actionButton.setOnClickListener(onClickListener);
        actionButton.setText(text);
    }

    /**
     * A new dialog replaces exitDialog on each call, and the activity argument is handed to
     * ExitAppDialog.
     */
    protected void showExitDialog(Activity activity) {
        exitDialog = new ExitAppDialog(this,
                BaseActivity.this, getString(R.string.text_exit_caps), getString(R.string.msg_are_you_sure), getString(R.string.text_yes), getString(R.string.text_no), activity);
        exitDialog.show();
    }


    protected void showGpsDialog() {
        AppLog.logInfo("Dialog", "Open");
        // Returns early while a GPS dialog is already showing, so repeated provider events do not
        // stack dialogs.
        if (gpsDialog != null && gpsDialog.isShowing()) return;
        gpsDialog = new LocationSettingsDialog(this, BaseActivity.this,
                getString(R.string.msg_gps_enable), getString(R.string.text_no), getString(R.string.text_yes));
        gpsDialog.show();
    }

    protected void showInternetDialog() {
        if (internetDialog != null && internetDialog.isShowing()) return;

        internetDialog = new SettingsDialog(this, BaseActivity.this,
                getString(R.string.msg_internet_enable), getString(R.string.text_no), getString(R.string.text_yes));
        // The dialog is built but not shown when the activity is finishing, to avoid showing a
        // window on an activity that is closing.
        if (!isFinishing())
            internetDialog.show();
    }

    protected void dismissGpsDialog() {
        // Only a showing dialog is dismissed and its field cleared; the next show call then builds
        // a fresh one.
        if (gpsDialog != null && gpsDialog.isShowing()) {
            gpsDialog.dismiss();
            gpsDialog = null;
        }
    }

    protected void dismissInternetDialog() {
        if (internetDialog != null && internetDialog.isShowing()) {
            internetDialog.dismiss();
            internetDialog = null;
        }
    }

    /**
     * The listener is kept for the receiver, which handles GPS events and, below Lollipop,
     * connectivity; on Lollipop and newer it is also passed to NetworkMonitor.
     */
    public void setConnectivityListener(ConnectionListener connectivityListener) {
        this.connectivityListener = connectivityListener;
        if (connectivityMonitor != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            connectivityMonitor.setListener(this.connectivityListener);
        }
    }

    public void setClientStatusListener(ClientStatusListener listener) {
        clientStatusListener = listener;
    }

    /**
     * Inner class, so it reads the listener fields when each broadcast arrives; a listener set
     * after registration still gets events.
     */
    public class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                // Maps the broadcast action to the listener callback that handles it.
                int eventType;
                // This switch turns the action into a code from 0 to 3, with -1 for any other
                // action, which matches no case below and is ignored. For example,
                // PROVIDERS_CHANGED_ACTION becomes 1 and calls onGpsConnectionChanged.
                switch (intent.getAction()) {
                    case ConnectivityManager.CONNECTIVITY_ACTION:
                        eventType = 0;
                        break;
                    case LocationManager.PROVIDERS_CHANGED_ACTION:
                        eventType = 1;
                        break;
                    case "eber.client.CLIENT_APPROVED":
                        eventType = 2;
                        break;
                    case "eber.client.CLIENT_DECLINE":
                        eventType = 3;
                        break;
                    default:
                        eventType = -1;
                        break;
                }
                switch (eventType) {
                    case 0:
                        // The state passed on is read from the system at delivery time, not taken
                        // from the intent.
                        if (connectivityListener != null)
                            connectivityListener.onInternetConnectionChanged(DialogUtils.isInternetConnected(context));
                        break;
                    case 1:
                        if (connectivityListener != null)
                            connectivityListener.onGpsConnectionChanged(DialogUtils.isGpsEnabled(context));
                        break;
                    case 2:
                        // Client status events go to clientStatusListener, not to
                        // connectivityListener.
                        if (clientStatusListener != null)
                            clientStatusListener.onClientApproved();
                        break;
                    case 3:
                        if (clientStatusListener != null)
                            clientStatusListener.onClientDeclined();
                        break;
                }
            }
        }
    }

    // Caps the font scale at 1.0 so that large system fonts do not break the layouts.
    public void adjustFontScale(Configuration configuration) {
        // Only scales above 1.0 are changed. The passed configuration is modified in place, and
        // scaledDensity is set equal to density so sp sizes match dp. For example, fontScale 1.3
        // with density 2.0 gives scaledDensity 2.0 instead of 2.6.
        if (configuration.fontScale > 1.0f) {
            configuration.fontScale = 1.0f;
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metrics);
            metrics.scaledDensity = configuration.fontScale * metrics.density;
            getBaseContext().getResources().updateConfiguration(configuration, metrics);
        }
    }

    /**
     * Equal bounds give the single-length message using max, for example 10 and 10; different
     * bounds give the range message, for example 8 to 12.
     */
    public String getMobileNumberMessage(int min, int max) {
        if (max == min) {
            return getResources().getString(R.string.msg_please_enter_valid_mobile_number, max);
        } else {
            return getResources().getString(R.string.msg_please_enter_valid_mobile_number_between, min, max);
        }
    }

    /**
     * Each ball gets a linear TranslateAnimation that repeats forever and reverses every cycle.
     * The four floats are start x, end x, start y and end y as fractions of the parent's size. For
     * example, ball 3 moves from 0.3 to 1.0 of the parent width and from 0 to 0.8 of its height
     * over 9000 ms, then back.
     */
    private void startWaterAnimation(Toolbar toolbar) {
        /************************water animation starts*************************/

        waterBall3 = (ImageView) toolbar.findViewById(R.id.water_ball_3);
        TranslateAnimation waterball3Anim = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, (float) 0.3,
                Animation.RELATIVE_TO_PARENT, 1.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.8f);
        waterball3Anim.setDuration(9000);// in milli seconds
        waterball3Anim.setRepeatCount(Animation.INFINITE);
        waterball3Anim.setRepeatMode(Animation.REVERSE);
        waterball3Anim.setInterpolator(new LinearInterpolator());
        waterBall3.setAnimation(waterball3Anim);

        waterBall4 = (ImageView) toolbar.findViewById(R.id.water_ball_4);
        TranslateAnimation waterball4Anim = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 1.0f,
                Animation.RELATIVE_TO_PARENT, 0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 1.1f,
                TranslateAnimation.RELATIVE_TO_PARENT, -0.1f);
        waterball4Anim.setDuration(45000);// in milli seconds
        waterball4Anim.setRepeatCount(Animation.INFINITE);
        waterball4Anim.setRepeatMode(Animation.REVERSE);
        waterball4Anim.setInterpolator(new LinearInterpolator());
        waterBall4.setAnimation(waterball4Anim);

        waterBall5 = (ImageView) toolbar.findViewById(R.id.water_ball_5);
        TranslateAnimation waterball5Anim = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, (float) 0.3,
                Animation.RELATIVE_TO_PARENT, 0.9f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.2f,
                TranslateAnimation.RELATIVE_TO_PARENT, 1.0f);
        waterball5Anim.setDuration(20000);// in milli seconds
        waterball5Anim.setRepeatCount(Animation.INFINITE);
        waterball5Anim.setRepeatMode(Animation.REVERSE);
        waterball5Anim.setInterpolator(new LinearInterpolator());
        waterBall5.setAnimation(waterball5Anim);

        waterBall6 = (ImageView) toolbar.findViewById(R.id.water_ball_6);
        // Ball 6 uses RELATIVE_TO_SELF, so its offsets are fractions of the ball's own size, not
        // the toolbar's.
        TranslateAnimation waterball6Anim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.50f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.5f,
                TranslateAnimation.RELATIVE_TO_SELF, -0.1f);
        waterball6Anim.setDuration(35000);// in milli seconds
        waterball6Anim.setRepeatCount(Animation.INFINITE);
        waterball6Anim.setRepeatMode(Animation.REVERSE);
        waterball6Anim.setInterpolator(new LinearInterpolator());
        waterBall6.setAnimation(waterball6Anim);

        waterBall7 = (ImageView) toolbar.findViewById(R.id.water_ball_7);
        TranslateAnimation waterball7Anim = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.5f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.1f);
        waterball7Anim.setDuration(8000);// in milli seconds
        waterball7Anim.setRepeatCount(Animation.INFINITE);
        waterball7Anim.setRepeatMode(Animation.REVERSE);
        waterball7Anim.setInterpolator(new LinearInterpolator());
        waterBall7.setAnimation(waterball7Anim);

        waterBall8 = (ImageView) toolbar.findViewById(R.id.water_ball_8);
        TranslateAnimation waterball8Anim = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.5f,
                Animation.RELATIVE_TO_PARENT, -0.5f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.4f);
        waterball8Anim.setDuration(21000);// in milli seconds
        waterball8Anim.setRepeatCount(Animation.INFINITE);
        waterball8Anim.setRepeatMode(Animation.REVERSE);
        waterball8Anim.setInterpolator(new LinearInterpolator());
        waterBall8.setAnimation(waterball8Anim);

        waterBall10 = (ImageView) toolbar.findViewById(R.id.water_ball_10);
        TranslateAnimation waterball10Anim = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.2f,
                TranslateAnimation.RELATIVE_TO_PARENT, 1.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, -0.2f);
        waterball10Anim.setDuration(25000);// in milli seconds
        waterball10Anim.setRepeatCount(Animation.INFINITE);
        waterball10Anim.setRepeatMode(Animation.REVERSE);
        waterball10Anim.setInterpolator(new LinearInterpolator());
        waterBall10.setAnimation(waterball10Anim);

        waterBall9 = (ImageView) toolbar.findViewById(R.id.water_ball_9);
        TranslateAnimation waterball9Anim = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.4f,
                Animation.RELATIVE_TO_PARENT, 0.3f,
                TranslateAnimation.RELATIVE_TO_PARENT, 1.2f,
                TranslateAnimation.RELATIVE_TO_PARENT, -0.1f);
        waterball9Anim.setDuration(1000);// in milli seconds
        waterball9Anim.setRepeatCount(Animation.INFINITE);
        waterball9Anim.setRepeatMode(Animation.REVERSE);
        waterball9Anim.setInterpolator(new LinearInterpolator());
        waterBall9.setAnimation(waterball9Anim);

        /************************water animation ends*************************/
    }

    /**
     * TargetApi only quiets the lint check, and the runtime test still guards older versions. The
     * translucent flag is cleared and the system bar flag added because setStatusBarColor has no
     * effect without them.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }
}
