/*
 * Registers view binders on a MultiTypeAdapter so each news feed item type, and for one-to-many
 * types a style, picks a row layout, and styles title bars, icons and backgrounds from stored and
 * server settings. Each register method binds one model class to an ordered binder list, and its
 * linker maps the item's style, type or thumbnail count to an index into that list. registerAll
 * chains the title, decoration, information, plate and discover-title registrations; the recommend
 * and personality registrations are separate and must be called on their own. The title-bar
 * helpers combine the status bar height with a fixed 48dp bar and then apply either a stored
 * bitmap or a colour.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.devkit.pojo.AppConfig;
import com.pelnelix.ventures.tm_qing_news.callback.BannerSelectListener;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.DiscoverTitle;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.pojo.NewsDecoration;
import com.pelnelix.ventures.tm_qing_news.pojo.NewsDecoration2;
import com.pelnelix.ventures.tm_qing_news.pojo.NewsTitle;
import com.pelnelix.ventures.tm_qing_news.pojo.PersonalityBean;
import com.pelnelix.ventures.tm_qing_news.pojo.Plates;
import com.pelnelix.ventures.tm_qing_news.pojo.RecommendInfo;
import com.pelnelix.ventures.tm_qing_news.viewbinder.AdvertisBigBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.AdvertisFlipperBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.AttentionGridBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.Banner3Bi4ViewBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.BannerAngleGradientBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.BannerBorderViewBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.BannerFilletViewBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.BannerOutBigTitleBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.BannerOutTitleBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.BannerOutTitleLogoBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.BannerViewBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.BigNewsItem0Binder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.BigNewsItem1Binder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.BigNewsItem3Binder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.BigNewsVideoItem1Binder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.CardNewsItem0Binder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.CardNewsItem1Binder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.CardNewsItem3Binder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.CardNewsVideoItemBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.CommentFlipperBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.DiscoverCenterTitleBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.DiscoverDefaultTitleBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.DiscoverLineBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.DiscoverOneViewBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.DiscoverTitleBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.DiscoverViewBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.ExpressViewBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.FilletRectangleBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.FilletSquareBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.FiveleftLogoBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.HorizatalImgBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.LeaderBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.LeaderTitleBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.LeftLogoBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.MarqueeViewBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.NewsDecoration2Binder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.NewsDecorationBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.NewsItem0Binder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.NewsItem1Binder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.NewsItem3Binder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.NewsRectBannerBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.NewsTitleBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.NumBannerBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.OneLineHoriBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.PersonalityBigBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.PersonalityImgTxtBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.PersonalityRightBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.PersonalityTxtBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.PersonalityVideoBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.PlatformViewBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.PlayerHorizontalBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.Recommend0Binder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.Recommend1Binder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.Recommend3Binder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.RenShiBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.RightNewsItem0Binder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.RightNewsItem1Binder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.RightNewsItem3Binder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.Round3ItemBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.RoundBigItemBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.RoundLeft1Binder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.RoundRight1Binder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.ServiceBannerBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.SlowLiveBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.ThirdItemBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.ThirdMoreHorinBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.TvRadioBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.TwoLineHoriBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.UpFlipperBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.UpFlipperServiceBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.ZhengKuBinder;
import com.pelnelix.ventures.tools.TMStatusBarUtil;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Holds only static helpers and no state; every method works on the adapter or view passed in.
 */
public class CommonUtils {

    /**
     * Registers the five groups that a mixed feed list needs, passing the banner listener down to
     * the plate binders that take it. Recommend and personality items are not covered here.
     */
    public static void registerAll(@NonNull MultiTypeAdapter adapter, BannerSelectListener bannerSelectListener) {
        registerTitle(adapter);
        registerDecoration(adapter);
        registerInformation(adapter);
        registerPlates(adapter, bannerSelectListener);
        registerDiscoverTitle(adapter);
    }

