package com.zhihu.matisse.filter;

import android.content.Context;
import android.net.Uri;

/**
 * Stand-in for Matisse's pick filter (not served): says why an item can't be picked, or null.
 */
public abstract class Filter {

    /**
     * Matisse's filter takes an Item and returns an IncapableCause.
     */
    public abstract String filter(Context context, Uri item);
}
