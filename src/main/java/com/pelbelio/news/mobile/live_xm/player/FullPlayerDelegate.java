/*
 * Drives the overlay of a full-screen video player. It wires click handlers on views found in the
 * FcPlayer for the pause and watermark ad panels, screenshot sharing, sharing, starring and the
 * bullet-comment toggle, and it shows or hides a custom loading spinner. When setParam receives a
 * VideoItem, the video's comments are fetched and their text stored in mListDanmu. The DanmakuView
 * is then rebuilt, and once it reports prepared, the stored texts are queued as scrolling bullets
 * 1.5 s apart on a worker thread. init must run before setParam, the ad methods and release,
 * because they use the views it looks up.
 */
package com.pelbelio.news.mobile.live_xm.player;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.Spannable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ingxin.emoticions.xlh.XlhResolverFactory;
import cn.ingxin.emoticons.def.DefResolverFactory;
import cn.ingxin.emoticons.emoticons.XEmoticon;

import com.bumptech.glide.Glide;
import com.pelbelio.news.mobile.base.entity.APIResult;
import com.pelbelio.news.mobile.base.rep.VideoCommentResult;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.network.Api;
import com.pelbelio.news.mobile.live_xm.network.Disposables;
import com.pelbelio.news.mobile.live_xm.pojo.VideoItem;
import com.pelbelio.news.mobile.live_xm.util.ServerConfig;
import com.pelbelio.news.mobile.live_xm.view.ExternalH5Activity;
import com.shuyu.gsyvideoplayer.listener.GSYVideoShotListener;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.share.bean.TMPictureShare;
import com.pelnelix.ventures.share.util.TMShareUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * Overrides the BasePlayerDelegate hooks; several UI hooks are left as empty no-ops here.
 */
public class FullPlayerDelegate extends BasePlayerDelegate {

    private Context mContext;
    private DanmakuView mDmView;
    private CheckBox mCbDM;
    private CheckBox mCbStar;
    /**
     * Parser that yields an empty Danmakus set, so the view starts with no bullets and every
     * bullet comes from addDanmaku.
     */
    private BaseDanmakuParser mParser;
    private DanmakuContext mDanmakuContext;
    /**
     * Comment texts from the latest non-empty fetch; access is synchronized on the list itself
     * because generateSomeDanmaku copies it before handing it to a worker thread.
     */
    private List<String> mListDanmu;
    private XEmoticon xEmoticon;
    /**
     * Holds the comment-request subscriptions so release can cancel them.
     */
    private Disposables mDisposables = new Disposables();
    private View mPauseLayout;
    private View mWaterLayout;
    /**
     * Current video; while null, loadDanmuData does nothing and setParam shows the unstarred icon.
     */
    private VideoItem mParam;
    private PlayerLoadingView loadingView;
    private OrientationUtils mOrientationUtils;

    public FullPlayerDelegate(final Context context) {
        super(context);
        mContext = context;
        mListDanmu = new ArrayList<>();

        // Emoticon parser with two resolver factories; addDanmaku uses it to turn message text
        // into a Spannable with inline images sized to the font height.
        xEmoticon = new XEmoticon.Builder()
                .addResolverFactory(XlhResolverFactory.create())
                .addResolverFactory(DefResolverFactory.create())
                .build();

        mParser = new BaseDanmakuParser() {

            @Override
            protected IDanmakus parse() {
                // A fresh empty collection, so preparing the view loads nothing by itself.
                return new Danmakus();
            }
        };
    }

