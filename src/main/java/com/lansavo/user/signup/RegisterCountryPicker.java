/*
 * Shows the country list for RegisterActivity and, when one is picked, hands the list and the
 * chosen position back to that activity.
 */
package com.lansavo.user.signup;

import android.content.Context;

import com.lansavo.user.components.CountryPickerDialog;
import com.lansavo.user.model.Country;

import java.util.ArrayList;

class RegisterCountryPicker extends CountryPickerDialog {
    final RegisterActivity activity;

    RegisterCountryPicker(RegisterActivity registerActivity, Context context, ArrayList arrayList) {
        super(context, arrayList);
        this.activity = registerActivity;
    }

    @Override
    public void onItemSelected(int countryPosition, ArrayList<Country> countries) {
        System.out.println("Country Position is####" + countryPosition);
        // The list is stored first, so selectCountry runs only after activity.countries holds the
        // list the position indexes into.
        activity.countries = countries;
        activity.selectCountry(countryPosition);
        // This closes the dialog held in the activity's countryPickerDialog field, not this
        // instance directly.
        activity.countryPickerDialog.dismiss();
    }
}
