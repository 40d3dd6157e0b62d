/*
 * Gson maps success and the languages list. getLanguages returns the list held in the field, which
 * is null when the key is absent.
 */
package com.lansavo.user.response;

import com.google.gson.annotations.SerializedName;
import com.lansavo.user.model.Language;
import java.util.List;

/**
 * Reply of the language list.
 */
public class LanguageResponse {

    @SerializedName("success")
    private boolean success;

    @SerializedName("languages")
    private List<Language> languages;

    public boolean isSuccess() {
        return success;
    }

    public List<Language> getLanguages() {
        return languages;
    }
}