    /**
     * Binds Information to 29 binders; the linker's return value is the zero-based position in
     * this to(...) list, so reordering or inserting a binder shifts every index below and breaks
     * the mapping.
     */
    public static void registerInformation(@NonNull MultiTypeAdapter adapter) {
        // register information(s)
        adapter.register(Information.class)
                .to(
                        new NewsItem0Binder(),
                        new NewsItem1Binder(),
                        new NewsItem3Binder(),
                        new RightNewsItem0Binder(),
                        new RightNewsItem1Binder(),
                        new RightNewsItem3Binder(),
                        new BigNewsItem0Binder(),
                        new BigNewsItem1Binder(),
                        new BigNewsItem3Binder(),
                        new CardNewsItem0Binder(),
                        new CardNewsItem1Binder(),
                        new CardNewsItem3Binder(),
                        new NewsRectBannerBinder(),
                        new ZhengKuBinder(),
                        new RenShiBinder(),
                        new LeaderTitleBinder(),
                        new AdvertisBigBinder(),
                        new AdvertisFlipperBinder(),
                        new ThirdItemBinder(),
                        new FilletRectangleBinder(),
                        new FilletSquareBinder(),
                        new BigNewsVideoItem1Binder(),
                        new CardNewsVideoItemBinder(),
                        new RoundLeft1Binder(),
                        new RoundRight1Binder(),
                        new Round3ItemBinder(),
                        new RoundBigItemBinder(),
                        new PlatformViewBinder(),
                        new LeaderBinder()
                )
                .withLinker((index, information) -> {
                    // 根据模块样式、缩略图数量以及是否为视频选择对应的viewBinder
                    String style = information.style;
                    // Fixed-layout styles return before thumbnails are looked at: 12 is
                    // NewsRectBannerBinder, 13 ZhengKuBinder, 14 RenShiBinder, 15
                    // LeaderTitleBinder, 17 AdvertisFlipperBinder, 16 AdvertisBigBinder, 18
                    // ThirdItemBinder, 19 FilletRectangleBinder, 20 FilletSquareBinder, 27
                    // PlatformViewBinder and 28 LeaderBinder.
                    if ("jx_banner".equals(style) || "news_service16".equals(style)) {
                        return 16 - 4;
                    } else if ("zhengku".equals(style)) {
                        return 17 - 4;
                    } else if ("renshi".equals(style)) {
                        return 18 - 4;
                    } else if ("leader_classify".equals(style)) {
                        return 19 - 4;
                    } else if ("SLIDE".equals(style)) {
                        return 21 - 4;
                    } else if ("BIGIMG".equals(style)) {
                        return 20 - 4;
                    } else if ("three_image".equals(style)) {
                        return 22 - 4;
                    } else if ("live_horizontally".equals(style)) {
                        return 23 - 4;
                    } else if ("live_vertical".equals(style)) {
                        return 24 - 4;
                    } else if ("news_service15".equals(style)) {
                        return 31 - 4;
                    } else if ("leader_style".equals(style)) {
                        return 32 - 4;
                    }
                    // i is the base index of a family of three binders (no image, one image,
                    // several images): 0 plain list, 3 right image, 6 big image, 9 card; any other
                    // style keeps base 0 and falls into the plain NewsItem family.
                    int i = 0;
                    if ("news_list".equals(style)) {
                        i = 1 - 1;
                    } else if ("news_right_img".equals(style)) {
                        i = 4 - 1;
                    } else if ("news_big_img".equals(style)) {
                        i = 7 - 1;
                    } else if ("news_card".equals(style)) {
                        i = 10 - 1;
                    }
                    // The thumbnail string holds comma-separated URLs; split stays null when it is
                    // empty, which means the no-image layout.
                    String[] split = null;
                    if (!TextUtils.isEmpty(information.thumbnail)) {
                        split = information.thumbnail.split(",");
                    }

                    // No thumbnails keeps the base index, so news_right_img with an empty
                    // thumbnail gives 3, RightNewsItem0Binder; round styles with no thumbnail land
                    // on 0, NewsItem0Binder.
                    if (split == null) {
                        i = i + 2 - 2;
                    } else if (split.length <= 1) {
                        int turn = 0;
                        // A video needs type 0, moduleName fcvideo and non-null videoInfo on a
                        // big-image or card style; 21 is BigNewsVideoItem1Binder and 22
                        // CardNewsVideoItemBinder.
                        if (information.type == 0 && "fcvideo".equals(information.moduleName) && information.videoInfo != null
                                && ("news_big_img".equals(style) || "news_card".equals(style))) {
                            // 判断是大图视频还是卡片视频
                            if ("news_big_img".equals(style)) {
                                turn = 25 - 4;
                            } else {
                                turn = 26 - 4;
                            }
                        } else if ("round_left_43".equals(style)) {
                            // Single-image round styles map to 23 RoundLeft1Binder, 24
                            // RoundRight1Binder and 26 RoundBigItemBinder; anything else takes its
                            // family's one-image binder, e.g. news_big_img gives 6 + 1 = 7,
                            // BigNewsItem1Binder.
                            turn = 27 - 4;
                        } else if ("round_right_43".equals(style)) {
                            turn = 28 - 4;
                        } else if ("round_big_169".equals(style)) {
                            turn = 30 - 4;
                        } else {
                            turn = i + 1;
                        }
                        i = turn;
                    } else {
                        // With two or more images all three round styles share 25,
                        // Round3ItemBinder; other styles take the family's multi-image binder,
                        // e.g. news_card with "a.jpg,b.jpg" gives 9 + 2 = 11, CardNewsItem3Binder.
                        if ("round_left_43".equals(style) || "round_right_43".equals(style) || "round_big_169".equals(style)) {
                            i = 29 - 4;
                        } else {
                            i = i + 2;

                        }
                    }

                    return i;
                });

    }

