package com.lansavo.user.model;

/**
 * One invoice line: primary label, secondary detail and tertiary amount. Built locally, not parsed.
 */
public class TripleValue {

    private String primary;

    private String secondary;

    private String tertiary;

    public String getPrimary() {
        return primary;
    }

    public void setPrimary(String primary) {
        this.primary = primary;
    }

    public String getSecondary() {
        return secondary;
    }

    public void setSecondary(String secondary) {
        this.secondary = secondary;
    }

    public String getTertiary() {
        return tertiary;
    }

    public void setTertiary(String tertiary) {
        this.tertiary = tertiary;
    }
}
