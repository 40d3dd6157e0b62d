/*
 * EditText that renders in the bundled Roboto regular font. Each constructor, whether used from
 * code or from XML inflation, calls applyFont after super, so every instance gets the font.
 */
package com.lansavo.user.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

public class CustomEditTextRegular extends android.support.v7.widget.AppCompatEditText {

    public CustomEditTextRegular(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont();
    }

    public CustomEditTextRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public CustomEditTextRegular(Context context) {
        super(context);
        applyFont();
    }

    public void applyFont() {
        // Each call reads the font asset again; nothing is cached between views.
        Typeface myTypeface = Typeface.createFromAsset(getContext()
                .getAssets(), "fonts/Roboto_Regular_0.ttf");
        setTypeface(myTypeface);
    }
}
