/* Stand-in for the ingxin devkit's QuickDrawable (the maker's kit, not served): a rounded solid shape. */
package me.ingxin.android.devkit;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class QuickDrawable {

    private final GradientDrawable drawable = new GradientDrawable();

    public QuickDrawable corner(float radius) {
        drawable.setCornerRadius(radius);
        return this;
    }

    public QuickDrawable color(int color) {
        drawable.setColor(color);
        return this;
    }

    public Drawable build() {
        return drawable;
    }
}