    /**
     * 当前样式是否是资讯列表类型
     */
    public static boolean isInformationStyle(String style) {
        // Tests membership in a fixed list of styles; zhengku, renshi, leader_classify, SLIDE,
        // BIGIMG and news_service16 are handled by registerInformation's linker but are not in
        // this list, so callers relying on it treat them as non-information styles.
        return "jx_banner".equals(style) || "news_list".equals(style) || "news_right_img".equals(style) ||
                "news_big_img".equals(style) || "news_card".equals(style) || "three_image".equals(style)
                || "live_horizontally".equals(style) || "live_vertical".equals(style) || "round_left_43".equals(style)
                || "round_right_43".equals(style) || "round_big_169".equals(style) || "news_service15".equals(style) || "leader_style".equals(style);

    }

    /**
     * 是否需要外显标题
     */
    public static boolean needOutTitle(String style){
        // Only news_banner2 and hot_comment suppress the outer title; any other value, including
        // null, returns true.
        return !"news_banner2".equals(style) && !"hot_comment".equals(style);
    }
    /**
     * 注册不带标签的资讯样式适配器
     */
    public static void registerInformationNoTag(@NonNull MultiTypeAdapter adapter, boolean hasPadding) {
        // Builds a smaller eight-binder list with the padding flag passed to every binder; indexes
        // here differ from registerInformation, so the two linkers are not interchangeable.
        adapter.register(Information.class)
                .to(
                        new NewsItem0Binder(hasPadding),
                        new NewsItem1Binder(hasPadding),
                        new NewsItem3Binder(hasPadding),
                        new RightNewsItem1Binder(hasPadding),
                        new RightNewsItem3Binder(hasPadding),
                        new RoundLeft1Binder(hasPadding),
                        new RoundRight1Binder(hasPadding),
                        new Round3ItemBinder(hasPadding)

                )
                .withLinker((index, information) -> {
                    String style = information.style;
                    String[] split = null;
                    if (!TextUtils.isEmpty(information.thumbnail)) {
                        split = information.thumbnail.split(",");
                    }

                    // Starts at 2, the multi-image NewsItem3Binder, and narrows by thumbnail
                    // count; style only matters for right-image and round layouts.
                    int i = 2;
                    if (split == null) {
                        // 无缩略图样式
                        i = 0;
                    } else if (split.length <= 1) {
                        // 单张图的样式
                        if ("news_right_img".equals(style)) {
                            // One image returns directly: 3 RightNewsItem1Binder, 6
                            // RoundRight1Binder, 5 RoundLeft1Binder; every other single-image
                            // style, round_big_169 included, falls to 1, NewsItem1Binder.
                            return 3;
                        } else if ("round_right_43".equals(style)) {
                            return 6;
                        } else if ("round_left_43".equals(style)) {
                            return 5;
                        }
                        i = 1;
                    } else {
                        // 多张图的样式
                        if ("news_right_img".equals(style)) {
                            // Several images give 4 RightNewsItem3Binder for right-image and 7
                            // Round3ItemBinder for the two 4:3 round styles; other styles keep 2.
                            i = 4;
                        } else if ("round_right_43".equals(style) || "round_left_43".equals(style)) {
                            i = 7;
                        }
                    }
                    return i;
                });


    }

