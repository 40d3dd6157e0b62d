/*
 * Click handler bound to one language row; each tap inverts that Language's selected flag, so two
 * taps restore the first state.
 */
package com.lansavo.user.adapter;

import android.view.View;

import com.lansavo.user.model.Language;

class LanguageClickListener implements View.OnClickListener {
    final LanguageCheckAdapter adapter;
    final Language language;
    LanguageClickListener(LanguageCheckAdapter adapter, Language language) {
        this.adapter = adapter;
        this.language = language;
    }

    @Override
    public void onClick(View v) {
        language.setSelected(!language.isSelected());
    }
}
