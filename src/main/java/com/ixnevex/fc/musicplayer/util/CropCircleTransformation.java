package com.ixnevex.fc.musicplayer.util;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;

/**
 * Crops the floating control's cover to a circle (Glide's own circle crop).
 */
public class CropCircleTransformation extends CircleCrop {
}