    /**
     * Binds Plates.Plate to 27 binders ordered by index; only BannerAngleGradientBinder (16) and
     * NumBannerBinder (26) receive the banner selection listener.
     */
    public static void registerPlates(@NonNull MultiTypeAdapter adapter, BannerSelectListener bannerSelectListener) {
        adapter.register(Plates.Plate.class)
                .to(
                        new BannerViewBinder(),
                        new BannerBorderViewBinder(),
                        new DiscoverOneViewBinder(),
                        new DiscoverViewBinder(),
                        new ExpressViewBinder(),
                        new BannerOutTitleBinder(),
                        new LeftLogoBinder(),
                        new TwoLineHoriBinder(),
                        new OneLineHoriBinder(),
                        new TvRadioBinder(),
                        new HorizatalImgBinder(),
                        new UpFlipperBinder(),
                        new AttentionGridBinder(),
                        new BannerOutBigTitleBinder(),
                        new SlowLiveBinder(),
                        new ThirdMoreHorinBinder(),
                        new BannerAngleGradientBinder(bannerSelectListener),
                        new BannerOutTitleLogoBinder(),
                        new Banner3Bi4ViewBinder(),
                        new FiveleftLogoBinder(),
                        new ServiceBannerBinder(),
                        new UpFlipperServiceBinder(),
                        new PlayerHorizontalBinder(),
                        new CommentFlipperBinder(),
                        new BannerFilletViewBinder(),
                        new MarqueeViewBinder(),
                        new NumBannerBinder(bannerSelectListener)
                )
                .withLinker((index, bean) -> {
                    String style = null;
                    // A plate with no template config or an empty style falls back to 0,
                    // BannerViewBinder, as does any unrecognised style at the end.
                    if (bean.templateConf == null) {
                        return 0;
                    }
                    style = bean.templateConf.style;

                    if (TextUtils.isEmpty(style)) {
                        return 0;
                    }
                        // Any style containing news_service enters this branch, so names like
                        // news_service15 or news_service16 that reach a plate end up in the
                        // generic service case below rather than a later check.
                        if (style.contains("news_service")) {
                        // 6 is LeftLogoBinder and 9 TvRadioBinder.
                        if ("news_service5".equals(style)) {
                            return 6;
                        }else if ("news_service6".equals(style)){
                            return 9;
                        }else if ("news_service7".equals(style)) {
                            // A null service list counts as zero; more than four services uses 7
                            // TwoLineHoriBinder, otherwise 8 OneLineHoriBinder, so exactly four
                            // gives 8.
                            int size = bean.serviceLists != null ? bean.serviceLists.size() : 0;
                        //  根据服务个数进行item区分，个数超过4个使用另一种样式
                            return size > 4 ? 7 : 8;
                        } else if ("news_service13".equals(style)){
                            // 19 is FiveleftLogoBinder.
                            return 19;
                        } else if("news_service14".equals(style)) {
                        // slide equal to 2 selects 20 ServiceBannerBinder; every other value
                        // selects 21 UpFlipperServiceBinder.
                        if (bean.slide == 2) {
                                return 20;
                            }else {
                                return 21;
                            }
                        } else {
                            // Remaining service styles use 3 DiscoverViewBinder for more than four
                            // services and 2 DiscoverOneViewBinder for four or fewer, including a
                            // null list.
                            int size = bean.serviceLists != null ? bean.serviceLists.size() : 0;
                        //  根据服务个数进行item区分，个数超过4个使用另一种样式
                            return size > 4 ? 3 : 2;
                        }
                    } else if ("news_express".equals(style)) {
                        // Each of these styles maps to one fixed binder by its position in the
                        // to(...) list, e.g. news_banner2 to 24 BannerFilletViewBinder,
                        // sliding_banner to 10 HorizatalImgBinder and news_banner5 to 16
                        // BannerAngleGradientBinder.
                        return 4;
                    } else if ("news_banner".equals(style)) {
                        return 0;
                    } else if ("news_banner2".equals(style)) {
                        return 24;
                    } else if ("news_banner3".equals(style)) {
                        return 5;
                    } else if ("sliding_banner".equals(style)) {
                        return 10;
                    } else if ("roll_up_down".equals(style)) {
                        return 11;
                    } else if ("recommend_matrix".equals(style)) {
                        return 12;
                    } else if ("news_banner4".equals(style)) {
                        return 13;
                    } else if ("slow_live".equals(style)) {
                        return 14;
                    } else if ("slide_three_image".equals(style)) {
                        return 15;
                    } else if ("news_banner5".equals(style)) {
                        return 16;
                    } else if("news_banner6".equals(style)) {
                        return 17;
                    } else if ("news_banner7".equals(style)) {
                        return 18;
                    }else if ("video_slide".equals(style)) {
                        //  视频轮播类型
                        return 22;
                    } else if ("hot_comment".equals(style)) {
                        //  热门评论
                        return 23;
                    }else if ("no_img".equals(style)) {
                        //纯文字跑马灯
                        return 25;
                    }else if ("banner_title_page".equals(style)) {
                        // 26 is NumBannerBinder, the second binder given the banner listener.
                        return 26;
                    }

                    return 0;
                });

    }

