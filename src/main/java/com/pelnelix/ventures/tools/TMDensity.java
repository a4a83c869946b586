/*
 * Converts dp to whole pixels, adding 0.5 before the cast so the result rounds: 10 dp at density
 * 1.5 gives 15.
 */
package com.pelnelix.ventures.tools;

import android.content.Context;

/**
 * Density conversions.
 */
public class TMDensity {

    public static int dipToPx(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
