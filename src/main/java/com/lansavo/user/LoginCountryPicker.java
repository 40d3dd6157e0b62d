/*
 * Country picker for the login screen. Choosing a row copies that country into selectedCountry,
 * shows its dialing code, stores its maximum and minimum phone lengths and applies the maximum as
 * the phone field's length filter. It then dismisses the activity's picker dialog.
 */
package com.lansavo.user;

import android.content.Context;

import com.lansavo.user.components.CountryPickerDialog;
import com.lansavo.user.model.Country;

import java.util.ArrayList;

class LoginCountryPicker extends CountryPickerDialog {
    final LoginActivity_User activity;

    LoginCountryPicker(LoginActivity_User activity, Context context, ArrayList list) {
        super(context, list);
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int position, ArrayList<Country> countries) {
        activity.selectedCountry = countries.get(position);
        activity.countryCodeText.setText(activity.selectedCountry.getCountryPhoneCode());
        activity.maxPhoneLength = activity.selectedCountry.getPhoneNumberLength();
        activity.minPhoneLength = activity.selectedCountry.getPhoneNumberMinLength();
        activity.setPhoneLengthFilter(activity.maxPhoneLength);
        activity.countryPickerDialog.dismiss();
    }
}
