/*
 * Asks a newly registered user for a referral code, or lets them skip, and sends that choice to
 * the server together with the session token. onCreate takes the token out of preferences, and
 * onSaveInstanceState carries it across recreation so applyReferral can still send it. Skip and
 * submit both go through applyReferral, which opens a progress dialog and passes the server reply
 * to ReferralEnterCallback; submit first needs a non-empty code. Back press opens an exit dialog
 * instead of leaving.
 */
package com.lansavo.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.lansavo.user.components.MyFontButton;
import com.lansavo.user.components.MyFontEdittextView;
import com.lansavo.user.maps.ApiClient;
import com.lansavo.user.maps.ApiService;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ReferralEnterActivity extends BaseActivity {

    String token;
    private MyFontButton skipButton;
    private MyFontButton submitButton;
    private LinearLayout invalidReferralLayout;
    private MyFontEdittextView referralCodeInput;

    @Override
    public void onBackPressed() {
        // Back does not finish the activity; it only opens the exit dialog, so back alone never
        // closes the referral step.
        showExitDialog(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnReferralSkip:
                applyReferral(1);
                break;
            case R.id.btnReferralSubmit:
                // With an empty field, submit does nothing: no request is sent and no error is
                // shown here.
                if(hasReferralCode()){
                    applyReferral(0);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referral_enter);
        invalidReferralLayout = findViewById(R.id.llInvalidReferral);
        referralCodeInput = findViewById(R.id.etReferralCode);
        skipButton = findViewById(R.id.btnReferralSkip);
        submitButton = findViewById(R.id.btnReferralSubmit);

        skipButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // The invalid-code notice starts hidden and stays hidden until
        // setInvalidReferralVisible(true) is called.
        setInvalidReferralVisible(false);
        // The session token moves into this field and is cleared from SessionPrefs. Only this
        // activity keeps it (in its saved state when it is recreated), and it is sent with the
        // referral request.
        token = savedInstanceState != null ? savedInstanceState.getString("token") : preferences.getSessionToken();
        preferences.putSessionToken(null);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same "token" key that onCreate reads back. Without it, a recreated
        // activity would have no token, because the preference copy was already cleared.
        outState.putString("token", token);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setClientStatusListener(this);
        setConnectivityListener(this);
    }

    @Override
    public void onInternetConnectionChanged(boolean isOnline) {
        if(isOnline){
            dismissInternetDialog();
        }else {
            showInternetDialog();
        }
    }

    @Override
    public void onClientApproved() {
        onDataLoadEnd();
    }

    @Override
    public void onClientDeclined() {
        onDataLoadStart();
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onGpsConnectionChanged(boolean isReady) {
        if(isReady){
            dismissGpsDialog();
        }else {
            showGpsDialog();
        }
    }

    final void setInvalidReferralVisible(boolean visible){
        if(visible){
            invalidReferralLayout.setVisibility(View.VISIBLE);
        }else {
            invalidReferralLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The isSkip value is sent as is_skip. A value of 1 sends the referral code stored in
     * preferences; 0 sends whatever was typed into the field.
     */
    private void applyReferral(final int isSkip){
        DialogUtils.showProgressDialog(this, getResources().getString(R.string.msg_waiting_for_apply_referral), false, null);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", preferences.getUserId());
            jsonObject.put("token", token);
            if(isSkip == 1){
                jsonObject.put("referral_code", preferences.getReferralCode());
            }else {
                jsonObject.put("referral_code", referralCodeInput.getText().toString());
            }
            jsonObject.put("is_skip", isSkip);
            // The call runs asynchronously, and the progress dialog opened above stays up while it
            // runs.
            ApiClient.getRetrofit(getApplicationContext()).create(ApiService.class).applyReferralCode(ApiClient.createJsonBody(jsonObject)).enqueue(new ReferralEnterCallback(this));
        } catch (JSONException e) {
            AppLog.logError("ReferralEnterActivity", e);
        }
    }

    protected boolean hasReferralCode(){
        // Only emptiness is checked; the text is not trimmed, so text made only of spaces counts
        // as a code.
        return !TextUtils.isEmpty(referralCodeInput.getText().toString());
    }

}
