/*
 * Shows the admin's email address and phone number from preferences, and turns taps on them into
 * an email draft or a dialer screen. onCreate loads the values once and registers this activity as
 * the click listener for both fields. It also reacts to connectivity and GPS changes by showing or
 * dismissing the matching dialogs. Client approval ends the data-load state, and decline starts
 * it.
 */
package com.lansavo.user;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.lansavo.user.components.MyFontEdittextView;
import com.lansavo.user.components.MyFontTextView;
import com.lansavo.user.utils.DialogUtils;

public class ContactUsActivity extends BaseActivity{

    private MyFontEdittextView emailInput;
    private MyFontTextView thankYouText;
    private MyFontEdittextView phoneInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        setupToolbar();
        // Set title
        setTitle(getResources().getString(R.string.text_contact));
        emailInput = (MyFontEdittextView) findViewById(R.id.etAdminEmail);
        thankYouText = (MyFontTextView) findViewById(R.id.tvThankYouForr);
        phoneInput = (MyFontEdittextView) findViewById(R.id.etAdminPhoneNo);

        // The thank-you line is the localized text followed by a fixed name.
        thankYouText.setText(getResources().getString(R.string.text_thank_you_for_choosing)+" Metro Rides");
        // Both fields act as buttons through onClick below, rather than as plain text inputs.
        emailInput.setOnClickListener(this);
        phoneInput.setOnClickListener(this);

        loadAdminInfo();
    }


    /**
     * ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email. An empty
     * address does nothing. If no email app exists, a toast is shown instead of the activity
     * crashing.
     */
    private void sendEmail(String email) {
        if (!TextUtils.isEmpty(email)) {
            String mailto = "mailto:" + email;
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setData(Uri.parse(mailto));
            try {
                startActivity(emailIntent);
            } catch (ActivityNotFoundException exception) {
                DialogUtils.showToast(getString(R.string.text_no_email_app), this);
            }
        }
    }

    /**
     * Values come from SessionManager only; no request is made.
     */
    private void loadAdminInfo() {
        System.out.println("");
            // Update email address
            emailInput.setText(preferences.getAdminEmail());
            // Update phone number
            phoneInput.setText(preferences.getAdminPhone());

    }

    @Override
    public void loadData() {
        // loadData here just leaves the screen.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View v) {
        // Handlers reread SessionManager, not the field text, so anything typed into the fields is
        // ignored.
        switch (v.getId()) {
            // Dial Admin phone number
            case R.id.etAdminPhoneNo:
                dialPhone(preferences.getAdminPhone());
                break;
            // Compose new email
            case R.id.etAdminEmail:
                sendEmail(preferences.getAdminEmail());
                break;
            default:
                break;
        }
    }

    @Override
    public void onClientApproved() {
        // Approval maps to onDataLoadEnd and decline to onDataLoadStart, both inherited from the
        // base activity.
        onDataLoadEnd();
    }

    @Override
    public void onClientDeclined() {
        onDataLoadStart();
    }

    @Override
    public void onInternetConnectionChanged(boolean isConnected) {
        // Each connectivity change either dismisses or shows the internet dialog, so the dialog
        // matches the latest state.
        if (isConnected)
            dismissInternetDialog();
        else
            showInternetDialog();
    }

    @Override
    public void onGpsConnectionChanged(boolean isEnabled) {
        // The GPS dialog is shown or dismissed to match the latest GPS state.
        if (isEnabled)
            dismissGpsDialog();
        else
            showGpsDialog();
    }

    private void dialPhone(String number) {
        // ACTION_DIAL only opens the dialer with the number filled in and places no call; an empty
        // number does nothing. Without a dialer app a toast is shown instead of crashing.
        if (!TextUtils.isEmpty(number)) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + number));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException exception) {
                DialogUtils.showToast(getString(R.string.text_no_phone_app), this);
            }
        }

    }
}
