package com.lansavo.user;

import com.lansavo.user.response.ReferralResponse;
import com.lansavo.user.utils.DialogUtils;

/**
 * This class only hides the progress dialog and, on failure, shows the error code.
 */
class PaymentResultCallback implements e.d_2<ReferralResponse> {

    final PaymentActivity_User activity;

    PaymentResultCallback(PaymentActivity_User activity) {
        this.activity = activity;
    }

    @Override
    public void a(e.b_2<ReferralResponse>
                          call, e.u<ReferralResponse> response) {
        // If the validator rejects the response, nothing is hidden or shown here.
        if (activity.responseValidator.isValidResponse(response)) {
            if (response.a().isSuccess()) {
                DialogUtils.hideProgressDialog();
            } else {
                DialogUtils.hideProgressDialog();
                DialogUtils.showMessageToast(response.a().getErrorCode(),
                        activity);
            }
        }
    }

    /**
     * A failed call is ignored, so the progress dialog stays up.
     */
    @Override
    public void a(e.b_2<ReferralResponse> call, Throwable e) {
    }
}
