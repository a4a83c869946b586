/*
 * Wires up the module's lists and config. initConfig fetches the config through the devkit and
 * stores it in AppConfiger, where hookShare later reads it for the share picture. registerVideo
 * maps each VideoItem to one of nine binders by its advert flag, type and list_style, using STYLES
 * for the index. The record methods only write TMLog lines. hookShare also raises the server's
 * forward_num and the item's local count.
 */
package com.pelbelio.news.mobile.live_xm.video.utils;

import android.content.Context;
import android.text.TextUtils;

import com.pelbelio.news.mobile.live_xm.audio.viewbinder.AudioAlbumBinder;
import com.pelbelio.news.mobile.live_xm.audio.viewbinder.AudioListBinder;
import com.pelbelio.news.mobile.live_xm.common.AppConfiger;
import com.pelbelio.news.mobile.live_xm.new_live.viewbinder.Live2BigBinder;
import com.pelbelio.news.mobile.live_xm.pojo.AlbumHeadResp;
import com.pelbelio.news.mobile.live_xm.pojo.Live2Details;
import com.pelbelio.news.mobile.live_xm.pojo.VideoItem;
import com.pelbelio.news.mobile.live_xm.util.IncVideoUtils;
import com.pelbelio.news.mobile.live_xm.video.pojo.VideoTitle;
import com.pelbelio.news.mobile.live_xm.pojo.VideoPlateResult;
import com.pelbelio.news.mobile.live_xm.video.viewbinder.AudioCardViewBinder;
import com.pelbelio.news.mobile.live_xm.video.viewbinder.VideoAdBigBinder;
import com.pelbelio.news.mobile.live_xm.video.viewbinder.VideoBannerBinder;
import com.pelbelio.news.mobile.live_xm.video.viewbinder.VideoCardViewBinder;
import com.pelbelio.news.mobile.live_xm.video.viewbinder.VideoFullSreenBinder;
import com.pelbelio.news.mobile.live_xm.video.viewbinder.VideoRoundCardViewBinder;
import com.pelbelio.news.mobile.live_xm.video.viewbinder.VideoSmallBinder;
import com.pelbelio.news.mobile.live_xm.video.viewbinder.VideoTitleBinder;
import com.pelbelio.news.mobile.live_xm.video.viewbinder.VideoTitleOutViewBinder;
import com.pelnelix.ventures.devkit.ServerConfig;
import com.pelnelix.ventures.devkit.TmDevkit;
import com.pelnelix.ventures.devkit.pojo.AppConfig;
import com.pelnelix.ventures.log.TMLog;
import com.pelnelix.ventures.share.bean.TMLinkShare;
import com.pelnelix.ventures.share.util.TMShareUtil;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * The video and live module's set-up: its config, the binders of its lists, and its statistics.
 */
public class VideoUtils {

    private static final String TAG = "VideoUtils";

    /** Readies the devkit the module's config comes through. */
    public static void initModule(Context context) {
        TmDevkit.init(context);
    }

    /** Fetches the app config, keeps it for the module (AppConfiger) and answers on the main thread. */
    public static Disposable initConfig(Context context, ConfigCallBack callBack) {
        // The pending request keeps only the application context, so a closing caller's activity
        // is not held until the answer arrives.
        Context app = context.getApplicationContext();
        // This ServerConfig is the devkit's, not the module's util.ServerConfig of the same name.
        return ServerConfig.getAppConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(appConfig -> {
                    // The callback gets the config read back from AppConfiger, not the fetched
                    // one. When the fetched config is null, nothing is saved and the callback gets
                    // whatever AppConfiger held before.
                    saveConfig(app, appConfig.config);
                    callBack.onSuccess(AppConfiger.getInstance().getConfig(app));
                }, throwable -> {
                    throwable.printStackTrace();
                    // On failure nothing is saved or changed in AppConfiger.
                    callBack.onFailder();
                });
    }

    private static void saveConfig(Context context, com.pelnelix.ventures.devkit.pojo.AppConfig.Config config) {
        // A null config never overwrites the stored one.
        if (config != null) {
            AppConfiger.getInstance().saveConfig(context, config);
        }
    }

    /** A live in a list: its big card. */
    public static void registerLive(MultiTypeAdapter adapter) {
        adapter.register(Live2Details.class, new Live2BigBinder());
    }

    /** A section header with its "more" link. */
    public static void registerTitle(MultiTypeAdapter adapter) {
        adapter.register(VideoTitle.class, new VideoTitleBinder());
    }

    /**
     * The style names of a plate's list, in the order of registerVideo's binders after the advert
     * ("list": the audio list's row, of any type); the album cell and the audio card follow them.
     */
    private static final java.util.List<String> STYLES = java.util.Arrays.asList("card", "small", "title_out", "full", "round", "list");