    /**
     * 注册Title
     */
    public static void registerTitle(@NonNull MultiTypeAdapter adapter) {
        // NewsTitle and the two decoration classes have a single binder each, so no linker is
        // needed.
        adapter.register(NewsTitle.class, new NewsTitleBinder());
    }

    /**
     * 注册分隔装饰
     */
    public static void registerDecoration(@NonNull MultiTypeAdapter adapter) {
        adapter.register(NewsDecoration.class, new NewsDecorationBinder());
        adapter.register(NewsDecoration2.class, new NewsDecoration2Binder());
    }

    /**
     * 发现文章标题适配器
     */
    public static void registerDiscoverTitle(@NonNull MultiTypeAdapter adapter) {
        // Binds DiscoverTitle to four binders chosen only by its numeric type field.
        adapter.register(DiscoverTitle.class)
                .to(
                        new DiscoverTitleBinder(),
                        new DiscoverCenterTitleBinder(),
                        new DiscoverLineBinder(),
                        new DiscoverDefaultTitleBinder()
                )
                .withLinker((index, discoverTitle) -> {
                    int type = discoverTitle.type;

                    // type 4 uses 2, DiscoverLineBinder; types 0, 2 and 3 use 1,
                    // DiscoverCenterTitleBinder; 5, 7 and every other type fall to 3,
                    // DiscoverDefaultTitleBinder.
                    if (type == 4) {
                        return 2;
                    } else if (discoverTitle.type == 2 || discoverTitle.type == 3 || discoverTitle.type == 0) {
                        return 1;
                    } else if (discoverTitle.type == 5 || discoverTitle.type == 7) {
                        return 3;
                    }
                    return 3;
                });
    }


