/*
 * Lets the user set a new password for the phone number and country code carried by the launching
 * intent. onCreate reads those extras, binds the three password fields and two clickable layouts,
 * and starts looping decorative animations on the ball images. Tapping update runs validateInputs
 * and, only if it passes, updatePassword posts the phone, the country code and the confirmed
 * password to the update endpoint, with NewPasswordResponseCallback handling the reply. logout
 * instead posts the session's user id and token and hands the reply to LoginRedirectCallback, and
 * both requests show a progress dialog before they are enqueued.
 */
package com.lansavo.user;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lansavo.user.maps.ApiClient;
import com.lansavo.user.maps.ApiService;
import com.lansavo.user.maps.RideDataManager;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.CustomEditTextRegular;
import com.lansavo.user.utils.DialogUtils;
import com.lansavo.user.utils.SessionManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * New Password Screen
 */

public class NewPasswordActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Clickable layouts rather than buttons; onCreate registers this activity as their click
     * listener and onClick tells them apart by id.
     */
    RelativeLayout backIcon, updateButton;
    /**
     * Twenty decorative images moved in pairs: each ball and its twin with an extra trailing 1
     * share one TranslateAnimation object, so both move by the same offsets from their own layout
     * positions.
     */
    ImageView waterBall, waterBall1, waterBall2, waterBall21, waterBall3, waterBall31, waterBall4, waterBall41, waterBall5, waterBall51,
            waterBall6, waterBall61, waterBall7, waterBall71, waterBall8, waterBall81, waterBall9, waterBall91, waterBall10, waterBall101;
    /**
     * Only the confirm field's trimmed text is sent to the server; all three fields feed
     * validateInputs.
     */
    private CustomEditTextRegular passwordField, newPasswordField,
            confirmPasswordField;
    /**
     * Filled from intent extras in readIntentExtras and passed to updatePassword; they stay null
     * when the launching intent has no extras.
     */
    private String phone, countryCode;
    /**
     * Shared RideDataManager instance; onCreate hands it this activity as its context.
     */
    public RideDataManager apiManager;
    /**
     * Supplies the user id and token that logout sends.
     */
    public SessionManager session;

    /* Close action while pressing back to open activity*/
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /*Change close and update password action*/
    @Override
    public void onClick(View v) {
        // Dispatches on view id; the back icon goes through onBackPressed so both ways of leaving
        // close the screen the same way.
        int id = v.getId();
        switch (id){
            case R.id.back_icon:
                onBackPressed();
                break;
            case R.id.btnUpdatePassword:
                // No request is made when a check fails; the failing field already shows its error
                // message.
                if (validateInputs()) {
                    // Sending the confirm field gives the same value as the new password field,
                    // since validateInputs has just checked that the two trimmed values are equal.
                    updatePassword(countryCode, phone, confirmPasswordField.getText().toString().trim());
                }
                break;
        }
    }

    /*Initialize views*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change__password);
        // Extras are read before the listeners are set, so phone and countryCode are in place
        // before any click can reach updatePassword.
        readIntentExtras();
        session = SessionManager.getInstance(this);
        apiManager = RideDataManager.getInstance();
        // The singleton's context is replaced with this activity each time the screen is created.
        apiManager.setContext(this);
        backIcon = findViewById(R.id.back_icon);
        updateButton = findViewById(R.id.btnUpdatePassword);
        confirmPasswordField = findViewById(R.id.etConfirmPassword);
        newPasswordField = findViewById(R.id.etNewPassword);
        passwordField = findViewById(R.id.ext_password);
        updateButton.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        // Runs after setContentView because every ball is looked up by id in that layout.
        setupWaterBallAnimations();
    }

    /*Animation of new password screen*/
    private void setupWaterBallAnimations() {
        waterBall = findViewById(R.id.water_ball);
        waterBall1 = findViewById(R.id.water_ball1);
        // Rotates from 0 to 350 degrees around the point 15,15 pixels from the view's top-left
        // corner, restarting every 9000 ms without end.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 350, 15, 15);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setDuration(9000);
        // Offsets are fractions of the parent: x goes from 0 to half the parent width and y from
        // 1.1 to -0.3 of its height, so in a 1000 px tall parent the ball moves from 1100 px to
        // -300 px, starting below the bottom edge and ending above the top.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 1.1f,
                Animation.RELATIVE_TO_PARENT, -0.3f);
        translateAnimation.setDuration(25000);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        // REVERSE sends the ball back along the same path instead of jumping to the start, so one
        // round trip takes 50 s.
        translateAnimation.setRepeatMode(Animation.REVERSE);
        translateAnimation.setInterpolator(new LinearInterpolator());
        waterBall.setAnimation(translateAnimation);
        waterBall.startAnimation(rotateAnimation);
        waterBall1.setAnimation(translateAnimation);
        waterBall1.startAnimation(rotateAnimation);

        waterBall2 = findViewById(R.id.water_ball_2);
        waterBall21 = findViewById(R.id.water_ball_21);
        TranslateAnimation translateAnimation2 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0.7f, Animation.RELATIVE_TO_PARENT, 1.0f,
                Animation.RELATIVE_TO_PARENT, -0.2f);
        translateAnimation2.setDuration(30000);
        translateAnimation2.setRepeatCount(Animation.INFINITE);
        translateAnimation2.setRepeatMode(Animation.REVERSE);
        translateAnimation2.setInterpolator(new LinearInterpolator());
        waterBall2.setAnimation(translateAnimation2);
        // The property animator turns the view to 1800 degrees, five full turns, over 25000 ms and
        // runs only once, independently of the looping translation.
        waterBall2.animate().rotation(1800f).setDuration(25000).start();
        // getAnimation returns translateAnimation2 itself, the object also given to waterBall21,
        // so these calls set again the values already set above and affect both views.
        waterBall2.getAnimation().setRepeatCount(Animation.INFINITE);
        waterBall2.getAnimation().setRepeatMode(Animation.REVERSE);
        waterBall2.getAnimation().setInterpolator(new LinearInterpolator());
        waterBall21.setAnimation(translateAnimation2);
        waterBall21.animate().rotation(1800f).setDuration(25000).start();
        waterBall21.getAnimation().setRepeatCount(Animation.INFINITE);
        waterBall21.getAnimation().setRepeatMode(Animation.REVERSE);
        waterBall21.getAnimation().setInterpolator(new LinearInterpolator());

        waterBall3 = findViewById(R.id.water_ball_3);
        waterBall31 = findViewById(R.id.water_ball_31);
        // Moves right and down: in a 1080 px wide parent x runs from 324 px to 1080 px while y
        // runs from the top to 0.8 of the height, 9 s each way.
        TranslateAnimation translateAnimation3 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.3f,
                Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.8f);
        translateAnimation3.setDuration(9000);
        translateAnimation3.setRepeatCount(Animation.INFINITE);
        translateAnimation3.setRepeatMode(Animation.REVERSE);
        translateAnimation3.setInterpolator(new LinearInterpolator());
        // Unlike the first pair, these views only get setAnimation; with no start time set, the
        // animation begins on the view's first drawn frame.
        waterBall3.setAnimation(translateAnimation3);
        waterBall31.setAnimation(translateAnimation3);

        waterBall4 = findViewById(R.id.water_ball_4);
        waterBall41 = findViewById(R.id.water_ball_41);
        // Runs right to left while rising from just below the bottom edge to just above the top,
        // taking 45 s each way, the slowest of the set.
        TranslateAnimation translateAnimation4 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.1f,
                Animation.RELATIVE_TO_PARENT, -0.1f);
        translateAnimation4.setDuration(45000);
        translateAnimation4.setRepeatCount(Animation.INFINITE);
        translateAnimation4.setRepeatMode(Animation.REVERSE);
        translateAnimation4.setInterpolator(new LinearInterpolator());
        waterBall4.setAnimation(translateAnimation4);
        waterBall41.setAnimation(translateAnimation4);

        waterBall5 = findViewById(R.id.water_ball_5);
        waterBall51 = findViewById(R.id.water_ball_51);
        TranslateAnimation translateAnimation5 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.3f,
                Animation.RELATIVE_TO_PARENT, 0.9f, Animation.RELATIVE_TO_PARENT, 0.2f,
                Animation.RELATIVE_TO_PARENT, 1.0f);
        translateAnimation5.setDuration(20000);
        translateAnimation5.setRepeatCount(Animation.INFINITE);
        translateAnimation5.setRepeatMode(Animation.REVERSE);
        translateAnimation5.setInterpolator(new LinearInterpolator());
        waterBall5.setAnimation(translateAnimation5);
        waterBall51.setAnimation(translateAnimation5);

        waterBall6 = findViewById(R.id.water_ball_6);
        waterBall61 = findViewById(R.id.water_ball_61);
        TranslateAnimation translateAnimation6 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.5f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, -0.1f);
        translateAnimation6.setDuration(35000);
        translateAnimation6.setRepeatCount(Animation.INFINITE);
        translateAnimation6.setRepeatMode(Animation.REVERSE);
        translateAnimation6.setInterpolator(new LinearInterpolator());
        waterBall6.setAnimation(translateAnimation6);
        waterBall61.setAnimation(translateAnimation6);

        waterBall7 = findViewById(R.id.water_ball_7);
        waterBall71 = findViewById(R.id.water_ball_71);
        TranslateAnimation translateAnimation7 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, -0.1f);
        translateAnimation7.setDuration(9000);
        translateAnimation7.setRepeatCount(Animation.INFINITE);
        translateAnimation7.setRepeatMode(Animation.REVERSE);
        translateAnimation7.setInterpolator(new LinearInterpolator());
        waterBall7.setAnimation(translateAnimation7);
        waterBall71.setAnimation(translateAnimation7);

        waterBall8 = findViewById(R.id.water_ball_8);
        waterBall81 = findViewById(R.id.water_ball_81);
        // x ends at -0.1, so the ball slides a tenth of the parent width past the left edge before
        // turning back.
        TranslateAnimation translateAnimation8 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0f,
                Animation.RELATIVE_TO_PARENT, -0.1f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.4f);
        translateAnimation8.setDuration(21000);
        translateAnimation8.setRepeatCount(Animation.INFINITE);
        translateAnimation8.setRepeatMode(Animation.REVERSE);
        translateAnimation8.setInterpolator(new LinearInterpolator());
        waterBall8.setAnimation(translateAnimation8);
        waterBall81.setAnimation(translateAnimation8);

        // Pair 10 is set up before pair 9; the order has no effect because each pair has its own
        // animation object.
        waterBall10 = findViewById(R.id.water_ball_10);
        waterBall101 = findViewById(R.id.water_ball_101);
        TranslateAnimation translateAnimation10 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0.2f, Animation.RELATIVE_TO_PARENT, 1.0f,
                Animation.RELATIVE_TO_PARENT, -0.2f);
        translateAnimation10.setDuration(25000);
        translateAnimation10.setRepeatCount(Animation.INFINITE);
        translateAnimation10.setRepeatMode(Animation.REVERSE);
        translateAnimation10.setInterpolator(new LinearInterpolator());
        waterBall10.setAnimation(translateAnimation10);
        waterBall101.setAnimation(translateAnimation10);

        waterBall9 = findViewById(R.id.water_ball_9);
        waterBall91 = findViewById(R.id.water_ball_91);
        TranslateAnimation translateAnimation9 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.4f,
                Animation.RELATIVE_TO_PARENT, 0.3f, Animation.RELATIVE_TO_PARENT, 1.2f,
                Animation.RELATIVE_TO_PARENT, -0.1f);
        translateAnimation9.setDuration(10000);
        translateAnimation9.setRepeatCount(Animation.INFINITE);
        translateAnimation9.setRepeatMode(Animation.REVERSE);
        translateAnimation9.setInterpolator(new LinearInterpolator());
        waterBall9.setAnimation(translateAnimation9);
        waterBall91.setAnimation(translateAnimation9);
    }

    /**
     * Validate input parameters
     *
     * @return true if all fields are filled and the new passwords match
     */
    protected boolean validateInputs() {
        // message doubles as the result: it stays null only if every check passes, and the else-if
        // chain stops at the first failure, so only one field gets an error at a time.
        String message = null;
        // The current password is not trimmed, so a value made only of spaces counts as filled,
        // whereas the new and confirm values are trimmed before checking.
        String pwd = passwordField.getText().toString();
        String newPwd = newPasswordField.getText().toString().trim();
        String confirmPwd = confirmPasswordField.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            message = getString(R.string.msg_enter_password);
            passwordField.requestFocus();
            passwordField.setError(message);
        } else if (TextUtils.isEmpty(newPwd)) {
            message = getString(R.string.msg_enter_password);
            newPasswordField.requestFocus();
            newPasswordField.setError(message);
        } else if (TextUtils.isEmpty(confirmPwd)) {
            message = getString(R.string.msg_enter_valid_password);
            confirmPasswordField.requestFocus();
            confirmPasswordField.setError(message);
        } else if (!TextUtils.equals(newPwd, confirmPwd)) {
            message = getString(R.string.msg_incorrect_confirm_password);
            confirmPasswordField.setError(message);
        }
        return message == null;
    }

    /**
     * Posts the session's user id and token as JSON to the logout endpoint after showing a
     * progress dialog; LoginRedirectCallback receives the reply.
     */
    public void logout() {
        String loadingMessage = getResources().getString(R.string.msg_waiting_for_log_out);
        DialogUtils.showProgressDialog(this, loadingMessage, false, null);
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", session.getUserId());
            json.put("token", session.getToken());
            ApiClient.getRetrofit(getApplicationContext()).
                    create(ApiService.class).logout(ApiClient.createJsonBody(json)).
                    enqueue(new LoginRedirectCallback(this));
        } catch (JSONException e) {
            AppLog.logError("MainDrawerActivity", e);
        }
    }

    /*get phone and country code for update password */
    private void readIntentExtras() {
        // Both values are read only when extras exist; a missing key leaves its field null.
        if (getIntent().getExtras() != null) {
            phone = getIntent().getExtras().getString("phone");
            countryCode = getIntent().getExtras().getString("country_phone_code");
        }
    }

    /**
     * Update password
     */
    private void updatePassword(String countryPhoneCode, String phone, String password) {
        // Posts phone, country_phone_code and password as a JSON body; enqueue runs the call
        // asynchronously and NewPasswordResponseCallback gets the result. The phone parameter
        // shadows the field, and onClick passes the field's value in.
        String loadingMessage = getResources().getString(R.string.msg_loading);
        DialogUtils.showProgressDialog(this, loadingMessage, false, null);
        JSONObject json = new JSONObject();
        try {
            json.put("phone", phone);
            json.put("country_phone_code", countryPhoneCode);
            json.put("password", password);
            ApiClient.getRetrofit(getApplicationContext()).
                    create(ApiService.class).updatePassword(ApiClient.createJsonBody(json)).
                    enqueue(new NewPasswordResponseCallback(this));
        } catch (JSONException e) {
            AppLog.logError("SignInActivity", e);
        }
    }
}
