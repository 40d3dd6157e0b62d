/*
 * A side-menu screen that shows the signed-in user's name, phone and picture over drifting
 * background bubbles, and opens other screens from its rows. onCreate inflates the layout and then
 * calls initViews. initViews must run first because it assigns the session and data manager that
 * populateUserInfo, logout and LogoutCallback read. Logging out goes through MenuLogoutDialog;
 * logout then posts the user id and token, and LogoutCallback handles the reply.
 */
package com.lansavo.user.activity.menu;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lansavo.user.BookingActivity;
import com.lansavo.user.ContactUsActivity;
import com.lansavo.user.PaymentActivity_User;
import com.lansavo.user.R;
import com.lansavo.user.SettingActivity_User;
import com.lansavo.user.TripHistoryActivity_User;
import com.lansavo.user.activity.profile.ProfileActivity;
import com.lansavo.user.components.ChoiceDialog;
import com.lansavo.user.response.ReferralResponse;
import com.lansavo.user.maps.ApiClient;
import com.lansavo.user.maps.ApiService;
import com.lansavo.user.maps.RideDataManager;
import com.lansavo.user.network.PicassoHolder;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.CustomTextViewRegular;
import com.lansavo.user.utils.DialogUtils;
import com.lansavo.user.utils.SessionManager;
import com.squareup.picasso.RequestCreator;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class MenuActivity extends AppCompatActivity
        implements View.OnClickListener {

    /**
     * These are the menu rows. initViews makes this activity the listener of each one, and onClick
     * tells them apart by comparing the view.
     */
    LinearLayout profileLayout, settingLayout, shoppingLayout, supportLayout, numberPlateLayout,
            paymentLayout, logoutLayout;
    /**
     * Decorative bubbles; initViews gives each its own endlessly looping translate animation.
     */
    ImageView waterBall3, waterBall4, waterBall5, waterBall6, waterBall7,
            waterBall8, waterBall9, waterBall10;
    CircleImageView profileIcon;
    RelativeLayout backIcon;
    CustomTextViewRegular userName, userMobile;
    /**
     * Public so that LogoutCallback can clear it after a successful logout; it is assigned in
     * initViews.
     */
    public SessionManager session;
    /**
     * A shared data manager whose context initViews points at this activity; LogoutCallback uses
     * it to validate the logout response.
     */
    public RideDataManager serviceManager;
    /**
     * Kept in a field so MenuLogoutDialog can dismiss it from its buttons; each showLogoutDialog
     * call replaces it with a new dialog.
     */
    ChoiceDialog logoutDialog;

    /**
     * Initialize all the Water bubbles Animation.
     */
    private void initWaterAnimations() {
        waterBall3 = (ImageView) findViewById(R.id.water_ball_3);
        // RELATIVE_TO_PARENT values are fractions of the parent's size. This bubble moves from 0.3
        // to 1.0 of the parent's width across and from 0 to 0.8 of its height down.
        TranslateAnimation animation5 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.3f, Animation.RELATIVE_TO_PARENT, 1.0f,
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0.8f);
        animation5.setDuration(9000);
        // With INFINITE repeats and REVERSE mode, each pass plays backwards after the forward one,
        // so the bubble drifts back and forth without a jump. The linear interpolator keeps the
        // speed even.
        animation5.setRepeatCount(Animation.INFINITE);
        animation5.setRepeatMode(Animation.REVERSE);
        animation5.setInterpolator(new LinearInterpolator());
        // No start time is set, so the animation begins when the view is first drawn rather than
        // at this call.
        waterBall3.setAnimation(animation5);

        waterBall4 = (ImageView) findViewById(R.id.water_ball_4);
        TranslateAnimation animation6 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 1.1f, Animation.RELATIVE_TO_PARENT, -0.1f);
        // At 45000 ms this is the slowest cycle. Durations here range from 8000 to 45000 ms, so
        // the bubbles stay out of step.
        animation6.setDuration(45000);
        animation6.setRepeatCount(Animation.INFINITE);
        animation6.setRepeatMode(Animation.REVERSE);
        animation6.setInterpolator(new LinearInterpolator());
        waterBall4.setAnimation(animation6);

        waterBall5 = (ImageView) findViewById(R.id.water_ball_5);
        TranslateAnimation animation7 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.3f, Animation.RELATIVE_TO_PARENT, 0.9f,
                Animation.RELATIVE_TO_PARENT, 0.2f, Animation.RELATIVE_TO_PARENT, 1.0f);
        animation7.setDuration(20000);
        animation7.setRepeatCount(Animation.INFINITE);
        animation7.setRepeatMode(Animation.REVERSE);
        animation7.setInterpolator(new LinearInterpolator());
        waterBall5.setAnimation(animation7);

        waterBall6 = (ImageView) findViewById(R.id.water_ball_6);
        // RELATIVE_TO_SELF makes the offsets fractions of the bubble's own size. The bubble moves
        // from half its width to 0 across and from half its height to -0.1 down, giving a small
        // local wobble.
        TranslateAnimation animation8 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, -0.1f);
        animation8.setDuration(35000);
        animation8.setRepeatCount(Animation.INFINITE);
        animation8.setRepeatMode(Animation.REVERSE);
        animation8.setInterpolator(new LinearInterpolator());
        waterBall6.setAnimation(animation8);

        waterBall7 = (ImageView) findViewById(R.id.water_ball_7);
        TranslateAnimation animation9 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0.1f);
        animation9.setDuration(8000);
        animation9.setRepeatCount(Animation.INFINITE);
        animation9.setRepeatMode(Animation.REVERSE);
        animation9.setInterpolator(new LinearInterpolator());
        waterBall7.setAnimation(animation9);

        waterBall8 = (ImageView) findViewById(R.id.water_ball_8);
        // The negative end lets this bubble travel from half the parent's width right of its start
        // to half the width left of it.
        TranslateAnimation animation10 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, -0.5f,
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0.4f);
        animation10.setDuration(21000);
        animation10.setRepeatCount(Animation.INFINITE);
        animation10.setRepeatMode(Animation.REVERSE);
        animation10.setInterpolator(new LinearInterpolator());
        waterBall8.setAnimation(animation10);

        waterBall10 = (ImageView) findViewById(R.id.water_ball_10);
        TranslateAnimation animation12 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0.2f,
                Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, -0.2f);
        animation12.setDuration(25000);
        animation12.setRepeatCount(Animation.INFINITE);
        animation12.setRepeatMode(Animation.REVERSE);
        animation12.setInterpolator(new LinearInterpolator());
        waterBall10.setAnimation(animation12);

        waterBall9 = (ImageView) findViewById(R.id.water_ball_9);
        TranslateAnimation animation11 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.4f, Animation.RELATIVE_TO_PARENT, 0.3f,
                Animation.RELATIVE_TO_PARENT, 1.2f, Animation.RELATIVE_TO_PARENT, -0.1f);
        animation11.setDuration(9000);
        animation11.setRepeatCount(Animation.INFINITE);
        animation11.setRepeatMode(Animation.REVERSE);
        animation11.setInterpolator(new LinearInterpolator());
        waterBall9.setAnimation(animation11);

    }

    /**
     * user information
     */
    private void populateUserInfo() {
        // Joined as "first last" and "code-phone"; for example, country code 44 and phone 5550100
        // show as 44-5550100.
        userName.setText(session.getFirstName() + " " + session.getLastName());
        userMobile.setText(session.getCountryCode() + "-" + session.getPhone());

        // Picasso loads the picture asynchronously and resizes it to 80 by 80 pixels; the ellipse
        // drawable shows until the image arrives.
        RequestCreator creator = PicassoHolder.getPicasso(this).load(session.getProfileImage());
        creator.resize(80, 80);
        creator.placeholder(R.drawable.ellipse);
        creator.into(profileIcon);
    }

    /* Initialization all the views */
    public void initViews() {
        // The manager and session are fetched before the views because populateUserInfo, called at
        // the end of this method, reads session.
        serviceManager = RideDataManager.getInstance();
        serviceManager.setContext(this);
        session = SessionManager.getInstance(this);

        profileIcon = (CircleImageView) findViewById(R.id.profile_icon);
        backIcon = (RelativeLayout) findViewById(R.id.back_icon);
        profileLayout = (LinearLayout) findViewById(R.id.profil_layout);
        settingLayout = (LinearLayout) findViewById(R.id.layout_setting);
        shoppingLayout = (LinearLayout) findViewById(R.id.layout_shopping);
        supportLayout = (LinearLayout) findViewById(R.id.layout_support);
        numberPlateLayout = (LinearLayout) findViewById(R.id.layout_numberPlate);
        paymentLayout = (LinearLayout) findViewById(R.id.layout_payment);
        logoutLayout = (LinearLayout) findViewById(R.id.layout_logout);
        userName = (CustomTextViewRegular)findViewById(R.id.user_name);
        userMobile = (CustomTextViewRegular)findViewById(R.id.user_mobile_no);

        // Every row shares this activity as its listener, so one onClick serves them all.
        backIcon.setOnClickListener(this);
        profileLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        shoppingLayout.setOnClickListener(this);
        supportLayout.setOnClickListener(this);
        numberPlateLayout.setOnClickListener(this);
        paymentLayout.setOnClickListener(this);

        // Both calls need the views found above, and populateUserInfo also needs session to be
        // set.
        initWaterAnimations();
        populateUserInfo();
    }

    /**
     * Logout
     */
    public void logout() {
        Resources resources = getResources();
        String title = resources.getString(R.string.msg_waiting_for_log_out);
        // The dialog is shown before the request is built; LogoutCallback hides it on success,
        // server error or failure.
        DialogUtils.showProgressDialog(this, title, false, null);

        // Send Json data to log out
        JSONObject object = new JSONObject();
        try {
            // The body is a JSON object with user_id and token taken from the session, wrapped by
            // ApiClient.createJsonBody.
            object.put("user_id", session.getUserId());
            object.put("token", session.getToken());

            ApiService service = ApiClient.getRetrofit(getApplicationContext()).create(ApiService.class);
            Call<ReferralResponse> logout = service.logout(ApiClient.createJsonBody(object));
            // enqueue sends the request off the main thread and delivers the reply to
            // LogoutCallback, which gets this activity for its session and data manager.
            logout.enqueue(new LogoutCallback(this));
        } catch (JSONException e) {
            AppLog.logError("MainDrawerActivity", e);
        }
    }

    /**
     * Invoke when user press logoutButton
     */
    protected void showLogoutDialog() {
        // The activity is passed both as the dialog's owner, for the logout call, and as its
        // Context. The field is set before show so that the dialog's buttons can dismiss it.
        logoutDialog = new MenuLogoutDialog(this, this, getString(R.string.logout), getString(R.string.msg_are_you_sure), getString(R.string.text_yes), getString(R.string.text_no));
        logoutDialog.show();
    }


    /**
     * All of the Menu activity clicks
     */
    @Override
    public void onClick(View view) {
        // Back finishes this screen with the default transition. Each other row opens a screen
        // that slides in from the right while this one slides out to the left.
        if (view == backIcon)
            finish();

        if (view == logoutLayout) {
            showLogoutDialog();
        }
        if (view == profileLayout) {
            Intent intent = new Intent(MenuActivity.this, ProfileActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
        if (view == settingLayout) {
            Intent intent = new Intent(MenuActivity.this, SettingActivity_User.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
        if (view == shoppingLayout) {
            Intent intent = new Intent(MenuActivity.this, BookingActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
        if (view == supportLayout) {
            Intent intent = new Intent(MenuActivity.this, ContactUsActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
        if (view == numberPlateLayout) {
            Intent intent = new Intent(MenuActivity.this, TripHistoryActivity_User.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
        if (view == paymentLayout) {
            Intent intent = new Intent(MenuActivity.this, PaymentActivity_User.class);
            // The payment screen is the only one given an extra: is_click_inside_drawer set to
            // true.
            intent.putExtra("is_click_inside_drawer", true);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        // initViews must follow setContentView, because each findViewById in it looks up views in
        // this layout.
        initViews();
    }

    /** The header shows the name, phone and picture that a profile screen may have just saved. */
    @Override
    protected void onResume() {
        super.onResume();
        populateUserInfo();
    }
}
