/*
 * OTP dialog for the profile screen: it compares the SMS code typed in with the activity's
 * expected smsOtp and, on a match, closes and continues the profile save.
 */
package com.lansavo.user;

import android.content.Context;
import android.widget.EditText;

import com.lansavo.user.components.OtpDialog;
import com.lansavo.user.utils.DialogUtils;

class ProfileOtpDialog extends OtpDialog {
    final ProfileActivity_user activity;

    ProfileOtpDialog(ProfileActivity_user activity, Context ctx, boolean positiveBtn, boolean negativeBtn) {
        super(ctx, positiveBtn, negativeBtn);
        this.activity = activity;
    }

    @Override
    public void onVerifyClick(EditText emailOtpField, EditText smsOtpField) {
        // Only the SMS field is compared; the email field is ignored.
        if (activity.smsOtp.equals(smsOtpField.getText().toString())) {
            dismiss();
            // verifyBeforeSave runs before originalPhoneWithCode is set to country code plus
            // number, so it still sees the earlier value.
            activity.verifyBeforeSave();
            activity.originalPhoneWithCode = activity.countryCodeField.getText().toString()
                    + activity.phoneField.getText().toString();
        } else {
            DialogUtils.showToast(activity.getResources().getString(R.string.msg_otp_wrong), activity);
            // A wrong code clears originalPhoneWithCode and leaves the dialog open.
            activity.originalPhoneWithCode = "";
        }
    }

    @Override
    public void onCancelClick() {
        dismiss();
    }
}
