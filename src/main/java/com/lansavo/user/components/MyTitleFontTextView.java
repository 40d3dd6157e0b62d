/*
 * A TextView in Roboto_Bold, loaded from assets at the end of every constructor, so it replaces
 * any typeface from XML attributes or a style.
 */
package com.lansavo.user.components;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTitleFontTextView extends TextView {

    public MyTitleFontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont();
    }

    public MyTitleFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public MyTitleFontTextView(Context context) {
        super(context);
        applyFont();
    }

    /**
     * Creates a fresh Typeface on each call; nothing is shared between views.
     */
    public void applyFont() {
        Typeface myTypeface = Typeface.createFromAsset(getContext()
                .getAssets(), "fonts/Roboto_Bold.ttf");
        setTypeface(myTypeface);
    }
}
