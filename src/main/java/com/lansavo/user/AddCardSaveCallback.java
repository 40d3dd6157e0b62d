package com.lansavo.user;

import android.app.Activity;

import com.lansavo.user.response.ReferralResponse;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

/**
 * Returns RESULT_OK to the caller when the card is saved.
 */
class AddCardSaveCallback implements e.d_2<ReferralResponse> {

    final AddCardActivity activity;

    AddCardSaveCallback(AddCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(e.b_2<ReferralResponse>
                          call, e.u<ReferralResponse> response) {
        if (activity.responseValidator.isValidResponse(response)) {
            // The progress dialog is hidden before the result check, so it goes away on both
            // success and error.
            DialogUtils.hideProgressDialog();
            if (response.a().isSuccess()) {
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            } else {
                // On an error the screen stays open so the user can try again.
                DialogUtils.showMessageToast(response.a().getErrorCode(),
                        activity);
            }
        }
    }

    @Override
    public void a(e.b_2<ReferralResponse> call, Throwable e) {
        // A failed call is only logged under the PaymentActivity_User tag. The progress dialog
        // stays up.
        AppLog.logError(PaymentActivity_User.class.getSimpleName(), e);
    }
}
