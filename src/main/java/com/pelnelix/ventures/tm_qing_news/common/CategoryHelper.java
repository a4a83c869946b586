/*
 * Maps a channel to the Fragment that shows it and builds that fragment with the channel's
 * arguments. getFragmentName picks a class name from typeName. newInstance prefers a fragmentName
 * set on the channel, then instantiates the class by reflection, so pages from modules not linked
 * into the app fall back to the plain news list.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.pelnelix.ventures.base.TMWebFragment;
import com.pelnelix.ventures.config.TMConstant;
import com.pelnelix.ventures.tm_qing_news.pojo.PCategory;
import com.pelnelix.ventures.tm_qing_news.ui.TMNewsNoLazyPageFragment;

/**
 * 频道对应的页面：按频道类型取 Fragment 类名，并创建带参数的实例
 */
public class CategoryHelper {

    /**
     * The checks run in this order and the first match wins. Unknown types, including a null
     * typeName, get the news list page.
     */
    public static String getFragmentName(PCategory.Category c) {
        if ("regionalRecommend".equals(c.typeName)) {
            return "com.pelnelix.ventures.tm_qing_news.ui.LocationTrackFragment";
        } else if (NewsUtils.isLiveFuc(c)) {
            return "com.pelbelio.news.mobile.live_xm.LiveListFragment";
        } else if (NewsUtils.isMatrix(c)) {
            return "com.ixnevex.matrixnum.ui.MatrixFragment";
        } else if (NewsUtils.isShortVideo(c)) {
            return "com.ixnevex.matrixnum.ui.ShortVideoListFragment";
        } else if ("video".equals(c.typeName)) {
            return "com.pelnelix.ventures.tm_qing_news.ui.VideoWrapFragment";
        } else if ("h5".equals(c.typeName)) {
            return TMWebFragment.class.getName();
        }
        return TMNewsNoLazyPageFragment.class.getName();
    }

    /** 频道页面；类不在本应用中时用资讯列表页 */
    public static Fragment newInstance(Context context, PCategory.Category c, String type) {
        // An explicit fragmentName overrides the type mapping.
        String name = TextUtils.isEmpty(c.fragmentName) ? getFragmentName(c) : c.fragmentName;
        Bundle bundle = new Bundle();
        // Every page receives the same four arguments whatever its class.
        bundle.putInt("plate_id", c.plateId);
        bundle.putString("title", c.plateName);
        bundle.putString("type", type);
        bundle.putString(TMConstant.BundleParams.LOAD_URL, c.url);
        Fragment fragment;
        // The web page is built through its own factory instead of by reflection, and it returns
        // before the setArguments below.
        if (TMWebFragment.class.getName().equals(name)) {
            return TMWebFragment.newInstance(bundle);
        }
        try {
            // Requires a public no-argument constructor. A missing class, a failing constructor,
            // or a class that is not a Fragment all land in the catch and give the news list.
            fragment = (Fragment) Class.forName(name).newInstance();
        } catch (Exception e) {
            fragment = new TMNewsNoLazyPageFragment();
        }
        fragment.setArguments(bundle);
        return fragment;
    }
}
