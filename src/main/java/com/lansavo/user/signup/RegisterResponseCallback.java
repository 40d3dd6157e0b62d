/*
 * Handles the server reply to a registration request from RegisterActivity. If the reply is valid
 * and saveRideResponse accepts it, the password from the confirm field is stored, the trip state
 * is reset, the main drawer opens and every form field is cleared. Otherwise only the progress
 * dialog is hidden.
 */
package com.lansavo.user.signup;

import com.lansavo.user.RegisterActivity_User;
import com.lansavo.user.response.UserDetailResponse;
import com.lansavo.user.booking.TripState;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class RegisterResponseCallback implements Callback<UserDetailResponse> {
    final RegisterActivity activity;

    RegisterResponseCallback(RegisterActivity registerActivity) {
        this.activity = registerActivity;
    }

    @Override
    public void onResponse(Call<UserDetailResponse> call, Response<UserDetailResponse> response) {
        System.out.println("response::::::"+String.valueOf(response.body()));
        // Hiding the progress first means the dialog closes even when the reply fails validation,
        // and the later hideProgress calls repeat it.
        DialogUtils.hideProgress();

        if(activity.countryRepository.isResponseValid(response)){

            if (activity.countryRepository.saveRideResponse(response.body(),true,true)) {


                // The confirm field is read before the fields are blanked below; swapping the
                // order would store an empty password.
                activity.sessionManager.savePassword(activity.confirmPasswordField.getText().toString());

                DialogUtils.hideProgress();
                TripState.getInstance().reset();
                activity.openMainDrawer();
                activity.emailField.setText("");
                activity.passwordField.setText("");
                activity.confirmPasswordField.setText("");
                activity.firstNameField.setText("");
                activity.lastNameField.setText("");
                activity.countryNameField.setText("");
                activity.countryCodeView.setText("");
                activity.phoneField.setText("");

            } else {
                DialogUtils.hideProgress();

            }

        }

    }

    @Override
    public void onFailure(Call<UserDetailResponse> call, Throwable t) {
        AppLog.logError(RegisterActivity_User.class.getSimpleName(), t);
        DialogUtils.hideProgress();
    }
}
