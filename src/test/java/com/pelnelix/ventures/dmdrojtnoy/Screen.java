/*
 * Helpers that read a screen for tests and the start command: its visible texts in view-tree
 * order, the first view with a given text, and a PNG drawing of an activity's window. All of them
 * walk the view tree depth-first from a root view.
 */
package com.pelnelix.ventures.dmdrojtnoy;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** What a screen shows: its visible texts, and a PNG of its window. */
public final class Screen {

    private Screen() {
    }

    public static String text(Activity activity) {
        return text(activity.getWindow().getDecorView());
    }

    /**
     * Returns one line per visible TextView with non-empty text, in depth-first order; buttons are
     * TextViews, so their labels appear too.
     */
    public static String text(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A view that is INVISIBLE or GONE stops the walk, so none of its descendants are read
        // even if they are themselves visible.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) out.append(text).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    /** The first view under root whose text is text, or null. */
    public static View withText(View root, String text) {
        // Unlike text(), this ignores visibility, so it can return a hidden view; the match is
        // exact, not a substring.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    public static void savePng(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        // Clamped to at least 1 because Bitmap.createBitmap rejects zero sizes, which a window
        // that was never laid out would report.
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
