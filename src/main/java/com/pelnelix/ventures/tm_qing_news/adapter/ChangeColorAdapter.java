/*
 * Banner adapter base that reports a page's main color by averaging the bitmap shown in its
 * banner_image view.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.ingxin.android.banner.Adapter;
import com.pelnelix.ventures.tm_qing_news.R;

/**
 * 能给出页面主色的轮播适配器：取页面图片（banner_image）的平均色，翻页时用于改变背景
 */
public abstract class ChangeColorAdapter<T> extends Adapter<T> {

    /** 图片未载入时为 defaultColor */
    public int getColor(View page, int defaultColor) {
        // Any missing link in the chain returns defaultColor: no page, no image view, a drawable
        // that is not a bitmap, or no bitmap.
        ImageView image = page == null ? null : page.findViewById(R.id.banner_image);
        Drawable drawable = image == null ? null : image.getDrawable();
        if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null) {
            return defaultColor;
        }
        // Scaling to 1x1 with filtering blends the whole picture into one pixel. OR-ing 0xFF000000
        // forces full opacity, so a transparent image still gives an opaque color.
        Bitmap one = Bitmap.createScaledBitmap(((BitmapDrawable) drawable).getBitmap(), 1, 1, true);
        return one.getPixel(0, 0) | 0xFF000000;
    }
}
