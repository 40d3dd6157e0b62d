package com.lansavo.user.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The round progress spinner shown over the profile picture while it loads; a plain circular
 * ProgressBar.
 */
public class CustomCircularProgressView extends ProgressBar {

    public CustomCircularProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomCircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomCircularProgressView(Context context) {
        super(context);
    }
}
