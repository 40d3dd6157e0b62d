/*
 * Handles a tap on a place suggestion: hides the keyboard, stores the search box text as the drop
 * address, then fetches coordinates for the tapped suggestion's place id.
 */
package com.lansavo.user;

import android.view.View;
import android.widget.AdapterView;

class CountryItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final CountrySearchActivity owner;

    CountryItemClickListener(CountrySearchActivity countrySearchActivity) {
        this.owner = countrySearchActivity;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        this.owner.hideKeyboard();
        this.owner.setDropAddress(this.owner.searchInput.getText().toString());
        this.owner.fetchPlaceLatLng(this.owner.searchAdapter.getPlaceIdAt(position), 2);
    }
}
