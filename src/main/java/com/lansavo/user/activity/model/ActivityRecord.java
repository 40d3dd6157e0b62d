/*
 * Holds a name, a count and a label; the fields are package-private and can be set only through
 * setters.
 */
package com.lansavo.user.activity.model;

public class ActivityRecord {
    String name;
    int count;

    public void setName(String name) {
        this.name = name;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    String label;

    public void setCount(int count) {
        this.count = count;
    }


}
