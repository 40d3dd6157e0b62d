package com.lansavo.user;

import android.location.Location;

import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Callback for getting the last known location.
 * If a location is available, starts a background task to lookup the address.
 * Otherwise, selects the first country.
 */
class LastLocationCountryListener implements OnSuccessListener<Location>
{
    final MainActivity_User mainActivity;

    LastLocationCountryListener(MainActivity_User mainActivity)
    {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onSuccess(Location location)
    {
        // Set current location
        mainActivity.currentLocation = location;

        // The location may be null and is stored even then. A null location selects the first
        // country and skips the address lookup.
        if (mainActivity.currentLocation != null)
        {
            // Start asynchronous task
            mainActivity.new AddressLookupTask().execute();
        } else {
            mainActivity.selectCountry(0);
        }
    }
}
