package com.pelnelix.ventures.tm_qing_news.common;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;

/**
 * 圆形头像
 */
public class CropCircleTransformation extends CircleCrop {
}
