/*
 * Runs the start screen. onCreate sets the layout, gets the shared SessionManager, starts looping
 * background animations and posts a settings request with user id, token, app version and device
 * type. The request runs asynchronously, and SplashResponseCallback hides the loader and calls
 * navigateNext, which opens MainDrawerActivity when a session token is present and
 * MainActivity_User otherwise. The session and loader fields are package-visible so that the
 * callback can reach them. Most of the base-class callbacks are left empty here.
 */
package com.lansavo.user.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lansavo.user.BaseActivity;
import com.lansavo.user.MainDrawerActivity;
import com.lansavo.user.R;
import com.lansavo.user.maps.ApiClient;
import com.lansavo.user.maps.ApiService;
import com.lansavo.user.MainActivity_User;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.SessionManager;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {

    /**
     * Set in onCreate before sendSplashRequest reads it; the response callback reads it again
     * through this field.
     */
    public SessionManager session;
    /**
     * Made visible when the request starts and hidden by the callback on both success and failure.
     */
    ProgressBar loader;

    ImageView waterBall31, waterBall41, waterBall21, waterBall51, waterBall61, waterBall71, waterBall81, waterBall101, waterBall91, waterBall1;

    /**
     * Looks up ten ball views and gives each a linear translation that loops back and forth. Ball
     * 1 also gets a rotation, and ball 21 gets a one-off rotation through its property animator.
     * Durations range from 9000 to 45000 ms, so the balls drift out of step with each other.
     */
    private void startWaterAnimations() {

        waterBall1 = findViewById(R.id.water_ball1);
        // Turns from 0 to 350 degrees around the point 15,15 px from the view's top left corner,
        // with one pass every 9000 ms and no end.
        RotateAnimation rotate = new RotateAnimation(0, 350, 15, 15);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setDuration(9000);

        // Values are fractions of the parent's size: x goes from 0 to half the width and y from
        // 1.1 to -0.3 of the height. On a parent 1000 px tall that is a y offset of 1100 px down
        // to -300 px, so the ball rises from below the bottom edge to above the top.
        TranslateAnimation animate1 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 1.1f, Animation.RELATIVE_TO_PARENT, -0.3f);
        animate1.setDuration(25000);
        // With INFINITE and REVERSE, each drift runs
        // forever back and forth. Every ball below uses the same pair.
        animate1.setRepeatCount(Animation.INFINITE);
        animate1.setRepeatMode(Animation.REVERSE);
        animate1.setInterpolator(new LinearInterpolator());

        waterBall1.setAnimation(animate1);
        waterBall1.startAnimation(rotate);

        waterBall21 = findViewById(R.id.water_ball_21);
        TranslateAnimation animate2 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.7f, Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, -0.2f);
        animate2.setDuration(30000);
        animate2.setRepeatCount(Animation.INFINITE);
        animate2.setRepeatMode(Animation.REVERSE);
        animate2.setInterpolator(new LinearInterpolator());

        waterBall21.setAnimation(animate2);
        // The property animator turns the view to an absolute rotation of 1800 degrees, five full
        // turns, over 25000 ms, and runs only once; it is separate from the translation the view
        // holds.
        waterBall21.animate().rotation(1800).setDuration(25000).start();
        waterBall21.getAnimation().setRepeatCount(Animation.INFINITE);
        waterBall21.getAnimation().setRepeatMode(Animation.REVERSE);
        waterBall21.getAnimation().setInterpolator(new LinearInterpolator());


        waterBall31 = findViewById(R.id.water_ball_31);
        // Moves right and down, from 0.3 to 1.0 of the width and from 0 to 0.8 of the height, at
        // 9000 ms each way; ball 71 shares this shortest duration.
        TranslateAnimation animate3 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.3f, Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.8f);
        animate3.setDuration(9000);
        animate3.setRepeatCount(Animation.INFINITE);
        animate3.setRepeatMode(Animation.REVERSE);
        animate3.setInterpolator(new LinearInterpolator());
        waterBall31.setAnimation(animate3);

        waterBall41 = findViewById(R.id.water_ball_41);
        // Crosses from the right edge to the left while rising from 1.1 to -0.1 of the height; at
        // 45000 ms this is the slowest drift.
        TranslateAnimation animate4 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.1f, Animation.RELATIVE_TO_PARENT, -0.1f);
        animate4.setDuration(45000);
        animate4.setRepeatCount(Animation.INFINITE);
        animate4.setRepeatMode(Animation.REVERSE);
        animate4.setInterpolator(new LinearInterpolator());
        waterBall41.setAnimation(animate4);

        waterBall51 = findViewById(R.id.water_ball_51);
        TranslateAnimation animate5 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.3f, Animation.RELATIVE_TO_PARENT, 0.9f, Animation.RELATIVE_TO_PARENT, 0.2f, Animation.RELATIVE_TO_PARENT, 1.0f);
        animate5.setDuration(20000);
        animate5.setRepeatCount(Animation.INFINITE);
        animate5.setRepeatMode(Animation.REVERSE);
        animate5.setInterpolator(new LinearInterpolator());
        waterBall51.setAnimation(animate5);

        waterBall61 = findViewById(R.id.water_ball_61);
        TranslateAnimation animate6 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -0.1f);
        animate6.setDuration(35000);
        animate6.setRepeatCount(Animation.INFINITE);
        animate6.setRepeatMode(Animation.REVERSE);
        animate6.setInterpolator(new LinearInterpolator());
        waterBall61.setAnimation(animate6);

        waterBall71 = findViewById(R.id.water_ball_71);
        TranslateAnimation animate7 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -0.1f);
        animate7.setDuration(9000);
        animate7.setRepeatCount(Animation.INFINITE);
        animate7.setRepeatMode(Animation.REVERSE);
        animate7.setInterpolator(new LinearInterpolator());
        waterBall71.setAnimation(animate7);

        waterBall81 = findViewById(R.id.water_ball_81);
        // The path ends at -0.1 of the width, just past the left edge, while falling to 0.4 of the
        // height.
        TranslateAnimation animate8 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, -0.1f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.4f);
        animate8.setDuration(21000);
        animate8.setRepeatCount(Animation.INFINITE);
        animate8.setRepeatMode(Animation.REVERSE);
        animate8.setInterpolator(new LinearInterpolator());
        waterBall81.setAnimation(animate8);

        waterBall101 = findViewById(R.id.water_ball_101);
        TranslateAnimation animate10 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.2f, Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, -0.2f);
        animate10.setDuration(25000);
        animate10.setRepeatCount(Animation.INFINITE);
        animate10.setRepeatMode(Animation.REVERSE);
        animate10.setInterpolator(new LinearInterpolator());
        waterBall101.setAnimation(animate10);

        waterBall91 = findViewById(R.id.water_ball_91);
        TranslateAnimation animate9 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.4f, Animation.RELATIVE_TO_PARENT, 0.3f, Animation.RELATIVE_TO_PARENT, 1.2f, Animation.RELATIVE_TO_PARENT, -0.1f);
        animate9.setDuration(10000);
        animate9.setRepeatCount(Animation.INFINITE);
        animate9.setRepeatMode(Animation.REVERSE);
        animate9.setInterpolator(new LinearInterpolator());
        waterBall91.setAnimation(animate9);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        session = SessionManager.getInstance(this);

        loader = (ProgressBar) findViewById(R.id.loader);

        startWaterAnimations();
        // Runs after the session lookup, because the request body is built from the session's
        // token and user id.
        sendSplashRequest();

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onInternetConnectionChanged(boolean isConnected) {

    }

    /**
     * Builds the JSON body and enqueues it through Retrofit, so this method returns at once and
     * the result arrives in SplashResponseCallback. On a JSONException nothing is sent, and the
     * loader stays visible with no navigation.
     */
    public void sendSplashRequest() {
        loader.setVisibility(View.VISIBLE);
        JSONObject settingRequestJson = new JSONObject();
        try {

            System.out.println("App Version is###" + getAppVersionName());
            System.out.println("App Device type is###android");
            System.out.println("App UserId  is###" + session.getUserId());
            // The session token is not written out in clear text
            System.out.println("App UserToken  is###" + (TextUtils.isEmpty(session.getToken()) ? "" : "****"));

            // The user id is only sent along with an existing session token
            if (TextUtils.isEmpty(session.getToken())) {
                // In org.json, putting a null value removes the key, so without a token the body
                // carries no user_id at all.
                settingRequestJson.put("user_id", null);
            } else {
                settingRequestJson.put("user_id", session.getUserId());
            }

            // A null token removes this key as well, while an empty token is sent as an empty
            // string.
            settingRequestJson.put("token", session.getToken());
            // When getAppVersionName returns null, the app_version key is left out in the same
            // way.
            settingRequestJson.put("app_version", getAppVersionName());
            settingRequestJson.put("device_type", "android");
            // The callback keeps a reference to this activity and reports back to it when the call
            // completes or fails.
            ApiClient.getRetrofit(getApplicationContext())
                    .create(ApiService.class)
                    .getUserSettingDetail(ApiClient.createJsonBody(settingRequestJson))
                    .enqueue(new SplashResponseCallback(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void loadData() {

    }

    public void navigateNext() {
        // A token counts as a session only if it is non-null, non-empty and not the text "null" in
        // any letter case. This is stricter than the check in sendSplashRequest: a token of "NULL"
        // still sends the user id there but leads to MainActivity_User here.
        if (session.getToken() != null && !session.getToken().equalsIgnoreCase("") && !session.getToken().equalsIgnoreCase("null")) {
            Intent i = new Intent(SplashActivity.this, MainDrawerActivity.class);
            startActivity(i);
        } else {
            Intent i = new Intent(SplashActivity.this, MainActivity_User.class);
            startActivity(i);
        }
    }

    @Override
    public void onClientApproved() {

    }

    @Override
    public void onClientDeclined() {

    }

    @Override
    public void onGpsConnectionChanged(boolean isEnabled) {

    }

    /**
     * Reads the versionName of this app's own package. Returns null if the lookup throws
     * NameNotFoundException, which is logged under BaseActivity's class name, or if the package
     * declares no version name.
     */
    @Override
    public String getAppVersionName() {
        String appVersionName = null;
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            appVersionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.logError(BaseActivity.class.getName(), e);
        }
        return appVersionName;
    }


}
