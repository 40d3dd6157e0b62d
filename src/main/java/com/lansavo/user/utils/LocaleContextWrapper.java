/*
 * Applies an app language to a context's resources before the context is used. When no language is
 * stored, it falls back to the device language or "fr" and records that choice in SessionManager.
 * It always returns a fresh wrapper around the given context, whether or not the configuration
 * changed.
 */
package com.lansavo.user.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.TextUtils;

import com.lansavo.user.R;

import java.util.Locale;

public class LocaleContextWrapper extends ContextWrapper {

    public LocaleContextWrapper(Context context) {
        super(context);
    }

    public static ContextWrapper wrapWithLocale(Context context,String language){
        Resources resources = context.getResources();

        Configuration configuration = resources.getConfiguration();
        Locale currentLocale = configuration.locale;

        if(!currentLocale.getLanguage().equals(language)) {

            // A null or empty language also reaches this branch, because equals fails on it. The
            // device language is used only if it appears in R.array.language_code: a listed device
            // language of es gives es, while an unlisted one gives fr.
            if(TextUtils.isEmpty(language)){
                language = "fr";

                TypedArray languageStrings = context.getResources().obtainTypedArray(R.array.language_code);
                for(int index=0;index<languageStrings.length();index++) {
                    if (TextUtils.equals(languageStrings.getString(index), currentLocale.getLanguage())) {
                        System.out.println("System Language###"+currentLocale.getLanguage());
                        language = currentLocale.getLanguage();
                    }
                }
                SessionManager.getInstance(context).setLanguage(language);
            }

            Locale newLocale = new Locale(language);
            Locale.setDefault(newLocale);
            configuration.locale = newLocale;
            configuration.setLayoutDirection(newLocale);
            resources.updateConfiguration(configuration,resources.getDisplayMetrics());
        }
        return new LocaleContextWrapper(context);
    }
}
