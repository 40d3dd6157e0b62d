/*
 * Shows the user's stored referral code and lets them share it as plain text through the system
 * chooser. onCreate builds the screen and fills in the code from preferences. The share button
 * goes through onClick to shareReferralCode, which reads the same preference again. The listeners
 * registered in onResume drive the rest: connectivity and GPS changes show or hide the matching
 * dialogs, and client status toggles the loading state.
 */
package com.lansavo.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lansavo.user.components.MyFontButton;
import com.lansavo.user.components.MyFontTextView;

public class ReferralDisplayActivtiy extends BaseActivity {

    private MyFontTextView referralCodeText;
    private MyFontButton shareButton;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super, so this closing screen slides out with the left/right slide animation
        // rather than the default transition.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnShareReferralCode:
                shareReferralCode();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referral_display);
        setupToolbar();
        setTitle(getResources().getString(R.string.text_referral));
        referralCodeText = findViewById(R.id.tvUserReferralCode);
        shareButton = findViewById(R.id.btnShareReferralCode);
        shareButton.setOnClickListener(this);

        // The code is read only here, so a change to the stored code while the screen is open does
        // not show until onCreate runs again.
        referralCodeText.setText(preferences.getReferralCode());
    }

    private void shareReferralCode() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        // Add data to the intent, the receiving app will decide
        // what to do with it.
        share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name )+" "+getResources().getString(R.string.msg_my_referral_code_is)+" "+ preferences.getReferralCode());
        // Show the Sharesheet
        startActivity(Intent.createChooser(share, getResources().getString(R.string.text_referral_share_with_)));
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
    public void onClientDeclined() {
        onDataLoadStart();
    }

    @Override
    public void onClientApproved() {
        onDataLoadEnd();
    }

    @Override
    public void onGpsConnectionChanged(boolean isReady) {
        if(isReady){
            dismissGpsDialog();
        }else {
            showGpsDialog();
        }
    }

    @Override
    public void loadData() {
        // A reload request just closes this screen through onBackPressed, so the back slide
        // animation plays as well.
        onBackPressed();
    }
}
