/*
 * Banner asks a subclass for each page's ImageView through createImageView, then fills it through
 * displayImage with the element at that page's index in its image list.
 */
package com.xw.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Shows one of a banner's images (whatever was handed to setImages) in its page's view.
 */
public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);

    /**
     * By default each page crops its image to fill the pager; override this to change the view or
     * its scaling.
     */
    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