    @Override
    protected void init(final Context context, final FcPlayer player) {
        // The player layout must contain every id looked up here, since the listeners below are
        // set on the results without null checks.
        mDmView = player.findViewById(R.id.dm_view);
        mCbDM = player.findViewById(R.id.cb_danmu);
        mCbStar = player.findViewById(R.id.cb_star);
        mPauseLayout = player.findViewById(R.id.pause_video_ad_layout);
        mWaterLayout = player.findViewById(R.id.water_ad_layout);
        loadingView = player.findViewById(R.id.loading_constom);
        ((TextView) mPauseLayout.findViewById(R.id.text_close_ad)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutoTrackerAgent.onViewClick(v);
                // The close button only hides the pause panel and does not open its link.
                mPauseLayout.setVisibility(View.GONE);
            }
        });
        mPauseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutoTrackerAgent.onViewClick(v);
                // The URL is read from player.pauseExternal at click time, so it reflects whatever
                // the player holds when tapped.
                Intent intent = new Intent(mContext,ExternalH5Activity.class);
                intent.putExtra("h5_url", player.pauseExternal);
                mContext.startActivity(intent);
                mPauseLayout.setVisibility(View.GONE);
            }
        });
        ((TextView) mWaterLayout.findViewById(R.id.text_remark_close_ad)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutoTrackerAgent.onViewClick(v);
                // Hides only the watermark panel without opening its link.
                mWaterLayout.setVisibility(View.GONE);
            }
        });
        mWaterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutoTrackerAgent.onViewClick(v);
                // Unlike the pause panel, the watermark panel stays visible after its link is
                // opened.
                Intent intent = new Intent(mContext, ExternalH5Activity.class);
                intent.putExtra("h5_url", player.waterExternal);
                mContext.startActivity(intent);
            }
        });
        player.findViewById(R.id.full_portrait_cut_ib).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutoTrackerAgent.onViewClick(v);
                shotImage(player);
            }
        });
        player.findViewById(R.id.iv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutoTrackerAgent.onViewClick(v);
                player.onShare();
            }
        });
        mCbStar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutoTrackerAgent.onViewClick(v);
                // The player receives the checkbox itself so it can read or change its checked
                // state.
                player.onStar(mCbStar);
            }
        });
        mCbDM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutoTrackerAgent.onViewClick(v);
                Drawable drawable;
                // CheckBox toggles before onClick runs, so checked here means the user has just
                // turned bullets on.
                if (mCbDM.isChecked()) {
                    if (!mDmView.isShown()) {
                        // Shows only when hidden, so repeated clicks don't restart a visible view.
                        mDmView.showAndResumeDrawTask(0l);
                    }
                    drawable = context.getResources().getDrawable(R.drawable.icon_danmu_open);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    // Only the "open" icon is tinted with the theme colour; the "closed" icon
                    // below keeps its own colours.
                    drawable.setColorFilter(ServerConfig.getThemeColor(context), PorterDuff.Mode.SRC_ATOP);
                    mCbDM.setCompoundDrawables(null, null, drawable, null);
                    mCbDM.setCompoundDrawablePadding(4);

                } else {
                    if (mDmView.isShown()) {
                        mDmView.hideAndPauseDrawTask();
                    }
                    drawable = context.getResources().getDrawable(R.drawable.icon_danmu_close);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    mCbDM.setCompoundDrawables(null, null, drawable, null);
                    mCbDM.setCompoundDrawablePadding(4);
                }

            }
        });
        // Built against the Activity found from the context, with rotation following the system
        // and the utility itself both switched off.
        mOrientationUtils = new OrientationUtils(CommonUtil.scanForActivity(context), player);
        mOrientationUtils.setRotateWithSystem(false);
        mOrientationUtils.setEnable(false);
    }

    @Override
    protected void hideCustomLoading() {
        // The null check lets this run before init or with a layout lacking the spinner.
        if (loadingView != null) {
            loadingView.setVisibility(View.INVISIBLE);
            loadingView.stop();
        }
    }

    @Override
    protected void showCustomLoading() {
        // Stopping first means a call while already showing restarts the animation instead of
        // starting it twice.
        hideCustomLoading();
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.start();
        }
    }

    @Override
    protected void setParam(VideoItem videoItem) {
        mParam = videoItem;
        // Starts an asynchronous fetch; its result arrives later on the main thread, after the
        // star state below is set.
        loadDanmuData();
        // A star_id of 0 is treated as not starred.
        if (mParam == null || mParam.getStar_id() == 0) {
            mCbStar.setChecked(false);
            try {
                Drawable drawable = mCbStar.getResources().getDrawable(
                        R.mipmap.ic_live_play_title_collect);
                mCbStar.setBackground(drawable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mCbStar.setChecked(true);
            try {
                // The theme colour is a stored string; if it cannot be parsed, the exception is
                // caught below and the box stays checked with its previous background.
                int color = Color.parseColor(TMSharedPUtil.getTMThemeColor(mCbStar.getContext().
                        getApplicationContext()));
                Drawable drawable = mCbStar.getResources().getDrawable(
                        R.mipmap.ic_live_play_title_collect_pressed);
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                mCbStar.setBackground(drawable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void enableTitle(boolean enable) {

    }

    @Override
    protected void changeUiToPreparingShow() {

    }

    @Override
    protected void changeUiToNormal() {

    }

    @Override
    protected void enableListMode() {

    }

    @Override
    protected void setTimeAndCount(String currentTime, String totalTime) {

    }

    @Override
    protected void release() {
        // Disposing first stops a pending comment fetch from delivering its callback, which would
        // use mDmView after it is nulled.
        mDisposables.clear();
        mDmView.release();
        // generateSomeDanmaku checks for a null view and skips adding bullets after this.
        mDmView = null;
    }

    @Override
    protected void showPauseAd(String adImg, String h5Url) {
        mPauseLayout.setVisibility(View.VISIBLE);
        ImageView imageView = (ImageView) mPauseLayout.findViewById(R.id.image_ad);
        // Glide ties the image load to the panel view's lifecycle.
        Glide.with(mPauseLayout).load(adImg).into(imageView);
    }

    @Override
    protected void hidePauseAD() {
        // The null check allows calling this before init.
        if (mPauseLayout != null) {
            mPauseLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void showWaterAd(String adImg, String h5Url) {
        mWaterLayout.setVisibility(View.VISIBLE);
        ImageView imageView = (ImageView) mWaterLayout.findViewById(R.id.image_remark_ad);
        Glide.with(mWaterLayout).load(adImg).into(imageView);
    }

    void shotImage(StandardGSYVideoPlayer player) {//让图片自己分享即可
        // The frame is captured asynchronously; a null bitmap means nothing is shared.
        player.taskShotPic(new GSYVideoShotListener() {
            @Override
            public void getBitmap(Bitmap bitmap) {
                if (bitmap != null) {
                    sharePic(player.getContext(), bitmap);
                }
            }
        });
    }


    private void sharePic(Context context, Bitmap bitmap) {
        if (bitmap != null) {
            // Saves the frame as "<current millis>.jpg" under Pictures/Screenshots on external
            // storage; a null path skips sharing.
            String imagePath = com.pelbelio.news.mobile.live_xm.util.BitmapUtils
                    .saveBitmap(context, Environment.getExternalStorageDirectory().getAbsolutePath() + "/Pictures/Screenshots",
                            System.currentTimeMillis() + ".jpg", bitmap);

            if (imagePath != null) {
                TMPictureShare share = new TMPictureShare();
                share.setContent(imagePath);
                TMShareUtil.getInstance(context).shareImagePath(share);
            }
        }
    }

    /**
     * Builds a new DanmakuContext on each call and prepares mDmView with the empty parser; bullets
     * are added only once the prepared callback fires.
     */
    public void initDanmaku() {    //弹幕初始化

        // 设置最大显示行数
        HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
        // Keys are bullet types; only right-to-left scrolling bullets are capped, at 5 lines.
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 5); // 滚动弹幕最大显示5行

        // 设置是否禁止重叠
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
        // Overlap rules are set for scrolling and fixed-top bullets only.
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
        overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_TOP, true);

        mDanmakuContext = DanmakuContext.create();
        // Stroked text of width 3, no merging of duplicate texts, 1.2× scroll speed and text
        // scale.
        mDanmakuContext.setDanmakuStyle(IDisplayer.DANMAKU_STYLE_STROKEN, 3)
                .setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(1.2f)
                .setScaleTextSize(1.2f)
                .setCacheStuffer(new SpannedCacheStuffer(), mCacheStufferAdapter) // 图文混排使用SpannedCacheStuffer
                .setMaximumLines(maxLinesPair)
                .preventOverlapping(overlappingEnablePair)
                .setDanmakuMargin(5);      //弹幕间距

        mDmView.setCallback(new DrawHandler.Callback() {
            @Override
            public void updateTimer(DanmakuTimer timer) {
            }

            @Override
            public void drawingFinished() {

            }

            @Override
            public void danmakuShown(BaseDanmaku danmaku) {
            }

            @Override
            public void prepared() {
                // Starts the timer but hides and pauses drawing, so bullets are queued invisibly
                // until the user checks cb_danmu.
                mDmView.start();
                mDmView.hideAndPauseDrawTask();
                // Uses the list that loadDanmuData stored just before calling initDanmaku.
                generateSomeDanmaku(mListDanmu);
            }
        });

        mDmView.prepare(mParser, mDanmakuContext);
        mDmView.showFPS(false);
        mDmView.enableDanmakuDrawingCache(true);

    }

    private void generateSomeDanmaku(final List<String> listString) {
        if (listString == null) {
            return;
        }
        final List<String> items;
        // Copies under the lock so the worker iterates a snapshot while setListDanmu may replace
        // the contents.
        synchronized (listString) {
            items = new ArrayList<>(listString);
        }
        // A local copy keeps the worker on the same view even if release later nulls the field.
        final DanmakuView view = mDmView;
        if (view == null) {
            return;
        }
        new Thread(new Runnable() {

            @Override
            public void run() {
                for (int i = 0; i < items.size(); i++) {
                    // Item i is timed at the current time plus 1500·i ms; with three items and a
                    // clock at 10000, they get 10000, 11500 and 13000. The clock is re-read on
                    // each pass, so any time that passes during the loop adds to the offsets.
                    addDanmaku(view, items.get(i), view.getCurrentTime() + 1500 * i);
                }
            }
        }).start();
    }

    /**
     * Public entry point; a null time means the view's current time.
     */
    public void addDanmaku(String msg, Long time) {//我这个程序只用type = 1 滚动弹幕
        addDanmaku(mDmView, msg, time);
    }

    private void addDanmaku(DanmakuView view, String msg, Long time) {
        // Type 1 is the right-to-left scrolling type, the only one this class creates.
        BaseDanmaku danmaku = mDanmakuContext.mDanmakuFactory.createDanmaku(1);

        danmaku.padding = 5;
        // 20 sp converted to pixels for the current screen.
        danmaku.textSize = sp2px(20);
        danmaku.textColor = Color.WHITE;
        danmaku.textShadowColor = 0; // 重要：如果有图文混排，最好不要设置描边(设textShadowColor=0)，否则会进行两次复杂的绘制导致运行效率降低

        if (time == null) {
            danmaku.setTime(view.getCurrentTime());
        } else {
            danmaku.setTime(time);
        }
        // Passing the text's font height makes emoticon images match the line height.
        Spannable spannable = xEmoticon.parserContent(mContext, msg, getFontHeight(danmaku.textSize));

        danmaku.text = spannable;

        view.addDanmaku(danmaku);
    }

    public int sp2px(float spValue) {
        final float fontScale = mContext.getResources().getDisplayMetrics().scaledDensity;
        // Rounds to nearest; 20 sp at scaledDensity 3.0 gives 60.5, truncated to 60.
        return (int) (spValue * fontScale + 0.5f);
    }

    private static int getFontHeight(float fontSize) {
        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // top is negative and bottom positive, so the difference is the full line height; top
        // −50.1 and bottom 12.3 give ceil(62.4) = 63.
        return (int) Math.ceil(fm.bottom - fm.top);
    }


    /**
     * Callbacks are empty, so no per-bullet drawing preparation or cleanup happens here.
     */
    private BaseCacheStuffer.Proxy mCacheStufferAdapter = new BaseCacheStuffer.Proxy() {

        @Override
        public void prepareDrawing(final BaseDanmaku danmaku, boolean fromWorkerThread) {
        }

        @Override
        public void releaseResource(BaseDanmaku danmaku) {
            // TODO 重要:清理含有ImageSpan的text中的一些占用内存的资源 例如drawable
        }
    };


    public void loadDanmuData() {
        if (null == mParam) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        // Requests page 1 with up to 99 comments, status 1; the member id is added only when a
        // stored user has a non-zero id.
        params.put("index", 1);
        params.put("page_size", 99);
        params.put("video_id", mParam.getVideo_id());
        params.put("status", 1);
        TMUser tmUser = TMSharedPUtil.getTMUser(mContext);
        if (tmUser != null && tmUser.getMember_id() != 0) {
            params.put("login_member_id", tmUser.getMember_id());
        }
        Disposable disposable = Api.getInstance()
                .service
                .getFirstVideoComment(params)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<APIResult<VideoCommentResult>>() {
                    @Override
                    public void accept(APIResult<VideoCommentResult> result) throws Exception {
                        // A null or empty result leaves the previous bullets and view untouched.
                        if (result == null
                                || result.getData() == null || result.getData().getList() == null) {
                            return;
                        }
                        if (result.getData().getList().isEmpty()) {
                            return;
                        }
                        List<String> list = new ArrayList<>();
                        for (int i = 0; i < result.getData().getList().size(); i++) {
                            list.add(result.getData().getList().get(i).getComment_content());
                        }
                        setListDanmu(list);
                        // Releases the old view state before re-preparing, so each successful
                        // fetch restarts bullet display with the new list.
                        mDmView.release();
                        initDanmaku();
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Failures are only logged; the current bullets stay as they were.
                        throwable.printStackTrace();
                    }
                });
        mDisposables.add(disposable);
    }

    private
    void setListDanmu(List<String> list) {
        // Null or empty input is ignored, keeping the previous list.
        if (null != list && !list.isEmpty()) {
            synchronized (mListDanmu) {
                mListDanmu.clear();
                mListDanmu.addAll(list);
            }
        }
    }
}
