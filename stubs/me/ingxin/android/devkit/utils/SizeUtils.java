/* Stand-in for the ingxin devkit's SizeUtils (the maker's kit, not served): dp to px. */
package me.ingxin.android.devkit.utils;

import android.content.Context;

public final class SizeUtils {

    private SizeUtils() {
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
