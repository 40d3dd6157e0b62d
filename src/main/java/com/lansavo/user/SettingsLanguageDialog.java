package com.lansavo.user;

import android.content.Context;
import android.text.TextUtils;

import com.lansavo.user.components.ContentSelector;
import com.lansavo.user.utils.AppLog;

/**
 * Language picker dialog.
 * Updates the app language if changed, saves the preference, and restarts app flow if needed.
 */
class SettingsLanguageDialog extends ContentSelector
{
    final SettingActivity_User settingsActivity;

    SettingsLanguageDialog(SettingActivity_User settingsActivity, Context context)
    {
        super(context);
        this.settingsActivity = settingsActivity;
    }

    @Override
    public void onContentSelected(String title, String value)
    {
        settingsActivity.languageText.setText(title);

        // To crosscheck language is changed

        if (!TextUtils.equals(settingsActivity.preferences.getSavedLanguage(), value))
        {
            // Language is updated
            AppLog.logInfo(settingsActivity.TAG, value);
            // The language is saved before the restart so the splash flow starts with it. Picking
            // the current language only updates the label.
            settingsActivity.preferences.setSavedLanguage(value);

            // finishAffinity closes every activity in this task before the splash screen starts.
            settingsActivity.finishAffinity();
            settingsActivity.navigateToSplash();
        }
        // Dismiss dialog

        dismiss();
    }
}
