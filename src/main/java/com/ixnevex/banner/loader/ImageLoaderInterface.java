/*
 * Banner first calls createImageView, then calls displayImage with that view and the image object
 * at that position.
 */
package com.ixnevex.banner.loader;

import android.content.Context;
import android.view.View;

/** Makes a banner page's view and loads one image into it. */
public interface ImageLoaderInterface<T extends View> {

    void displayImage(Context context, Object path, T imageView);

    T createImageView(Context context);
}
