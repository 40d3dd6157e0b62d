/*
 * A language entry parsed by Gson. selected is the only field with a setter, and it starts false
 * when the JSON has no selected key.
 */
package com.lansavo.user.model;

import com.google.gson.annotations.SerializedName;

/**
 * A language a driver may speak.
 */
public class Language {

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("selected")
    private boolean selected;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
