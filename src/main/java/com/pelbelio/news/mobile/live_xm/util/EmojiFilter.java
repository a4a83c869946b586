/*
 * InputFilter that walks the inserted text by code point and drops every code point isEmoji flags.
 */
package com.pelbelio.news.mobile.live_xm.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps emoji (characters outside the basic plane, and symbol pictures) out of typed text; the
 * emoticon panel's codes are plain text and pass.
 */
public class EmojiFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        boolean removed = false;
        for (int i = start; i < end; ) {
            // Stepping by charCount keeps a surrogate pair together, so an emoji outside the basic
            // plane is dropped whole.
            int cp = Character.codePointAt(source, i);
            int count = Character.charCount(cp);
            if (isEmoji(cp)) {
                removed = true;
            } else {
                kept.appendCodePoint(cp);
            }
            i += count;
        }
        // Returning null tells Android to accept the source as it is, spans included; a plain
        // string is returned only when something was dropped.
        return removed ? kept.toString() : null;
    }

    private static boolean isEmoji(int cp) {
        return cp > 0xFFFF || (cp >= 0x2600 && cp <= 0x27BF) || cp == 0xFE0F || cp == 0x200D;
    }
}
