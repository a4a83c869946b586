/*
 * Sets a TextView's weight through a shared singleton, deriving the new typeface from the view's
 * current one.
 */
package com.pelnelix.ventures.tools;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * The weight the app's texts are drawn in.
 */
public class TMFontUtil {

    public enum TMFONT_TEXT_STYLE {
        TM_FONT_NORMAL, TM_FONT_MEDIUM, TM_FONT_BOLD
    }

    private static final TMFontUtil INSTANCE = new TMFontUtil();

    public static TMFontUtil getInstance() {
        return INSTANCE;
    }

    public void setTextStyle(Context context, TextView textView, TMFONT_TEXT_STYLE style) {
        // Only TM_FONT_NORMAL maps to Typeface.NORMAL; TM_FONT_MEDIUM and TM_FONT_BOLD both give
        // Typeface.BOLD. The context parameter is not read.
        textView.setTypeface(Typeface.create(textView.getTypeface(),
                style == TMFONT_TEXT_STYLE.TM_FONT_NORMAL ? Typeface.NORMAL : Typeface.BOLD));
    }
}
