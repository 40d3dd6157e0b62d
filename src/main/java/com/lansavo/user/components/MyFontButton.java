/*
 * An AppCompatButton that takes the Roboto_Regular_0 asset font. applyFont runs last in every
 * constructor, after the XML attributes are applied, so the asset face wins.
 */
package com.lansavo.user.components;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.support.v7.widget.AppCompatButton;

public class MyFontButton extends AppCompatButton {

    public MyFontButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont();
    }

    public MyFontButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public MyFontButton(Context context) {
        super(context);
        applyFont();
    }

    /**
     * Nothing is cached: each button loads the font file again.
     */
    public void applyFont() {
        Typeface myTypeface = Typeface.createFromAsset(getContext()
                .getAssets(), "fonts/Roboto_Regular_0.ttf");
        setTypeface(myTypeface);
    }
}