    /**
     * Chooses among three recommendation binders by how many cover images the item has.
     */
    public static void registerRecommend(@NonNull MultiTypeAdapter adapter) {
        adapter.register(RecommendInfo.class)
                .to(
                        new Recommend0Binder(),
                        new Recommend1Binder(),
                        new Recommend3Binder()
                )
                .withLinker((index, data) -> {
                    String[] split = null;
                    if (!TextUtils.isEmpty(data.getCoverUrl())) { // 封面地址以","分隔多张图
                        split = data.getCoverUrl().split(",");
                    }
                    // No cover gives 0, one cover 1, and two or more 2; "a.jpg,b.jpg" splits into
                    // two and returns 2.
                    if (split == null) {
                        return 0;
                    } else if (split.length <= 1) {
                        return 1;
                    }
                    return 2;
                });

    }


    /**
     * 获取状态栏高度
     */
    public static float getStatusBarHeight(Context context) {
        // Stays 0 if the platform dimension is not found or lookup throws, so callers then size
        // the bar without a status bar inset.
        float statusBarHeight = 0;
        try {
            // Looks up the system status_bar_height dimension by name; getIdentifier returns 0
            // when no such resource exists, hence the > 0 check.
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = context.getResources().getDimension(resourceId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;

    }

    /**
     * 设置标题栏沉浸
     */
    public static void initTitleBar(Activity mContext, View title) {

        // The status bar is made translucent first so content draws under it, which is why the
        // title bar is then grown by the status bar height.
        TMStatusBarUtil.translucentStatusBar(mContext, true);
        float statusBarHeight = getStatusBarHeight(mContext);
        // The float height is truncated before adding 48dp; for example a 72px status bar at
        // density 3 gives 72 + 144 = 216px.
        int titleBarHeight = ((int) statusBarHeight) + dip2px(mContext.getApplicationContext(), 48);
        // Requires the view to already have layout params, so it must be attached or inflated with
        // a parent before this call.
        ViewGroup.LayoutParams layoutParams = title.getLayoutParams();
        layoutParams.height = titleBarHeight;
        title.setLayoutParams(layoutParams);
        // A stored title-bar bitmap takes priority over the server theme colour.
        Bitmap bitmap = TMSharedPUtil.getTMTitleBarColor(mContext);
        if (bitmap != null) {
            BitmapDrawable drawable = new BitmapDrawable(mContext.getResources(), bitmap);
            title.setBackground(drawable);
        } else {
            //如果标题栏背景图为空则使用主题色
            title.setBackgroundColor(ServerConfig.getThemeColor(mContext));
        }

    }

    /**
     * Same sizing as initTitleBar, but always paints the given solid colour and ignores any stored
     * bitmap.
     */
    public static void changeTitleBar(Activity mContext, View title, int color){
        TMStatusBarUtil.translucentStatusBar(mContext, true);
        float statusBarHeight = getStatusBarHeight(mContext);
        int titleBarHeight = ((int) statusBarHeight) + dip2px(mContext.getApplicationContext(), 48);
        ViewGroup.LayoutParams layoutParams = title.getLayoutParams();
        layoutParams.height = titleBarHeight;
        title.setLayoutParams(layoutParams);
        title.setBackgroundColor(color);
    }


    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        // Multiplies by screen density and adds 0.5 before truncating to round to nearest; 13dp at
        // density 1.5 gives 19.5 + 0.5 = 20px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 判断用户是否已经登录，未登录时跳转登录页
     *
     * @param context 上下文对象
     * @return 已登录的用户；未登录时返回null
     */
    public static TMUser toLogin(Context context) {
        // A missing user or a member id of 0 both count as logged out.
        TMUser TMUser = TMSharedPUtil.getTMUser(context);
        if (TMUser == null || TMUser.getMember_id() == 0) {
            try {
                // Launches the login screen through an implicit intent whose action is the package
                // name plus ".usercenter.login"; any exception from startActivity, such as no
                // activity handling that action, is caught and a login prompt toast is shown
                // instead.
                Intent intent = new Intent(context.getPackageName() + ".usercenter.login");
                context.startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
            }
            // Callers must treat null as not logged in and stop the action that needed a user.
            return null;
        }
        return TMUser;
    }


    /***************************************************************************
     *
     *                              个性推荐适配器
     *
     ***************************************************************************/
    public static void registerPersonality(@NonNull MultiTypeAdapter adapter) {
        // Binds PersonalityBean to five binders chosen by type and, for type 32, cover count.
        adapter.register(PersonalityBean.class)
                .to(
                        new PersonalityTxtBinder(),
                        new PersonalityRightBinder(),
                        new PersonalityVideoBinder(),
                        new PersonalityImgTxtBinder(),
                        new PersonalityBigBinder()
                )
                .withLinker((index, bean) -> {
                    int type = bean.getType();
                    // type 5 uses 2 PersonalityVideoBinder and type 22 uses 4
                    // PersonalityBigBinder; any other type uses 0 PersonalityTxtBinder.
                    if (type == 5) {
                        return 2;
                    } else if (bean.getType()==32){
                        // For type 32, an empty cover gives the text-only binder 0, one cover URL
                        // gives 1 PersonalityRightBinder, and any other count gives 3
                        // PersonalityImgTxtBinder.
                        if (TextUtils.isEmpty(bean.getCover_url())){
                            return 0;
                        }
                        if (bean.getCover_url().split(",").length==1){
                            return 1;
                        }else {
                            return 3;
                        }
                    }else if (bean.getType() == 22) {
                        return 4;
                    }
                    return 0;


                });
    }

    /**
     * 动态设置标题文字颜色
     */
    public static void setTitleColor(TextView view) {
        // The colour string comes from stored title settings; if it can't be parsed the exception
        // is caught and the text keeps its current colour.
        try {
            Context mContext = view.getContext().getApplicationContext();
            int titleColorNum = Color.parseColor(TMSharedPUtil.getTMTitleTextColor(mContext));
            view.setTextColor(titleColorNum);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Tints the icon with the same stored title text colour used by setTitleColor so icons match
     * the title text.
     */
    public static void setImageColor(ImageView view) {
        try {
            Context mContext = view.getContext().getApplicationContext();
            int numColor = Color.parseColor(TMSharedPUtil.getTMTitleTextColor(mContext));
            view.setColorFilter(numColor);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Uses the server theme colour instead of the stored title text colour.
     */
    public static void setImageThemeColor(ImageView view){
        try {
            view.setColorFilter(ServerConfig.getThemeColor(view.getContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Falls back to a fixed blue when the config has no camera colour; an unparsable configured
     * value throws before the filter is set, so the icon is left untinted.
     */
    public static void setCameraColor(ImageView view, AppConfig.Config config) {
        try {
            int numColor = Color.parseColor("#4481D1");
            if (TextUtils.isEmpty(config.cameraColor)) {
                view.setColorFilter(numColor);
            } else {
                numColor = Color.parseColor(config.cameraColor);
                view.setColorFilter(numColor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills the background with the title text colour and 14dp rounded corners; the radius is
     * converted with the view's own context.
     */
    public static void setBgDrawableColor(ViewGroup view) {
        try {
            Context mContext = view.getContext().getApplicationContext();
            int titleColorNum = Color.parseColor(TMSharedPUtil.getTMTitleTextColor(mContext));
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(titleColorNum);
            drawable.setCornerRadius(dip2px(view.getContext(), 14));
            view.setBackground(drawable);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same colour fill as setBgDrawableColor but with square corners, and it accepts any View.
     */
    public static void setViewBgDrawableColor(View view) {
        try {
            Context mContext = view.getContext().getApplicationContext();
            int titleColorNum = Color.parseColor(TMSharedPUtil.getTMTitleTextColor(mContext));
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(titleColorNum);
            view.setBackground(drawable);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Applies the server-configured line spacing as a multiplier with no extra spacing, and letter
     * spacing in ems.
     */
    public static void setTextSpance(TextView view){
        view.setLineSpacing(0, ServerConfig.textViewLineSpance);
        view.setLetterSpacing(ServerConfig.textViewLetterSpace);
    }

}
