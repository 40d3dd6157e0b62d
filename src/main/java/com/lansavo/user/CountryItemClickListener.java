package com.lansavo.user;

import android.view.View;
import android.widget.AdapterView;

class CountryItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final CountrySearchActivity owner;

    CountryItemClickListener(CountrySearchActivity countrySearchActivity) {
        this.owner = countrySearchActivity;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        this.owner.closeSearch();
        CountrySearchActivity.access$2100(this.owner, this.owner.searchInput.getText().toString());
        CountrySearchActivity.access$2500(this.owner, this.owner.searchAdapter.getItemAt(position), 2);
    }
}
