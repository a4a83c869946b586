/*
 * Routes a tapped item to a screen chosen by its type field. Community posts open
 * MicroDetailsActivity with the id widened to a long. Banners with an account id open that
 * account's page. Everything else goes through openH5 to MatrixH5Activity, which refuses an empty
 * URL with a toast. All starts pass through start, which adds FLAG_ACTIVITY_NEW_TASK whenever the
 * context is not an Activity.
 */
package com.ixnevex.matrixnum.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixnevex.matrixnum.bean.BannerResp;
import com.ixnevex.matrixnum.bean.ManusItems;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.ui.activity.EditMediaActivity;
import com.ixnevex.matrixnum.ui.activity.MicroDetailsActivity;
import com.ixnevex.matrixnum.ui.activity.MicrographicsActivity;
import com.ixnevex.matrixnum.ui.activity.PushShortActivity;
import com.ixnevex.matrixnum.ui.activity.PersonalMatrixActivity;
import com.ixnevex.matrixnum.ui.web.MatrixH5Activity;

/**
 * Where a tapped item of the module leads: a community post to its detail screen, everything else
 * (articles, videos, picture sets, questions, lives, banners, ads) to the module's H5 page.
 */
public class JumpUtils {

    /** Content types as the server gives them. */
    public static final int TYPE_ARTICLE = 1;
    public static final int TYPE_ATLAS = 2;
    public static final int TYPE_VIDEO = 4;
    public static final int TYPE_LIVE = 10;
    public static final int TYPE_QA = 11;
    public static final int TYPE_COMMUNITY = 12;
    /** A manuscript's short video (拍客). */
    public static final int TYPE_SHORT = 10;

    public static void Jump2Details(Context context, Matrixlist item) {
        if (context == null || item == null) return;
        if (item.type == TYPE_COMMUNITY) {
            // The detail screen reads "mic_id" as a long, so the int plate_id is widened here.
            start(context, new Intent(context, MicroDetailsActivity.class).putExtra("mic_id", (long) item.plate_id));
        } else if (item.type == TYPE_QA) {
            Jump2QaH5(context, item.title, item.url, item.thumbnail);
        } else if (item.type == TYPE_LIVE) {
            Jump2Live(context, item.url);
        } else {
            // An external URL wins over the item's own URL when present. The first of the
            // comma-separated thumbnails becomes the share image.
            openH5(context, item.title, TextUtils.isEmpty(item.extUrl) ? item.url : item.extUrl, item.title, firstImage(item.thumbnail), item.plate_id);
        }
    }

    public static void Jump2Live(Context context, String url) {
        openH5(context, "直播", url, null, null, 0);
    }

    public static void Jump2QaH5(Context context, String question, String url, String image) {
        openH5(context, question, url, question, image, 0);
    }

    public static void Jump2TMNewsAdH5(Context context, String title, String externalUrl, String resourceUrl) {
        openH5(context, title, externalUrl, title, resourceUrl, 0);
    }

    public static void bannerJump(Context context, BannerResp banner) {
        if (banner == null) return;
        // A positive matrixId means the banner points to an account. Zero or less falls through to
        // the banner's web page.
        if (banner.matrixId > 0) {
            start(context, new Intent(context, PersonalMatrixActivity.class).putExtra("matrix_id", banner.matrixId));
        } else {
            openH5(context, banner.title, banner.url, banner.title, banner.img, banner.contentId);
        }
    }

    /** The live module's short-video player, opened by name, starting at the video given. */
    static final String SHORT_VIDEO_PLAYER = "com.pelbelio.news.mobile.live_xm.video.VideoDyItem2Activity";

    /**
     * Plays a short video of a list (its kind, order, account and page) in the short-video player,
     * which pages on through the plate it is given: the 拍客 column's (its content type, TYPE_SHORT).
     */
    public static void Jump2ShortList(Context context, int videoId, int mediaCls, int type, int matrixId, int page) {
        // The player is named by class string, so this module needs no compile-time link to it.
        // The id list holds only this video at index 0, and the other extras tell the player which
        // list to page through.
        Intent intent = new Intent().setClassName(context, SHORT_VIDEO_PLAYER)
                .putExtra("video_ids_array", new int[]{videoId})
                .putExtra("video_current", 0)
                .putExtra("plate_id", TYPE_SHORT)
                .putExtra("media_cls", mediaCls)
                .putExtra("type", type)
                .putExtra("matrix_id", matrixId)
                .putExtra("page", page);
        // resolveActivity returns null when no such player exists in the app, so a toast is shown
        // instead of letting startActivity fail.
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            UITools.toastShowLong(context, "跳转失败");
            return;
        }
        start(context, intent);
    }

    /** A manuscript opens as the content it became. */
    public static void navigate2Details(Context context, ManusItems item) {
        // Unlike Jump2Details, this method does not check item or context for null.
        if (item.type == TYPE_COMMUNITY) {
            start(context, new Intent(context, MicroDetailsActivity.class).putExtra("mic_id", (long) item.content_id));
        } else {
            openH5(context, item.title, item.url, item.title, item.img, item.content_id);
        }
    }

    /** A manuscript is edited on the publish screen of its type. */
    public static void navigateEdit(Context context, ManusItems item) {
        // Community posts and short videos each have their own publish screen. All other types
        // share EditMediaActivity, which learns which editor to show from "class_type".
        if (item.type == TYPE_COMMUNITY || item.type == TYPE_SHORT) {
            Class<?> screen = item.type == TYPE_COMMUNITY ? MicrographicsActivity.class : PushShortActivity.class;
            start(context, new Intent(context, screen).putExtra("content_id", item.content_id));
            return;
        }
        String classType;
        if (item.type == TYPE_VIDEO) classType = EditMediaActivity.VIDEO_TYPE;
        else if (item.type == TYPE_ATLAS) classType = EditMediaActivity.ATLAS_TYPE;
        else classType = EditMediaActivity.ARTICLE_TYPE;
        start(context, new Intent(context, EditMediaActivity.class).putExtra("class_type", classType)
                .putExtra("content_id", item.content_id));
    }

    private static void openH5(Context context, String title, String url, String description, String thumbnail, int infoId) {
        if (context == null) return;
        // An empty or null URL is reported instead of opening a blank page.
        if (TextUtils.isEmpty(url)) {
            UITools.toastShowLong(context, "链接不存在");
            return;
        }
        Intent intent = new Intent(context, MatrixH5Activity.class)
                .putExtra("TITLE", title)
                .putExtra("LOAD_URL", url)
                .putExtra("DESCRIPTION", description)
                .putExtra("THUMBNAIL", thumbnail)
                .putExtra("info_id", infoId);
        start(context, intent);
    }

    private static String firstImage(String images) {
        // e.g. "a.jpg,b.jpg" gives "a.jpg"; null or empty input gives null.
        return TextUtils.isEmpty(images) ? null : images.split(",")[0];
    }

    private static void start(Context context, Intent intent) {
        // Starting an activity from a non-Activity context such as the application needs a new
        // task, or startActivity throws.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
