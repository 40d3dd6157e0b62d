/*
 * Shows languages as check boxes in a RecyclerView, one item_language row per Language. A row is
 * checked when the selectedCodes list contains that language's id. Tapping a box goes to
 * LanguageClickListener, which toggles the selected flag on the Language object itself;
 * selectedCodes is only read here.
 */
package com.lansavo.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.lansavo.user.R;
import com.lansavo.user.model.Language;

import java.util.ArrayList;
import java.util.List;

public class LanguageCheckAdapter extends RecyclerView.Adapter<LanguageCheckAdapter.LanguageViewHolder> {

    private List<Language> languages;
    private ArrayList<String> selectedCodes;

    public LanguageCheckAdapter(Context context, List<Language> languages, ArrayList<String> selectedCodes) {
        // Both lists are kept by reference, so the caller's later edits show after a notify call.
        this.languages = languages;
        this.selectedCodes = selectedCodes;
    }

    @Override
    public LanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LanguageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_language, parent, false));
    }

    @Override
    public void onBindViewHolder(LanguageViewHolder holder, int position) {
        Language language = languages.get(position);
        holder.checkBox.setText(language.getName());
        holder.checkBox.setOnClickListener(new LanguageClickListener(this,language));
        // Recycled rows are reset on every bind: a row is checked only if selectedCodes holds this
        // id and is unchecked otherwise.
        holder.checkBox.setChecked(selectedCodes.contains(language.getId()));
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    class LanguageViewHolder extends RecyclerView.ViewHolder {

        CheckBox checkBox;

        LanguageViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.cbSelectLanguage);
        }
    }
}
