/*
 * Reads the language name and code arrays once, when the dialog is built. The list draws its rows
 * through LanguageAdapter, while a tap's position is turned into a name and code from the two
 * arrays, so the adapter's rows must come in the same order as language_name, and language_code
 * must match it entry for entry.
 */
package com.lansavo.user.components;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lansavo.user.R;
import com.lansavo.user.adapter.LanguageAdapter;
import com.lansavo.user.interfaces.RecyclerClickListener;
import com.lansavo.user.interfaces.RecyclerItemListener;

/**
 * Lists the app's languages (R.array.language_name, with the codes in R.array.language_code at the
 * same positions). A tap on a row calls onContentSelected(name, code); the subclass dismisses.
 * The back key closes it without a choice.
 */
public abstract class ContentSelector extends Dialog implements RecyclerItemListener {

    private final TypedArray names;
    private final TypedArray codes;

    public ContentSelector(Context context) {
        super(context);
        DialogWindow.prepare(this);
        setContentView(R.layout.dialog_content_selector);
        names = context.getResources().obtainTypedArray(R.array.language_name);
        codes = context.getResources().obtainTypedArray(R.array.language_code);
        RecyclerView listView = (RecyclerView) findViewById(R.id.rcvDialogContent);
        listView.setLayoutManager(new LinearLayoutManager(context));
        listView.setAdapter(new LanguageAdapter(context));
        listView.addOnItemTouchListener(new RecyclerClickListener(context, listView, this));
        DialogWindow.fit(this);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Positions outside the name array are ignored, for example a negative index or a row past
        // its end, so no callback fires for them.
        if (position >= 0 && position < names.length()) {
            onContentSelected(names.getString(position), codes.getString(position));
        }
    }

    /**
     * Long presses are deliberately ignored, and only a plain tap selects.
     */
    @Override
    public void onItemLongClick(View view, int position) {
    }

    public abstract void onContentSelected(String title, String value);
}
