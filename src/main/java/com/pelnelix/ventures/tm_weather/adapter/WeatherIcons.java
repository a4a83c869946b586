/*
 * Turns a weather code into a drawable resource id by name.
 */
package com.pelnelix.ventures.tm_weather.adapter;

import android.content.Context;

/**
 * The icon of a weather code: the mipmap "w&lt;code&gt;", or none (0).
 */
final class WeatherIcons {

    private WeatherIcons() {
    }

    /**
     * Code "1" looks up mipmap w1; a null code looks up "wnull".
     */
    static int of(Context context, String img) {
        return context.getResources().getIdentifier("w" + img, "mipmap", context.getPackageName());
    }
}
