/*
 * Opens a news item. navigate classifies it by isAdv and moduleName and records a click event. For
 * anything but an ad it also records a footprint. It then routes ads to the first advert's link,
 * picture sets to the atlas comments page, and everything else to the web page at h5url.
 * Media-account pages are reached by class name, so those helpers do nothing when the classes are
 * absent. All web links go through open.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.pelnelix.ventures.base.TMWebActivity;
import com.pelnelix.ventures.config.TMConstant;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.pojo.AdvertisResp;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.pojo.Star;
import com.pelnelix.ventures.tm_qing_news.ui.TMPhotosCommentsActivity;

/**
 * 打开资讯：按类型（文章、图集、视频、直播、专题、广告）打开对应页面，并记下点击与足迹
 */
public class NavigateUtils {

    /** 列表角标显示的资讯类型 */
    public enum Type {
        VIDEO("视频", R.drawable.tm_qing_news_type_icon),
        PICTURES("图集", R.drawable.tm_qing_news_type_icon),
        LIVE("直播", R.drawable.tm_qing_news_type_icon),
        THEME("专题", R.drawable.tm_qing_news_type_icon),
        AD("广告", R.drawable.tm_qing_news_type_icon);

        /**
         * Text for the list badge; resId is the drawable used with it.
         */
        public final String name;
        public final int resId;

        Type(String name, int resId) {
            this.name = name;
            this.resId = resId;
        }
    }

    /** 普通文章返回 null */
    public static Type getNavigateType(Information information) {
        // isAdv takes priority over moduleName, so an advert of any module is Type.AD.
        if (information == null) {
            return null;
        }
        if (information.isAdv == 1) {
            return Type.AD;
        }
        if ("fcvideo".equals(information.moduleName)) {
            return Type.VIDEO;
        } else if ("fcatlas".equals(information.moduleName)) {
            return Type.PICTURES;
        } else if ("fslive".equals(information.moduleName)) {
            return Type.LIVE;
        } else if ("fcinformation_theme".equals(information.moduleName)) {
            return Type.THEME;
        }
        return null;
    }

    public static void navigate(Context context, Information information) {
        if (context == null || information == null) {
            return;
        }
        Type type = getNavigateType(information);
        // The click is recorded before the target is checked, even when opening later only shows a
        // toast.
        GSEventManager.getInstance(context).itemClickEvent((int) information.informationId, information.informationTitle);
        if (type != Type.AD) {
            Star star = new Star();
            star.title = information.informationTitle;
            star.thumbnail = information.thumbnail;
            star.h5url = information.h5url;
            // Themes are recorded with kind 2; every other non-ad item with 1.
            int fc = "fcinformation_theme".equals(information.moduleName) ? 2 : 1;
            if (type == Type.PICTURES) {
                // Picture sets go to the picture footprint list; everything else goes to the news
                // list.
                FootprintUtils.addPicFootprint(star, (int) information.informationId, context, fc, information.informationTitle, information.h5url);
            } else {
                FootprintUtils.addNewsFootprint(star, (int) information.informationId, context, fc, information.informationTitle, information.h5url);
            }
        }
        // An ad without adverts falls through to the last branch and is opened by its h5url.
        if (type == Type.AD && information.advertisResps != null && !information.advertisResps.isEmpty()) {
            navigate2Ad(context, information.advertisResps.get(0));
        } else if (type == Type.PICTURES) {
            // The app id is always 1 here.
            navigate2Pic(context, (int) information.informationId, 1);
        } else {
            navigate2H5(context, information.informationTitle, null, information.h5url, information.thumbnail, (int) information.informationId);
        }
    }

    public static void navigate2Ad(Context context, AdvertisResp advertisResp) {
        // With no advert or no link, nothing opens and nothing is shown.
        if (advertisResp == null || TextUtils.isEmpty(advertisResp.getLinkUrl())) {
            return;
        }
        open(context, advertisResp.getLinkUrl());
    }

    /** 图集页面：图集与其评论 */
    public static void navigate2Pic(Context context, int informationId, int appId) {
        // The address is BASE_URL plus the atlas path with both ids as query values. For example,
        // id 42 and app 1 give BASE_URL/fcinformation/Atlas/page?information_id=42&app_id=1.
        TMPhotosCommentsActivity.start(context, informationId,
                TMServerConfig.BASE_URL + "/fcinformation/Atlas/page?information_id=" + informationId + "&app_id=" + appId);
    }

    public static void navigate2H5(Context context, String title, String summary, String url, String thumbnail, int id) {
        // An empty link shows a toast instead of opening anything. Only url is used to open the
        // page.
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showToast(context, "内容不存在");
            return;
        }
        open(context, url);
    }

    /** 媒体号的发布页（文章、问答、图集……），classType 为其发布类型 */
    public static void navigateMedia(Context context, String classType) {
        // Media posts and live posts share one activity, told apart by class_type and, for live,
        // by matrix_id.
        Intent intent = matrixIntent(context, "PostMediaActivity");
        if (intent == null) return;
        intent.putExtra("class_type", classType);
        context.startActivity(intent);
    }

    /** 发起直播 */
    public static void navigateLive(Context context, String classType, int matrixId) {
        Intent intent = matrixIntent(context, "PostMediaActivity");
        if (intent == null) return;
        intent.putExtra("class_type", classType);
        intent.putExtra("matrix_id", matrixId);
        context.startActivity(intent);
    }

    /** 发布图集 */
    public static void navigatePic(Context context) {
        // Atlas_type is the class_type value for picture sets.
        navigateMedia(context, "Atlas_type");
    }

    /** 拍短视频 */
    public static void navigateShort(Context context) {
        Intent intent = matrixIntent(context, "CreateShortVideoActivity");
        if (intent != null) context.startActivity(intent);
    }

    /** 媒体号入驻（认证） */
    public static void navigateAsset(Context context) {
        Intent intent = matrixIntent(context, "MediaAttestActivity");
        if (intent != null) context.startActivity(intent);
    }

    /** 我的稿件 */
    public static void navigateManuscript(Context context) {
        Intent intent = matrixIntent(context, "ManuscriptActivity");
        if (intent != null) context.startActivity(intent);
    }

    /** 媒体号的个人主页 */
    public static void navigatePersonMatrix(Context context, int matrixId) {
        Intent intent = matrixIntent(context, "PersonalMatrixActivity");
        if (intent == null) return;
        intent.putExtra("matrix_id", matrixId);
        context.startActivity(intent);
    }

    /** 媒体号模块的页面按类名找；模块不在时记下异常，不跳转 */
    private static Intent matrixIntent(Context context, String activity) {
        try {
            // Looked up by full name so the media classes are not referenced at compile time.
            // These intents get no NEW_TASK flag, so their helpers need an Activity context.
            return new Intent(context, Class.forName("com.ixnevex.matrixnum.ui.activity." + activity));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void open(Context context, String url) {
        Intent intent = new Intent(context, TMWebActivity.class);
        intent.putExtra(TMConstant.BundleParams.LOAD_URL, url);
        // Starting an activity from a non-Activity context, such as the application, requires
        // NEW_TASK; from an Activity, the page opens in that Activity's task.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