    /**
     * A plate's list: its carousel, and each item in it: an advert in its big picture, an album
     * entry (type 3) in its album cell and an audio (type 2) in its audio card, unless in the list
     * style's row; else in its list style's card. The audio card's play button goes to the list's
     * audioCardListener.
     */
    public static void registerVideo(MultiTypeAdapter adapter, AudioCardViewBinder.AudioCardListener audioCardListener) {
        // The carousel row is a VideoPlate, which the list adds as its first item.
        adapter.register(VideoPlateResult.VideoPlate.class, new VideoBannerBinder());
        // The linker's return value is a position in this .to() list: 0 is the advert, 1 to 6
        // follow STYLES (card 1, small 2, title_out 3, full 4, round 5, list 6), 7 is the album
        // cell and 8 is the audio card. A new style must go into STYLES and into this list at the
        // same place.
        adapter.register(VideoItem.class)
                .to(new VideoAdBigBinder(), new VideoCardViewBinder(), new VideoSmallBinder(), new VideoTitleOutViewBinder(),
                        new VideoFullSreenBinder(), new VideoRoundCardViewBinder(), new AudioListBinder(),
                        new AudioAlbumBinder(), new AudioCardViewBinder(audioCardListener))
                .withLinker((position, item) -> {
                    // The "list" style wins over type, so album entries and audio in that style
                    // get the audio list row.
                    boolean row = "list".equals(item.getList_style());
                    // Adverts always take the big picture, whatever their style or type.
                    if (item.getIs_adv() == 1) {
                        return 0;
                    } else if (!row && item.getType() == 3) {
                        // 1 + 6 = 7, the album cell.
                        return 1 + STYLES.size();
                    } else if (!row && item.getType() == 2) {
                        // 2 + 6 = 8, the audio card.
                        return 2 + STYLES.size();
                    }
                    // An unknown or null style gives indexOf -1, clamped to 0, so it gets the
                    // default card at 1; "small" gives 1 + 1 = 2.
                    return 1 + Math.max(0, STYLES.indexOf(item.getList_style()));
                });
    }

    /** Records that an item was shown. */
    public static void trackShow(int id, String type) {
        // Recorded only as a TMLog info line under TAG, like the other record methods below.
        TMLog.i(TAG, "show " + type + " " + id);
    }

    /** Records a finished share to a platform. */
    public static void share(int id, String platform, String type) {
        TMLog.i(TAG, "share " + type + " " + id + " to " + platform);
    }

    /** Records that a detail page (uuid) was opened. */
    public static void trackShowDetails(int id, String type, String uuid) {
        TMLog.i(TAG, "show details " + type + " " + id + " " + uuid);
    }

    /** Records that the detail page opened with uuid was closed. */
    public static void disDetails(int id, String type, String uuid) {
        TMLog.i(TAG, "dismiss details " + type + " " + id + " " + uuid);
    }

    /** Records a comment sent on an item. */
    public static void addComment(int id, String type) {
        TMLog.i(TAG, "comment " + type + " " + id);
    }

    /**
     * Shares a video's (or audio's) page link; a finished share counts on the server (forward_num)
     * and is recorded.
     */
    public static void hookShare(Context context, VideoItem item, String type) {
        if (item == null) {
            return;
        }
        // When no config is stored or it has no shareLogo, the thumb falls back to the video's
        // image.
        AppConfig.Config config = AppConfiger.getInstance().getConfig(context);
        TMLinkShare share = new TMLinkShare();
        share.setTitle(item.getVideo_title());
        // An empty intro falls back to the title, so the share always has a description.
        share.setDescription(TextUtils.isEmpty(item.getVideo_intro()) ? item.getVideo_title() : item.getVideo_intro());
        share.setThumb(config != null && !TextUtils.isEmpty(config.shareLogo) ? config.shareLogo : item.getVideo_img());
        share.setUrl(item.getShare_url());
        // Only the application context is used once the share completes, since that can happen
        // after the calling page has closed.
        Context app = context.getApplicationContext();
        TMShareUtil.getInstance(context).shareLink(share, new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // The server's forward_num is raised, and the item's forwardNumFront goes up by
                // one with it.
                IncVideoUtils.incVideoScan(app, item.getVideo_id(), "forward_num");
                item.forwardNumFront++;
                // The record names the platform the share went to.
                share(item.getVideo_id(), platform.getName(), type);
            }

            // An error or a cancel records nothing and counts nothing.
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
            }

            @Override
            public void onCancel(Platform platform, int i) {
            }
        });
    }

    /** Shares an album's (theme's) page link. */
    public static void shareAudiio(Context context, AlbumHeadResp.AlbumHeadData album) {
        if (album == null) {
            return;
        }
        TMLinkShare share = new TMLinkShare();
        share.setTitle(album.getTheme_name());
        share.setDescription(TextUtils.isEmpty(album.getDescription()) ? album.getTheme_name() : album.getDescription());
        share.setThumb(album.getTheme_img());
        share.setUrl(album.getShare_url());
        TMShareUtil.getInstance(context).shareLink(share, new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // Album shares are only recorded, under "专辑"; no server count is raised.
                share(album.getTheme_id(), platform.getName(), "专辑");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
            }

            @Override
            public void onCancel(Platform platform, int i) {
            }
        });
    }

    /** The width / height of an advert picture size "width*height" (16:9 when it has none). */
    public static float getWidthHeight(String defineNum) {
        try {
            // The "*" is escaped because split takes a regex. "750*422" gives 750 / 422 ≈ 1.777,
            // while null, a text without "*" or a non-number throws and gives 16:9. A zero height
            // does not throw: float division gives Infinity, or NaN for "0*0".
            String[] size = defineNum.split("\\*");
            return Float.parseFloat(size[0]) / Float.parseFloat(size[1]);
        } catch (Exception e) {
            return 16f / 9f;
        }
    }
}
