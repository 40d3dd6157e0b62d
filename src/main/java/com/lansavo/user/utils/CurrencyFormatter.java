/*
 * Builds currency NumberFormats by pairing the user's language from SessionManager with a country
 * found by searching platform locales for the requested currency. One shared instance caches the
 * last matched currency, its country and the resulting Locale, so a repeated currency skips the
 * search.
 */
package com.lansavo.user.utils;

import android.content.Context;
import android.text.TextUtils;

import java.text.NumberFormat;
import java.util.Locale;

/*
 * CurrencyFormatter - formats amounts for a given currency code
 * */

public class CurrencyFormatter {

    private SessionManager preferences;
    private Locale locale;
    private static CurrencyFormatter instance;
    private String currencyCode = "";
    private String countryCode = "US";
    private String languageCode= "en";

    private CurrencyFormatter(Context context) {
        this.preferences = SessionManager.getInstance(context);
    }

    public static CurrencyFormatter getInstance(Context context){
        if(instance==null)
            instance = new CurrencyFormatter(context);

        return instance;
    }

    public NumberFormat getCurrencyFormat(String currency) {

        // An empty currency returns at once with the cached locale or the en_US default, and skips
        // the language refresh below.
        if (TextUtils.isEmpty(currency)) {
            if(locale==null)
                locale = new Locale(languageCode,countryCode);

            return NumberFormat.getCurrencyInstance(locale);
        }else if (!TextUtils.equals(currencyCode, currency)) {
            Locale countryLocale = null;

            // The first available locale whose default currency equals the requested code wins. If
            // none matches, currencyCode is left unchanged, so the next call searches again and
            // the old country is kept.
            for (Locale locale : NumberFormat.getAvailableLocales()) {
                String code = NumberFormat.getCurrencyInstance(locale).getCurrency().getCurrencyCode();
                if (TextUtils.equals(currency, code)) {
                    currencyCode = currency;
                    countryLocale = locale;
                    break;
                }
            }

            /*
             * Locale strings look like language_COUNTRY,
             * e.g. es_US
             * */

            if(countryLocale!=null) {
                String locale = countryLocale.toString();
                // The country is the last piece after splitting on underscores; for example, a
                // match of de_DE yields DE, which with language en gives en_DE.
                if (locale.contains("_")) {
                    String[] localeSplits = locale.split("_");
                    if (localeSplits.length > 0) countryCode = localeSplits[localeSplits.length - 1];
                } else {
                    countryCode = locale;
                }
            }

            this.locale = new Locale(languageCode,countryCode);

        }

        // The language is re-read on every non-empty call, so a language change in settings
        // applies without clearing the cache.
        if(!TextUtils.equals(languageCode,preferences.getLanguage())){
            languageCode = preferences.getLanguage();
            locale = new Locale(languageCode,countryCode);
        }

        return  NumberFormat.getCurrencyInstance(locale);
    }

}
