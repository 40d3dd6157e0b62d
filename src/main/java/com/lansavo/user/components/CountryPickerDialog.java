package com.lansavo.user.components;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.lansavo.user.R;
import com.lansavo.user.adapter.CountryCodeAdapter;
import com.lansavo.user.interfaces.RecyclerClickListener;
import com.lansavo.user.interfaces.RecyclerItemListener;
import com.lansavo.user.model.Country;

import java.util.ArrayList;

/**
 * Picks a country from the given list: a search field that narrows the list by name, and the list
 * (code and name per row). A tap on a row calls onItemSelected with the position and the list as
 * shown at that moment (the narrowed one while a search is typed), so the position indexes that
 * list. The subclass dismisses. The back key closes it without a choice.
 */
public abstract class CountryPickerDialog extends Dialog implements RecyclerItemListener {

    private final CountryCodeAdapter adapter;

    public CountryPickerDialog(Context context, ArrayList<Country> countries) {
        super(context);
        DialogWindow.prepare(this);
        setContentView(R.layout.dialog_country_picker);
        adapter = new CountryCodeAdapter(countries);
        RecyclerView listView = (RecyclerView) findViewById(R.id.rcvDialogCountry);
        listView.setLayoutManager(new LinearLayoutManager(context));
        listView.setAdapter(adapter);
        listView.addOnItemTouchListener(new RecyclerClickListener(context, listView, this));
        MyFontEdittextView searchView = (MyFontEdittextView) findViewById(R.id.etDialogCountrySearch);
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        DialogWindow.fit(this);
    }

    @Override
    public void onItemClick(View view, int position) {
        ArrayList<Country> shown = adapter.getCountries();
        if (position >= 0 && position < shown.size()) {
            onItemSelected(position, shown);
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {
    }

    public abstract void onItemSelected(int position, ArrayList<Country> countries);
}
