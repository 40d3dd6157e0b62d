package com.lansavo.user;

import android.content.Context;

import com.lansavo.user.components.CountryPickerDialog;
import com.lansavo.user.model.Country;

import java.util.ArrayList;

/**
 * Country picker dialog.
 * Updates the country list and selection in the activity and closes the dialog.
 */
class RegisterCountryDialog extends CountryPickerDialog
{
    final RegisterActivity_User registerActivity;

    RegisterCountryDialog(RegisterActivity_User registerActivity, Context context, ArrayList<Country> countries)
    {
        super(context, countries);
        this.registerActivity = registerActivity;
    }

    /**
     * The dialog's list replaces the activity's list before selectCountry, so position indexes the
     * same list the dialog showed.
     */
    @Override
    public void onItemSelected(int position, ArrayList<Country> countries)
    {
        // Item is Selected
        registerActivity.countries = countries;

        // Set text
        registerActivity.selectCountry(position);
        // Close the picker dialog
        registerActivity.countryDialog.dismiss();
    }
}
