/*
 * Shows one video's detail page. The page has a main player with optional pre-roll, post-roll,
 * watermark and pause ads, the video's info block, an album strip, related videos, and first-level
 * comments with a reply panel and an emoticon keyboard. Startup runs onCreate, then getConfig,
 * then a one-shot location fix in initLocation, and then either getVideoDetail directly or
 * loadMatrixId first. getVideoDetail builds the player in initPlayer, fills the page in
 * setIntentData and wires handlers in setListener, whose autoRefresh loads counts and comments.
 * mParam holds the current video and mVideoId its id. Network calls are RxJava subscriptions
 * observed on the main thread and collected in disposables.
 */
package com.pelbelio.news.mobile.live_xm.video.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ingxin.chatkeyboard.lib.Kb;
import cn.ingxin.chatkeyboard.lib.callback.OnEmoticonClickListener;
import cn.ingxin.chatkeyboard.lib.data.PageSet;
import cn.ingxin.emoticions.xlh.XlhEmoticonUtils;
import cn.ingxin.emoticions.xlh.XlhResolverFactory;
import cn.ingxin.emoticons.def.DefEmoticonUtils;
import cn.ingxin.emoticons.def.DefResolverFactory;
import cn.ingxin.emoticons.emoticons.Emoticon;
import cn.ingxin.emoticons.emoticons.XEmoticon;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.pelbelio.news.mobile.base.rep.VideoCommentResult;
import com.pelbelio.news.mobile.base.util.ToastUtil;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.adapter.AboutVideoAdapter;
import com.pelbelio.news.mobile.live_xm.adapter.AlbunVideoAdapter;
import com.pelbelio.news.mobile.live_xm.adapter.VideoCommentAdapter;
import com.pelbelio.news.mobile.live_xm.common.AppConfiger;
import com.pelbelio.news.mobile.live_xm.common.GSEventManager;
import com.pelbelio.news.mobile.live_xm.network.Api;
import com.pelbelio.news.mobile.live_xm.network.Disposables;
import com.pelbelio.news.mobile.live_xm.player.FcADVideoPlayer;
import com.pelbelio.news.mobile.live_xm.player.FcPlayer;
import com.pelbelio.news.mobile.live_xm.player.OnClicksListener;
import com.pelbelio.news.mobile.live_xm.player.floating.FloatPlayerView;
import com.pelbelio.news.mobile.live_xm.player.floating.FloatWindow;
import com.pelbelio.news.mobile.live_xm.player.model.SwitchVideoModel;
import com.pelbelio.news.mobile.live_xm.pojo.AdVideoDetails;
import com.pelbelio.news.mobile.live_xm.pojo.GoodInfo;
import com.pelbelio.news.mobile.live_xm.pojo.ServiceConfigResp;
import com.pelbelio.news.mobile.live_xm.pojo.Star;
import com.pelbelio.news.mobile.live_xm.pojo.VideoItem;
import com.pelbelio.news.mobile.live_xm.util.AppInfoUtils;
import com.pelbelio.news.mobile.live_xm.util.CommonUtils;
import com.pelbelio.news.mobile.live_xm.util.CropCircleTransformation;
import com.pelbelio.news.mobile.live_xm.util.EmojiFilter;
import com.pelbelio.news.mobile.live_xm.util.FootprintUtils;
import com.pelbelio.news.mobile.live_xm.util.IncVideoUtils;
import com.pelbelio.news.mobile.live_xm.util.JsonUtils;
import com.pelbelio.news.mobile.live_xm.util.ServerConfig;
import com.pelbelio.news.mobile.live_xm.video.VideoPlayRequest;
import com.pelbelio.news.mobile.live_xm.video.utils.ConfigCallBack;
import com.pelbelio.news.mobile.live_xm.video.utils.VideoUtils;
import com.pelbelio.news.mobile.live_xm.view.AdViewFlipper;
import com.pelbelio.news.mobile.live_xm.view.ExternalH5Activity;
import com.pelbelio.news.mobile.live_xm.view.NoScollRecyclerView;
import com.pelbelio.news.mobile.live_xm.view.XRatioImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.shuyu.gsyvideoplayer.GSYVideoADManager;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.ixnevex.fc.musicplayer.MusicPlayer;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.ixnevex.tmkit.dev.track2.TrackUtils;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.devkit.pojo.AppConfig;
import com.pelnelix.ventures.devkit.view.goods.FloatingGoods;
import com.pelnelix.ventures.tools.TMLoginManager;
import com.pelnelix.ventures.tools.TMStatusBarUtil;
import com.xw.dlnaplayer.ui.SearchDialogActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoPlayActivity extends TMActivity {
    /**
     * Rotation helper for the main player. It is created once in initPlayer and is off except
     * while that player is entering or in full screen.
     */
    private OrientationUtils orientationUtils;
    /**
     * Rotation helper for the ad player, created in setAdPlayer. It is switched on only around the
     * ad player's own full-screen entry.
     */
    private OrientationUtils adOrientationUtils;

    /**
     * 当前视频广告类型
     */
    private int mCurrentAdType = -2;
    private static final int AD_START = 1;
    private static final int AD_NONE = -2;
    private static final int AD_END = 2;
    /**
     * Second player laid over the main one. It shows only while a pre-roll or post-roll clip
     * plays.
     */
    private FcADVideoPlayer mAdPlayer;


    private FcPlayer mFcPlayer;
    private ImageView mPlayerCover;
    private LinearLayout bigImageAd;
    private XRatioImageView adThumbnail;
    private TextView adTitle;
    private TextView tvBrand;
    private ImageView imageScan;
    private TextView watchCountTv;
    private ImageView imageComment;
    private TextView commentCountTv;
    private TextView tvType;
    private ImageView imageTypeIcon;
    private NoScollRecyclerView rvFistComment;
    private RecyclerView albumRecycler;
    private RecyclerView mRecyclerAbout;
    private AboutVideoAdapter aboutVideoAdapter;
    private ViewGroup ckbContainer;
    private EditText etInput;
    private TextView commentTabTv;
    private ImageView shareIb;
    private TextView publishTimeTv;
    private TextView titleTv;
    private TextView tv_summary;
    private TextView tvMatrixAttent;
    /**
     * Last comment total shown in the tab title. reportSucceed decrements it locally.
     */
    private int mCurrentCommentCount;
    private List<VideoCommentResult.ListBean> listSecondComment;
    private List<VideoCommentResult.ListBean> listFirstComment;
    private VideoCommentAdapter mFistCommentAdapter;
    private VideoCommentAdapter mSecondCommentAdapter;
    private FrameLayout llChildComment;
    /**
     * Id used for detail requests, tracking and view counting. It starts at -1 until an intent
     * extra or the parsed parameter JSON supplies a real id.
     */
    private int mVideoId;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView rvSecondComment;
    private ImageView ivCloseChild;
    /**
     * Next album page to request. It resets only in the sense that page 1 clears videoItems, and
     * it advances after each non-empty page.
     */
    private int mPage = 1;
    private AlbunVideoAdapter albunVideoAdapter;
    private ImageView ivHeader;
    private TextView tvHeader;
    private AdViewFlipper flipper;
    private LinearLayout linearComment;
    private LinearLayout linearAbout;
    /**
     * Area code from the location fix, or "0" when the fix fails. It is sent with every detail
     * request.
     */
    private String areaCode;
    /**
     * Matrix id of the logged-in user, loaded by loadMatrixId. It is not the video's matrix id.
     * Like counts and delete rights depend on it.
     */
    private int matrixId;
    /**
     * Set when the reply panel is loaded. Leaving the panel with back reloads the first-level list
     * only while this is true. getFirstComment clears it.
     */
    private boolean isNeedRefresh = false;
    private ImageView show_summary;
    private Disposables disposables = new Disposables();
    private Kb mKb;
    /**
     * 是否显示简介
     */
    private boolean isShowSummary = false;
    private XEmoticon xEmoticon;
    /**
     * Id of the first-level comment whose replies are open. A new comment is posted under it while
     * the reply panel is visible.
     */
    private String mCommentId;
    private TextView tvLocation;
    private ImageView ivLocation;
    /**
     * Module label sent with tracking and sharing calls. The "moduleName" intent extra can replace
     * it.
     */
    private String moduleName = "视频";
    /**
     * Album id from the "theme_id" extra. A value above zero makes onCreate load the album strip.
     */
    private int themeId;
    private String mUUID;
    /**
     * Album items accumulated across pages. Each item's playing flag marks the one that matches
     * mParam.
     */
    private List<VideoItem> videoItems = new ArrayList<>();
    private TextView praiseCountTv;
    private CheckBox cbPraise;
    /**
     * The video currently shown. It is replaced by a detail response or by an album pick, and most
     * view code reads it without a null check once detail has loaded.
     */
    private VideoItem mParam;
    private AMapLocationClient mLocationClient;
    /**
     * Pre-roll and post-roll clip URLs taken from the video's ad list. Null or empty means no such
     * ad.
     */
    private String startVideoPath;
    private String endVideoPath;
    /**
     * Resource URL of the shown INFO ad. loadAdInfo skips further INFO entries once this holds a
     * value and never clears it itself.
     */
    private String infoAdString;
    /**
     * Start position from the "current_position" extra. Above zero, the player seeks there and
     * starts as soon as detail loads.
     */
    private int currentPosition;
    /**
     * True when the video came as a parcel or with a start position. In that case initLocation
     * requests detail directly instead of loading the user's matrix id first.
     */
    private boolean isLocal = false;
    private FloatingGoods mFloatingGoods;

    private TMUser tmUser;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initViews must run before initAdapter and before the intent is read, because the
        // adapters and later steps use the views it looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play_detail);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        VideoUtils.initModule(this);
        TMStatusBarUtil.translucentStatusBar(this, true);
        int statusBarHeight = (int) CommonUtils.getStatusBarHeight(this);
        View titleContainer = findViewById(R.id.title_container);
        titleContainer.setPadding(0, statusBarHeight, 0, 0);
        titleContainer.setBackgroundColor(Color.BLACK);
        TMLoginManager.registerLoginChangeListener(onLoginListener);
        // Any floating player and the music player's service and floating view are closed, so only
        // this page's player is active.
        FloatWindow.quitFloatWindow();
        if (MusicPlayer.isInitialize()) {
            MusicPlayer.getInstance().closePlayService();
            MusicPlayer.getInstance().hideFloatingView(this);
        }
        // Session id that pairs the show-details and leave-details tracking calls in onCreate and
        // onDestroy.
        mUUID = TrackUtils.createUUID();
        initViews();
        initAdapter();
        mParam = getIntent().getParcelableExtra("detail");

        if (getIntent().hasExtra("moduleName")) {
            moduleName = getIntent().getStringExtra("moduleName");
        }
        mVideoId = -1;
        // Parcel path: the parcel gives a first id, but a "video_id" extra overrides it. Example:
        // a parcel with id 12 plus video_id 40 loads video 40.
        if (mParam != null) {
            mVideoId = mParam.getVideo_id();
            themeId = getIntent().getIntExtra("theme_id", 0);
            mVideoId = getIntent().getIntExtra("video_id", mVideoId);
            isLocal = true;

            getConfig();

            if (themeId > 0) {
                loadAlbumList();
            }

        } else {
            try {
                mVideoId = getIntent().getIntExtra("video_id", -1);
                currentPosition = getIntent().getIntExtra("current_position", 0);
                if (currentPosition > 0) {
                    isLocal = true;
                }
                // No id extra: the id is read from JSON in "paramStr", or in
                // "multi_window_arguments" when that is empty. A missing or zero videoId toasts,
                // finishes and returns before any request starts.
                if (mVideoId == -1) {
                    Star star;
                    String paramStr = getIntent().getStringExtra("paramStr");
                    if (TextUtils.isEmpty(paramStr)) {
                        paramStr = getIntent().getStringExtra("multi_window_arguments");
                    }
                    star = JsonUtils.fromJson(paramStr, Star.class);
                    if (star != null && star.videoId != 0) {
                        mVideoId = star.videoId;
                    } else {
                        ToastUtil.showToast("参数错误");
                        finish();
                        return;
                    }
                }

                getConfig();

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        VideoUtils.trackShowDetails(mVideoId, moduleName
                , mUUID);
        // The view count is bumped once per page open, before detail arrives. Its disposable joins
        // the shared set.
        incVideoScan(this, mVideoId);
        initEmoji();

        // The callback only switches rotation on the OrientationUtils that initPlayer creates
        // later. It runs when the player reports a change, not now.
        mFcPlayer.setOrientation(this, false, aBoolean -> {
            orientationUtils.setEnable(aBoolean);
        });
    }

    /**
     * Loads one page of up to 999 album items for themeId and appends them to videoItems. Page 1
     * clears the list first and scrolls to the item matching mParam. Each non-empty page advances
     * mPage. An empty or missing page ends load-more and hides the strip. Failures only close the
     * refresh or load-more state. The refresh layout is the same one the comments use.
     */
    private void loadAlbumList() {

        Disposable d = Api.getInstance().service.listsFront(themeId, 999, mPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(dataResultArticleList -> {
                    if (dataResultArticleList.baseRep != null && dataResultArticleList.baseRep.getData() != null && !dataResultArticleList.baseRep.getData().isEmpty()) {
                        if (mPage == 1) {
                            mRefreshLayout.finishRefresh();
                            videoItems.clear();
                        } else {
                            mRefreshLayout.finishLoadMore();
                        }
                        albumRecycler.setVisibility(View.VISIBLE);
                        int scrollTo = 0;
                        for (int i = 0; i < dataResultArticleList.baseRep.getData().size(); i++) {
                            VideoItem videoItem = dataResultArticleList.baseRep.getData().get(i);
                            // Compares with the current video's id, so mParam must be set here.
                            // The onCreate parcel path loads the album only after mParam is read.
                            if (videoItem.getVideo_id() == mParam.getVideo_id()) {
                                videoItem.setPlaying(true);
                                scrollTo = i;
                            } else {
                                videoItem.setPlaying(false);
                            }

                            videoItems.add(videoItem);
                        }
                        // The whole accumulated list is passed with the server total each time,
                        // not just the new page.
                        albunVideoAdapter.addList(videoItems, dataResultArticleList.baseRep.getTotal());
                        if (mPage == 1) {
                            albumRecycler.scrollToPosition(scrollTo);
                        }
                        mPage++;
                    } else {
                        mRefreshLayout.finishLoadMoreWithNoMoreData();
                        albumRecycler.setVisibility(View.GONE);
                    }

                }, throwable -> {
                    throwable.printStackTrace();
                    if (mPage == 1) {
                        mRefreshLayout.finishRefresh();
                    } else {
                        mRefreshLayout.finishLoadMore();
                    }
                });
        disposables.add(d);
    }

    private void themeListener() {
        // The adapter reports a position equal to the list size for its trailing item. That case
        // loads the next album page instead of switching video.
        albunVideoAdapter.setAlbumItemListener(position -> {

            if (position == videoItems.size()) {
                loadAlbumList();
            } else {
                // The previous item's ad list is carried over to the picked item, so loadAdInfo in
                // setIntentData sees the same ads after the switch.
                List<AdVideoDetails> adVideoDetails = mParam.getAdVideoDetails();
                mParam = videoItems.get(position);
                mParam.setAdVideoDetails(adVideoDetails);
                if (mPlayerCover != null) {
                    Glide.with(mPlayerCover).load(mParam.getVideo_img()).into(mPlayerCover);
                }
                // The picked item is the page's video from now on: its info block and player are
                // rebuilt without a new detail request, and its counts and comments reloaded.
                mVideoId = mParam.getVideo_id();
                setIntentData();
                mRefreshLayout.autoRefresh();
                // Exactly one item, the picked position, is flagged playing, and the whole strip
                // is redrawn.
                for (int i = 0; i < videoItems.size(); i++) {
                    if (i == position) {
                        videoItems.get(i).setPlaying(true);
                    } else {
                        videoItems.get(i).setPlaying(false);
                    }
                }
                albunVideoAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Builds both comment lists over fields that later code clears and refills in place. The
     * adapters keep these same list objects, so the lists must never be replaced. Tapping a
     * first-level comment remembers its id and opens its replies.
     */
    private void initAdapter() {
        listFirstComment = new ArrayList<>();
        mFistCommentAdapter = new VideoCommentAdapter(listFirstComment, this, true);
        rvFistComment.setLayoutManager(new LinearLayoutManager(this));
        rvFistComment.setAdapter(mFistCommentAdapter);
        mFistCommentAdapter.setOnItemClickListener(position -> {
            mCommentId = listFirstComment.get(position).getComment_id() + "";
            getSecondComment(mCommentId);
        });

        listSecondComment = new ArrayList<>();
        mSecondCommentAdapter = new VideoCommentAdapter(listSecondComment, this, false);
        rvSecondComment.setLayoutManager(new LinearLayoutManager(this));
        rvSecondComment.setAdapter(mSecondCommentAdapter);
    }

    /**
     * Wires the page's handlers. It is called after every full detail load, so it replaces earlier
     * listeners each time. Its autoRefresh triggers the refresh listener, which reloads counts and
     * the first comment page. The adapters get the video's matrix id, or 0 when it has none.
     */
    private void setListener() {

        if (mParam.getMatrix_id() > 0) {
            mFistCommentAdapter.setMatrixComein(mParam.getMatrix_id());
            mSecondCommentAdapter.setMatrixComein(mParam.getMatrix_id());
        } else {
            mFistCommentAdapter.setMatrixComein(0);
            mSecondCommentAdapter.setMatrixComein(0);
        }
        mFistCommentAdapter.setDeleteComment(bean -> deleteComment(bean, 1));
        mFistCommentAdapter.setOnReportListener((s, bean) -> {
            report(bean, s, mFistCommentAdapter);
        });
        mSecondCommentAdapter.setDeleteComment(bean -> deleteComment(bean, 2));
        mSecondCommentAdapter.setOnReportListener((s, bean) -> {
            report(bean, s, mSecondCommentAdapter);
        });
        cbPraise.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            // The praise box is disabled before the request is sent, and its checked state at
            // click time chooses between praise and un-praise.
            cbPraise.setEnabled(false);
            boolean isPraise = cbPraise.isChecked();
            new VideoPlayRequest(this, mParam).videoPraiseRequest(isPraise, cbPraise, praiseCountTv, "视频");
        });
        // Closing the reply panel always reloads counts and the first comment page, unlike the
        // back key, which reloads only when isNeedRefresh is set.
        ivCloseChild.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            llChildComment.setVisibility(View.GONE);
            refreshVideoDetail();
            commentPage = 1;
            getFirstComment(false);
        });
        // Load-more appends the next commentPage, while pull-to-refresh resets to page 1 and also
        // refreshes the counts.
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> getFirstComment(true));
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            refreshVideoDetail();
            commentPage = 1;
            getFirstComment(false);
        });
        mRefreshLayout.autoRefresh();
        shareIb.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            VideoUtils.hookShare(v.getContext(), mParam, moduleName);
        });

        mFcPlayer.setOnStartDanmuListener(new OnClicksListener() {
            @Override
            public void onStar(CheckBox checkBox) {
                boolean isStar = checkBox.isChecked();
                new VideoPlayRequest(VideoPlayActivity.this, mParam).starVideo(isStar, checkBox, mParam, "视频");
            }

            @Override
            public void onDlna() {
                // Pauses local playback before opening device search, passing only the single
                // source URL, not the transcoded list.
                mFcPlayer.onVideoPause();
                Intent intent = new Intent(VideoPlayActivity.this, SearchDialogActivity.class);
                intent.putExtra("video_url", mParam.getVideo_src());
                startActivity(intent);
            }

        });
        aboutVideoAdapter.setOnItemClickListener((view, position) -> {
            // A related-video tap swaps mVideoId and runs the full detail load, which rebuilds the
            // player, the info block and the listeners.
            if (mParam != null) {
                if (mParam.aboutList != null && !mParam.aboutList.isEmpty()) {
                    mVideoId = mParam.aboutList.get(position).getVideo_id();
                    getVideoDetail();
                }
            }
        });
    }

    /**
     * Logged-in users send the report to the server and update the list only on success. Failures
     * are just logged. Without a logged-in user the comment is removed locally at once. The
     * adapter parameter is whichever list raised the report, despite its name.
     */
    private void report(VideoCommentResult.ListBean data, String reason, VideoCommentAdapter mSecondCommentAdapter) {
        TMUser tmUser = TMSharedPUtil.getTMUser(this);
        if (tmUser != null && tmUser.getMember_id() != 0) {
            Disposable disposable = Api.getInstance().service.report(tmUser.getMember_id(), tmUser.getMember_name(), data.getComment_id(), data.getComment_content(), data.getMember_id(), data.getMember_nickname(), "fcvideo", reason)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        reportSucceed(data, reason, mSecondCommentAdapter);
                    }, Throwable::printStackTrace);
            disposables.add(disposable);
        } else {
            reportSucceed(data, reason, mSecondCommentAdapter);
        }
    }

    private void reportSucceed(VideoCommentResult.ListBean data, String reason, VideoCommentAdapter mSecondCommentAdapter) {
        // The "don't want to see this comment" reason counts as hiding and gets its own toast.
        // Every other reason counts as a report. Either way the comment leaves the list.
        if ("不想看到此评论".equals(reason)) {
            ToastUtil.showToast("已屏蔽");
        } else {
            ToastUtil.showToast("举报成功");
        }
        mSecondCommentAdapter.removeComment(data);
        mCurrentCommentCount = mCurrentCommentCount - 1;
        // The local count is clamped at zero. Example: 0 minus 1 gives -1, which is shown as 0.
        mCurrentCommentCount = Math.max(0, mCurrentCommentCount);
        setCommentCount(mCurrentCommentCount);
    }


    @Override
    public void onClick(View v) {
        AutoTrackerAgent.onViewClick(v);
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.send_comment_ib) {
            String commentValue = etInput.getText().toString().trim();
            // The send button posts a reply to mCommentId while the reply panel is visible, and a
            // first-level comment otherwise.
            if (llChildComment.getVisibility() == View.VISIBLE) {
                addComment(commentValue, mCommentId);
            } else {
                addComment(commentValue, null);
            }

        } else if (id == R.id.matrix_video_attent) {
            TMUser tmUser = CommonUtils.toLogin(this);
            if (tmUser == null) {
                return;
            }
            // The request is chosen from the current follow flag: 1 cancels the follow, anything
            // else follows.
            Disposable d = (mParam.getIs_follow() == 1 ?
                    Api.getInstance().service.cancelFollowMatrix(mParam.getMatrix_id(), tmUser.getMember_id()) :
                    Api.getInstance().service.followMatrix(mParam.getMatrix_id(), tmUser.getMember_id()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(matrixResp -> {
                        ToastUtil.showToast(matrixResp.msg);
                        if (matrixResp.code == 200) {
                            // The flag is flipped only on code 200. Example: 0 becomes 1, and
                            // setTextShape then shows the grey followed style. Any other code only
                            // toasts the server message.
                            mParam.setIs_follow(mParam.getIs_follow() == 0 ? 1 : 0);
                            setTextShape(mParam.getIs_follow());
                        }
                    }, e -> e.printStackTrace());
            disposables.add(d);
        } else if (id == R.id.iv_header) {
            if (mParam.getMatrix_id() > 0) {
                // Opens the matrix page through reflection: the class is found by name and a
                // method taking a Context and an int is invoked. Any failure, including a missing
                // class, shows a toast.
                try {
                    Class<?> utilClass = Class.forName("com.ixnevex.matrixnum.utils.StartClassUtils");
                    Method method = utilClass.getMethod("startPersonMatrix", Context.class, int.class);
                    method.invoke(method, VideoPlayActivity.this, mParam.getMatrix_id());
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast("跳转失败");
                }
            }
        }
    }

    /**
     * Fills the whole page from mParam and re-creates playback. That covers the header, the
     * counters whose visibility the app config controls, the summary, praise icon, title, time,
     * location, type icon, ads, the player source and the goods card. It needs initPlayer to have
     * run, since it calls the player and reads mPlayerCover's setup.
     */
    private void setIntentData() {
        RequestOptions options = new RequestOptions()
                .transform(new CropCircleTransformation());
        AppConfig.Config config = AppConfiger.getInstance().getConfig(this);
        // Matrix videos show the matrix logo, name and follow button. Other videos show the site
        // logo from config, or the app icon, and the app name.
        if (mParam.getMatrix_id() > 0) {
            Glide.with(this).load(mParam.getMatrix_logo()).apply(options).into(ivHeader);
            tvHeader.setText(mParam.getMatrix_name());
            setTextShape(mParam.getIs_follow());
            tvMatrixAttent.setVisibility(View.VISIBLE);
        } else {
            if (config != null && !TextUtils.isEmpty(config.siteLogo)) {
                Glide.with(this).load(config.siteLogo).apply(options).into(ivHeader);
            } else {
                Glide.with(this).load(AppInfoUtils.getAppBitmap(this)).apply(options).into(ivHeader);
            }
            tvHeader.setText(AppInfoUtils.getAppName(this));
        }
        if (config != null) {
            if (config.isEnableCommentNum) {
                imageComment.setVisibility(View.VISIBLE);
                commentCountTv.setVisibility(View.VISIBLE);
            } else {
                imageComment.setVisibility(View.GONE);
                commentCountTv.setVisibility(View.GONE);
            }
            if (config.isEnableLikeNum) {
                praiseCountTv.setVisibility(View.VISIBLE);
                cbPraise.setVisibility(View.VISIBLE);
            } else {
                praiseCountTv.setVisibility(View.GONE);
                cbPraise.setVisibility(View.GONE);
            }
            if (config.isEnableScanNum) {
                imageScan.setVisibility(View.VISIBLE);
                watchCountTv.setVisibility(View.VISIBLE);
            } else {
                imageScan.setVisibility(View.GONE);
                watchCountTv.setVisibility(View.GONE);
            }
        }
        tv_summary.setText(mParam.getVideo_intro());
        // The view count is the real scans plus the configured default. Example: 120 scans plus 30
        // default gives 150, shown on both the player and the counter.
        int visitTotal = mParam.getScan_num() + mParam.getDefault_scan_num();
        // All players are released before the new source is set, so an earlier video cannot keep
        // playing after a switch.
        GSYVideoManager.releaseAllVideos();
        mFcPlayer.setParam(mParam);
        mFcPlayer.setTimeAndCount(visitTotal + "", mParam.getVideo_time());
        int visit = mParam.getDefault_scan_num() + mParam.getScan_num();
        watchCountTv.setText(visit + "");
        Drawable drawable;
        if (mParam.getLike_id() != 0) {
            drawable = cbPraise.getResources().getDrawable(R.mipmap.ic_live_play_praise_selected);
            // The liked icon is tinted with the theme color, while the unliked icon keeps its own
            // colors.
            drawable.setColorFilter(ServerConfig.getThemeColor(this), PorterDuff.Mode.SRC_ATOP);
        } else {
            drawable = cbPraise.getResources().getDrawable(R.mipmap.ic_live_play_right_praise);
        }
        cbPraise.setBackground(drawable);
        int likeCount = 0;
        // The like count formula depends on the user's matrixId, not the video's. With a matrix it
        // is default plus real likes, otherwise thumbsUpNumFront.
        if (matrixId > 0) {
            likeCount = mParam.getDefault_thumbs_up_num() + mParam.getThumbs_up_num();
        } else {
            likeCount = mParam.thumbsUpNumFront;
        }
        praiseCountTv.setText(likeCount + "");
        int commentCount = mParam.getComment_count();
        commentCountTv.setText(commentCount + "");
        setCommentCount(commentCount);
        titleTv.setText(mParam.getVideo_title());
        publishTimeTv.setText(mParam.getTime());
        if (mParam.getPosition() != null && !mParam.getPosition().equals("")) {
            tvLocation.setText(mParam.getPosition() + "");
        } else {
            // An empty position hides both the text and its icon. They are never shown again here,
            // even if a later video has a position.
            tvLocation.setVisibility(View.GONE);
            ivLocation.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(mParam.getTypeIcon())) {
            Glide.with(this).load(mParam.getTypeIcon()).into(imageTypeIcon);
            imageTypeIcon.setVisibility(View.VISIBLE);
        }
        // loadAdInfo must run before the next line, because it sets startVideoPath, which decides
        // whether playback waits for the pre-roll.
        loadAdInfo(mParam);

        //如果有开机广告，setStartAfterPrepared为false。
        mFcPlayer.setStartAfterPrepared(!isNeedAdOnStart());

        // With transcoded sources the player gets one switchable entry per definition. Otherwise
        // it gets the single source URL.
        if (mParam.getTransCode() != null && !mParam.getTransCode().isEmpty()) {
            List<SwitchVideoModel> switchVideoModelList = new ArrayList<>();
            for (VideoItem.TransCode transCode : mParam.getTransCode()) {
                String url = transCode.url;
                String quality = transCode.definition;
                SwitchVideoModel svm = new SwitchVideoModel(quality, url);
                switchVideoModelList.add(svm);
            }
            mFcPlayer.setUp(switchVideoModelList, false, null);
        } else {
            mFcPlayer.setUp(mParam.getVideo_src(), false, null);
        }
        if (AppInfoUtils.getVideoAutoPlay(this)) {
            mFcPlayer.startPlayLogic();
        }
        loadFloatingGoods(mParam);
    }

    private void loadFloatingGoods(VideoItem videoItem) {
        if (videoItem != null && videoItem.goodInfo != null) {
            GoodInfo goodInfo = videoItem.goodInfo;
            mFloatingGoods.setGoods(goodInfo.name, goodInfo.price, goodInfo.img, goodInfo.externalUrl);
        } else {
            mFloatingGoods.hide();
        }
    }

    /**
     * Resets the ad state, then scans the video's ad list by type. INFO fills the big-image block
     * or the flipper. START and END store clip URLs. WATERMARK and STOP are passed to the player
     * with their click URLs. Every type reads the first entry of adRespList, so each entry needs a
     * non-empty list. Later entries of the same type override earlier ones, except INFO.
     */
    private void loadAdInfo(VideoItem videoItem) {
        mCurrentAdType = AD_NONE;
        startVideoPath = null;
        endVideoPath = null;
        mFcPlayer.setWaterPath(null, null);
        mFcPlayer.setPauseAd(null, null);
        if (videoItem.getAdVideoDetails() != null && !videoItem.getAdVideoDetails().isEmpty()) {
            for (AdVideoDetails details : videoItem.getAdVideoDetails()) {
                if ("INFO".equals(details.advType)) {
                    if (!TextUtils.isEmpty(infoAdString)) {
                        continue;
                    }
                    infoAdString = details.adRespList.get(0).getResource_url();
                    // The ratio comes from the entry's defineNum and sizes either the big image or
                    // the flipper.
                    float ratio = VideoUtils.getWidthHeight(details.defineNum);
                    if ("BIGIMG".equals(details.style)) {
                        flipper.setVisibility(View.GONE);
                        bigImageAd.setVisibility(View.VISIBLE);
                        adThumbnail.setRatioRequest(ratio);
                        adTitle.setText(details.adRespList.get(0).getName());
                        Glide.with(VideoPlayActivity.this).load(infoAdString).into(adThumbnail);
                        tvBrand.setText(details.adRespList.get(0).getBrand_name());
                        if (!TextUtils.isEmpty(details.adRespList.get(0).getTag())) {
                            tvType.setText(details.adRespList.get(0).getTag());
                            tvType.setVisibility(View.VISIBLE);
                        } else {
                            tvType.setVisibility(View.GONE);
                        }
                        bigImageAd.setOnClickListener(v -> {
                            AutoTrackerAgent.onViewClick(v);
                            Intent intent = new Intent(VideoPlayActivity.this, ExternalH5Activity.class);
                            intent.putExtra("h5_url", details.adRespList.get(0).getExternal_url());
                            startActivity(intent);
                        });

                    } else {
                        flipper.updateRatioLayout(ratio);
                        flipper.setVisibility(View.VISIBLE);
                        bigImageAd.setVisibility(View.GONE);
                        flipper.setDatas(details.adRespList);
                        // The flipper rotates only when there are two or more ads. With one ad it
                        // stays still.
                        if (details.adRespList.size() > 1) {
                            flipper.startFlipping();
                        } else {
                            flipper.stopFlipping();
                        }
                        flipper.setOnAdItemClickListener(data -> {
                            Intent intent = new Intent(VideoPlayActivity.this, ExternalH5Activity.class);
                            intent.putExtra("h5_url", data.getExternal_url());
                            startActivity(intent);
                        });
                    }
                } else if ("START".equals(details.advType)) {
                    startVideoPath = details.adRespList.get(0).getResource_url();
                } else if ("WATERMARK".equals(details.advType)) {
                    String waterUrl = details.adRespList.get(0).getResource_url();
                    String externalUrl = details.adRespList.get(0).getExternal_url();
                    mFcPlayer.setWaterPath(waterUrl, externalUrl);
                } else if ("STOP".equals(details.advType)) {
                    String pauseUrl = details.adRespList.get(0).getResource_url();
                    String externalUrl = details.adRespList.get(0).getExternal_url();
                    mFcPlayer.setPauseAd(pauseUrl, externalUrl);
                } else if ("END".equals(details.advType)) {
                    endVideoPath = details.adRespList.get(0).getResource_url();
                }
            }
        }
    }

    private boolean isNeedAdOnStart() {
        return !TextUtils.isEmpty(startVideoPath);
    }

    /**
     * A post-roll is played from the main player's completion callback only when this returns
     * true.
     */
    private boolean isNeedAdOnEnd() {
        return !TextUtils.isEmpty(endVideoPath);
    }

    /**
     * Sets up the emoticon keyboard over ckbContainer with two 7-column pages. Clicks insert into
     * etInput and the delete key removes from it. The checkbox moves the keyboard between states
     * by the code getKbState returns.
     */
    private void initEmoji() {
        CheckBox ckbEmoticons = findViewById(R.id.cb_emoticons);
        ckbEmoticons.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                int kbState = mKb.getKbState();
                if (kbState == 100) {
                    mKb.showKb();
                } else if (kbState == 101) {
                    mKb.openSoftKeyboard(etInput);
                } else if (kbState == 102) {
                    mKb.closeSoftKeyboard();
                }
            }
        });
        xEmoticon = new XEmoticon.Builder()
                .addResolverFactory(XlhResolverFactory.create())
                .addResolverFactory(DefResolverFactory.create())
                .build();

        ArrayList<Emoticon> defaultEmoticonList = (ArrayList<Emoticon>) DefEmoticonUtils.getEmoticonList();
        final ArrayList<Emoticon> xlhEmoticonList = (ArrayList<Emoticon>) XlhEmoticonUtils.getEmoticonList();

        final PageSet defPageSet = new PageSet.Builder()
                .setColumn(7)
                .setEmoticons(defaultEmoticonList)
                .setIcon(R.mipmap.d_weixiao)
                .build();

        final PageSet xlhPageSet = new PageSet.Builder()
                .setColumn(7)
                .setEmoticons(xlhEmoticonList)
                .setIcon(R.mipmap.lxh_xiaohaha)
                .build();

        mKb = new Kb.Builder(this)
                .addPageSet(defPageSet)
                .addPageSet(xlhPageSet)
                .setOnEmoticonClickListener(new OnEmoticonClickListener() {
                    @Override
                    public void onEmoticonClick(Emoticon emoticon, int i, int i1) {
                        xEmoticon.insert2View(etInput, emoticon);
                    }

                    @Override
                    public void onOperation(String s) {
                        if ("DELETE_OPERATION".equals(s)) {
                            XEmoticon.deleteEvent(etInput);
                        }
                    }
                })
                .with(ckbContainer)
                .build();
    }

    /**
     * Logging in loads the user's matrix id and then refreshes only the counts and praise state,
     * not the player. Logging out does nothing.
     */
    private TMLoginManager.OnLoginListener onLoginListener = new TMLoginManager.OnLoginListener() {

        @Override
        public void onLogin() {
            loadMatrixId(true);
        }

        @Override
        public void onLogout() {

        }
    };

    /**
     * Back is consumed by the first thing that can close, in order: the emoticon keyboard, the
     * reply panel (reloading first-level comments when isNeedRefresh), full-screen windows, the ad
     * player's full screen, then the main player's. Only when none applies does the page close.
     */
    @Override
    public void onBackPressed() {
        if (mKb.onBackPressed()) {
            return;
        }
        if (llChildComment.getVisibility() == View.VISIBLE) {
            llChildComment.setVisibility(View.GONE);
            if (isNeedRefresh) {
                commentPage = 1;
                getFirstComment(false);
            }
            return;
        }
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        if (mAdPlayer.getScreenState()) {
            mAdPlayer.onBackFullscreen();
            return;
        }
        if (mFcPlayer.getScreenState()) {
            mFcPlayer.onBackFullscreen();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the page can hand playback to a floating window. This needs the server flag, a
        // player in state 2, and no existing floating window. It is built on the application
        // context, resumes the same source from the current position, and keeps the video id.
        if (ServerConfig.openFloatPlayer && mFcPlayer != null && mFcPlayer.getCurrentState() == 2) {
            if (FloatWindow.get() != null) {
                return;
            }
            FloatPlayerView floatPlayerView = new FloatPlayerView(getApplicationContext());
            floatPlayerView.setUp(mParam.getVideo_src(), mFcPlayer.getCurrentPositionWhenPlaying(), mParam.getVideo_id());
            FloatWindow.with(getApplicationContext())
                    .setView(floatPlayerView)
                    .setWidth(0, 0.48f)
                    .setHeight(0, 0.27f)
                    .setX(0, 0f)
                    .setY(1, 0.1f)
                    .setMoveType(3)
                    .setFilter(false)
                    .setMoveStyle(500L, new BounceInterpolator())
                    .build();
            FloatWindow.get().show();
        }
        GSYVideoManager.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GSYVideoManager.onResume(false);

    }

    @Override
    protected void onDestroy() {
        TMLoginManager.unregisterLoginChangeListener(onLoginListener);
        // Clearing the subscriptions first stops pending network callbacks from touching views
        // after the page is gone.
        this.disposables.clear();
        GSYVideoManager.releaseAllVideos();
        GSYVideoADManager.releaseAllVideos();
        VideoUtils.disDetails(mVideoId, moduleName
                , mUUID);
        if (mFcPlayer.mOrientationEventListener != null) {
            mFcPlayer.mOrientationEventListener = null;
        }
        super.onDestroy();
    }

    /**
     * Next first-level comment page. It resets to 1 on every refresh, and getFirstComment advances
     * it only when a page has items.
     */
    private int commentPage = 1;

    /**
     * Requests commentPage with 99 items per page. lodeMore false clears the list and ends the
     * refresh, true appends and ends load-more. The server total always replaces the shown count.
     * Example: page 1 with 99 items sets commentPage to 2, so the next load-more asks for page 2.
     * An empty page leaves it unchanged.
     */
    public void getFirstComment(boolean lodeMore) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("index", commentPage);
        param.put("page_size", 99);
        param.put("video_id", mParam.getVideo_id());
        param.put("status", 1);
        // The login id is sent only for a real member, so the server can personalise the list.
        // Guests get the plain list.
        tmUser = TMSharedPUtil.getTMUser(this);
        if (tmUser != null && tmUser.getMember_id() != 0) {
            param.put("login_member_id", tmUser.getMember_id());
        }
        Disposable d = Api.getInstance().service.getFirstVideoComment(param)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (!lodeMore) {
                        listFirstComment.clear();
                        mRefreshLayout.finishRefresh();
                    } else {
                        mRefreshLayout.finishLoadMore();
                    }
                    if (result.getData().getList().size() > 0) {
                        commentPage++;
                    }
                    setCommentCount(result.getData().getTotal());
                    listFirstComment.addAll(result.getData().getList());
                    mFistCommentAdapter.notifyDataSetChanged();
                    isNeedRefresh = false;
                }, Throwable::printStackTrace);
        disposables.add(d);
    }

    /**
     * Loads all replies of one comment in a single page of 9,999,999, replaces the reply list, and
     * shows the panel. isNeedRefresh is set so that leaving by back reloads the first-level list.
     */
    public void getSecondComment(String comment_id) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("index", 1);
        param.put("page_size", 9999999);
        param.put("comment_id", comment_id);
        param.put("video_id", mParam.getVideo_id());
        param.put("status", 1);
        TMUser tmUser = TMSharedPUtil.getTMUser(this);
        if (tmUser != null && tmUser.getMember_id() != 0) {
            param.put("login_member_id", tmUser.getMember_id());
        }
        Disposable d = Api.getInstance().service.getSecondVideoComment(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    listSecondComment.clear();
                    listSecondComment.addAll(result.getData().getList());
                    mSecondCommentAdapter.notifyDataSetChanged();
                    isNeedRefresh = true;
                    llChildComment.setVisibility(View.VISIBLE);
                }, Throwable::printStackTrace);
        disposables.add(d);
    }

    /**
     * Rejects empty text, then requires login, since toLogin returns null when no user is logged
     * in. It posts under commentId, or at top level when null. A non-200 code only toasts. On
     * success it reloads the open list, bumps the local count, clears the input and notifies
     * listeners. Example: 5 becomes 6 at once, and the reloaded total overwrites it when it
     * arrives.
     */
    public void addComment(String content, String commentId) {
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast("评论内容不能为空");
            return;
        }
        TMUser tmUser = CommonUtils.toLogin(this);
        if (tmUser == null) {
            return;
        }
        VideoUtils.addComment(mVideoId, moduleName);
        Disposable d = Api.getInstance().service.addVideoComment(mParam.getVideo_id(), tmUser.getMember_id(), commentId, content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    if (res.code != 200) {
                        ToastUtil.showToast(res.msg);
                        return;
                    }
                    if (llChildComment.getVisibility() == View.VISIBLE) {
                        getSecondComment(mCommentId);
                    } else {
                        commentPage = 1;
                        getFirstComment(false);
                    }
                    int commentCount = mParam.getComment_count();
                    mParam.setComment_count(++commentCount);
                    setCommentCount(commentCount);
                    commentCountTv.setText(commentCount + "");
                    etInput.setText(null);
                    ToastUtil.showToast("评论成功");
                    GSEventManager.getInstance(this).addComment();
                }, error -> {
                    error.printStackTrace();
                    ToastUtil.showToast("评论失败");
                });
        disposables.add(d);
    }

    private void initViews() {
        mFloatingGoods = findViewById(R.id.goods_view);
        mFcPlayer = findViewById(R.id.fc_player);
        mFcPlayer.setListMode(false);
        mAdPlayer = findViewById(R.id.fc_ad_player);
        ckbContainer = findViewById(R.id.ckb_face_container);
        findViewById(R.id.send_comment_ib).setOnClickListener(this);
        etInput = findViewById(R.id.et_send);
        // The input filter is EmojiFilter, while emoticons are inserted through the keyboard's
        // insert2View call.
        etInput.setFilters(new InputFilter[]{new EmojiFilter()});
        ivHeader = findViewById(R.id.iv_header);
        tvHeader = findViewById(R.id.tv_header);
        watchCountTv = findViewById(R.id.watch_count_tv);
        cbPraise = findViewById(R.id.praise_count_ib);
        praiseCountTv = findViewById(R.id.praise_count_tv);
        commentCountTv = findViewById(R.id.comment_count_tv);
        shareIb = findViewById(R.id.share_ib);
        titleTv = findViewById(R.id.title_tv);
        publishTimeTv = findViewById(R.id.publish_time_tv);
        tvLocation = findViewById(R.id.tv_location);
        ivLocation = findViewById(R.id.iv_location);
        commentTabTv = findViewById(R.id.comment_tab_tv);
        rvFistComment = findViewById(R.id.cd_recycle_view);
        mRefreshLayout = findViewById(R.id.cd_swipe_refresh_layout);
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(this));
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(this));
        rvSecondComment = findViewById(R.id.rv_child_comment);
        llChildComment = findViewById(R.id.ll_child_comment);
        ivCloseChild = findViewById(R.id.ib_close_child);

        show_summary = findViewById(R.id.show_summary);
        tv_summary = findViewById(R.id.tv_summary);
        tvMatrixAttent = findViewById(R.id.matrix_video_attent);
        tvMatrixAttent.setOnClickListener(this);
        ivHeader.setOnClickListener(this);
        flipper = (AdViewFlipper) findViewById(R.id.flipper);
        bigImageAd = (LinearLayout) findViewById(R.id.big_image_ad);
        adTitle = (TextView) findViewById(R.id.tv_title);
        adThumbnail = (XRatioImageView) findViewById(R.id.news_thumbnail);
        tvBrand = (TextView) findViewById(R.id.tv_brand);
        linearComment = (LinearLayout) findViewById(R.id.linear_comment);
        imageScan = (ImageView) findViewById(R.id.image_scan);
        imageComment = (ImageView) findViewById(R.id.image_comment);
        tvType = (TextView) findViewById(R.id.tv_type);
        imageTypeIcon = (ImageView) findViewById(R.id.image_type_icon);
        linearAbout = findViewById(R.id.linear_about);
        mRecyclerAbout = findViewById(R.id.recyler_about);
        mRecyclerAbout.setLayoutManager(new LinearLayoutManager(this));
        aboutVideoAdapter = new AboutVideoAdapter();
        mRecyclerAbout.setNestedScrollingEnabled(false);
        mRecyclerAbout.setAdapter(aboutVideoAdapter);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams layoutParams = mFcPlayer.getLayoutParams();
        // The player height follows the screen width by 1.77. Example: 1080 / 1.77 = 610.2, which
        // truncates to 610 px. The ad player gets the same height so it covers the main one
        // exactly.
        layoutParams.height = (int) (width / 1.77);
        mFcPlayer.setLayoutParams(layoutParams);
        ViewGroup.LayoutParams adLayoutParams = mAdPlayer.getLayoutParams();
        adLayoutParams.height = layoutParams.height;
        mAdPlayer.setLayoutParams(adLayoutParams);
        albumRecycler = findViewById(R.id.album_list);
        albumRecycler.setNestedScrollingEnabled(false);

        LinearLayoutManager horizontalLayoutManager
                = new LinearLayoutManager(this);
        horizontalLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        albumRecycler.setLayoutManager(horizontalLayoutManager);

        albunVideoAdapter = new AlbunVideoAdapter();
        albumRecycler.setAdapter(albunVideoAdapter);
        themeListener();
        setTextShape(0);
        // The arrow flips on every tap, but the summary text is shown only when mParam has a
        // non-empty intro.
        show_summary.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            if (isShowSummary) {
                tv_summary.setVisibility(View.GONE);
                show_summary.setImageResource(R.mipmap.ic_live_down);
                isShowSummary = false;
            } else {
                if (mParam != null && !TextUtils.isEmpty(mParam.getVideo_intro())) {
                    tv_summary.setVisibility(View.VISIBLE);
                }
                show_summary.setImageResource(R.mipmap.ic_live_up);
                isShowSummary = true;
            }
        });

        // Server flags for floating and full-screen play come from the stored base config JSON.
        // The value 1 sets a flag true and other numbers set it false. A non-numeric value, or a
        // missing config that makes the parse return null, throws inside the try, leaving both
        // flags as they were.
        String tmBaseConfigString = TMSharedPUtil.getTMBaseConfigString(this);
        Gson gson = new Gson();
        ServiceConfigResp serviceConfigResp = gson.fromJson(tmBaseConfigString, ServiceConfigResp.class);
        try {
            if (!TextUtils.isEmpty(serviceConfigResp.video_float_play)) {
                ServerConfig.openFloatPlayer = Integer.parseInt(serviceConfigResp.video_float_play) == 1;
            }
            if (!TextUtils.isEmpty(serviceConfigResp.video_full_screen)) {
                ServerConfig.openFullScreenPlayer = Integer.parseInt(serviceConfigResp.video_full_screen) == 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Restyles the follow button: 0 shows "follow" on the theme color, any other value shows
     * "followed" on grey. The background must be a GradientDrawable. mutate keeps the change from
     * reaching other views that share its state.
     */
    private void setTextShape(int followStatus) {
        Drawable drawable = tvMatrixAttent.getBackground().mutate();
        GradientDrawable gradientDrawable = (GradientDrawable) drawable;
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(8);
        if (followStatus == 0) {
            gradientDrawable.setColor(Color.parseColor(TMSharedPUtil.getTMThemeColor(this)));
            tvMatrixAttent.setText("关注");
        } else {
            tvMatrixAttent.setText("已关注");
            gradientDrawable.setColor(Color.parseColor("#C9C5C5"));
        }
        tvMatrixAttent.setBackground(drawable);
    }

    /**
     * Full detail load for mVideoId, with the member id for logged-in users. A null video toasts
     * and closes the page. Otherwise it runs initPlayer, setIntentData and setListener in that
     * order, then fills related videos, seeks to currentPosition when one was given, and records a
     * footprint. Errors only toast.
     */
    private void getVideoDetail() {

        TMUser tmUser = TMSharedPUtil.getTMUser(this);
        Integer memberId = null;
        //如果用户已登录，加入用户id参数。
        if (tmUser != null && tmUser.getMember_id() != 0) {
            memberId = tmUser.getMember_id();
        }

        Disposable d = Api.getInstance().service.getVideoDetail(mVideoId, memberId, areaCode, matrixId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    mParam = res.videoItem;
                    if (mParam == null) {
                        ToastUtil.showToast("无法获取到该视频");
                        finish();
                        return;
                    }
                    initPlayer();
                    setIntentData();
                    setListener();
                    if (mParam.aboutList != null && !mParam.aboutList.isEmpty()) {
                        aboutVideoAdapter.addList(mParam.aboutList);
                        linearAbout.setVisibility(View.VISIBLE);
                    } else {
                        linearAbout.setVisibility(View.GONE);
                    }
                    if (currentPosition > 0) {
                        mFcPlayer.setSeekOnStart(currentPosition);
                        mFcPlayer.startPlayLogic();
                    }
                    FootprintUtils.addFcvideoFootprint(this, mVideoId, mParam.getVideo_title(), mParam.getVideo_title(), mParam.getThumbnail());
                }, e -> {
                    e.printStackTrace();
                    ToastUtil.showToast("无法获取到该视频");
                });
        disposables.add(d);
    }

    /**
     * The first call builds the cover image, the full-screen and back buttons, the rotation
     * helper, the main player callbacks and the ad player. mPlayerCover marks that this is done,
     * so later detail loads only pass the new item and cover image.
     */
    private void initPlayer() {
        if (mPlayerCover == null) {
            mPlayerCover = new ImageView(this);
            mPlayerCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mFcPlayer.setThumbImageView(mPlayerCover);
            mFcPlayer.setShowFullAnimation(false);
            mFcPlayer.setIsTouchWigetFull(false);
            mFcPlayer.setIsTouchWiget(false);
            mFcPlayer.setAutoFullWithSize(true);

            orientationUtils = new OrientationUtils(this, mFcPlayer);
            orientationUtils.setRotateWithSystem(false);
            //初始化禁止旋转
            orientationUtils.setEnable(false);
            // 全屏按钮切换事件
            mFcPlayer.getFullscreenButton().setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                mFcPlayer.setOpenScreenListener(false);
                orientationUtils.setEnable(true);
                //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
                mFcPlayer.startWindowFullscreen(this, false, true);
            });

            mFcPlayer.getBackButton().setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                onBackPressed();
            });
            mFcPlayer.setVideoAllCallBack(new GSYSampleCallBack() {
                @Override
                public void onPrepared(String url, Object... objects) {
                    super.onPrepared(url, objects);
                    // After a post-roll, mCurrentAdType stays AD_END, so replaying the main video
                    // does not start the pre-roll again until loadAdInfo resets it.
                    if (mCurrentAdType == AD_END) {
                        return;
                    }
                    // With a pre-roll the main player was set not to start after preparing. The ad
                    // plays now, and its completion starts the main video.
                    if (isNeedAdOnStart()) {
                        startAdPlay(AD_START);
                    }

                }

                @Override
                public void onQuitFullscreen(String url, Object... objects) {
                    orientationUtils.backToProtVideo();
                    orientationUtils.setEnable(false);
                    super.onQuitFullscreen(url, objects);
                }

                @Override
                public void onAutoComplete(String url, Object... objects) {
                    super.onAutoComplete(url, objects);
                    //开启全屏，播放广告，全屏按钮可用，
                    orientationUtils.setEnable(false);
                    if (isNeedAdOnEnd()) {
                        startAdPlay(AD_END);
                        if (mFcPlayer.getScreenState()) {
                            adOrientationUtils.setEnable(true);
                            mAdPlayer.startWindowFullscreen(VideoPlayActivity.this, false, true);
                            mFcPlayer.onBackFullscreen();
                        }
                    }

                }
            });
            setAdPlayer();
        }

        mFcPlayer.setParam(mParam);
        if (mPlayerCover != null) {
            Glide.with(mPlayerCover).load(mParam.getVideo_img()).into(mPlayerCover);
        }
    }

    /**
     * Sets up the ad player's rotation, buttons and completion handling. Completion hides the
     * pause ad, releases and hides the ad player, then resumes the main flow by ad type. A
     * full-screen ad passes full screen back to the main player.
     */
    private void setAdPlayer() {
        adOrientationUtils = new OrientationUtils(this, mAdPlayer);
        adOrientationUtils.setRotateWithSystem(false);
        adOrientationUtils.setEnable(false);
        mAdPlayer.setAutoFullWithSize(true);
        mAdPlayer.getBackButton().setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            onBackPressed();
        });
        mAdPlayer.getFullscreenButton().setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            adOrientationUtils.setEnable(true);
            mAdPlayer.startWindowFullscreen(VideoPlayActivity.this, false, true);
        });
        mAdPlayer.setVideoAllCallBack(new GSYSampleCallBack() {
            @Override
            public void onAutoComplete(String url, Object... objects) {
                super.onAutoComplete(url, objects);
                mFcPlayer.hidePauseAD();
                mAdPlayer.getCurrentPlayer().release();
                mAdPlayer.setVisibility(View.GONE);
                mAdPlayer.onVideoReset();
                adOrientationUtils.setEnable(false);
                if (mCurrentAdType == AD_START) {
                    //垫片播放完，开始正式内容
                    mFcPlayer.getCurrentPlayer().startAfterPrepared();
                } else if (mCurrentAdType == AD_END) {
                    //正式内容播放完，垫片播完，再播放一次。
                    mFcPlayer.setStartAfterPrepared(true);
                }
                if (mAdPlayer.getScreenState()) {
                    orientationUtils.setEnable(true);
                    mFcPlayer.startWindowFullscreen(VideoPlayActivity.this, false, true);
                }
                mAdPlayer.removeFullWindowViewOnly();
            }

            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                adOrientationUtils.backToProtVideo();
                adOrientationUtils.setEnable(false);
                super.onQuitFullscreen(url, objects);
            }
        });
    }

    /**
     * Loads and shows the pre-roll or post-roll clip and starts it. Any other type instead fires
     * the ad manager's completion listener, if one is set, and resets the type to AD_NONE without
     * showing the ad player.
     */
    private void startAdPlay(int type) {
        mCurrentAdType = type;
        if (type == AD_START) {
            mAdPlayer.setUp(startVideoPath, false, null);
        } else if (type == AD_END) {
            mAdPlayer.setUp(endVideoPath, false, null);
        } else {
            if (mAdPlayer.getGSYVideoManager().listener() != null) {
                mAdPlayer.getGSYVideoManager().listener().onAutoCompletion();
            }
            mCurrentAdType = AD_NONE;
            return;
        }
        mAdPlayer.setVisibility(View.VISIBLE);
        mAdPlayer.startPlayLogic();
    }


    /**
     * Light refresh of a second detail request that updates only the view count, praise box and
     * comment count, leaving the player and the info block as they are. Pull-to-refresh, login,
     * closing replies and deleting a first-level comment all call it.
     */
    private void refreshVideoDetail() {
        TMUser tmUser = TMSharedPUtil.getTMUser(this);
        Integer memberId = null;
        //如果用户已登录，加入用户id参数。
        if (tmUser != null && tmUser.getMember_id() != 0) {
            memberId = tmUser.getMember_id();
        }
        Disposable d = Api.getInstance().service.getVideoDetail(mVideoId, memberId, areaCode, matrixId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    VideoItem videoItem = res.videoItem;
                    int visit = videoItem.getDefault_scan_num() + videoItem.getScan_num();
                    watchCountTv.setText(visit + "");
                    // Here the praise state is set on the checked flag, whereas setIntentData
                    // swaps the background drawable instead.
                    cbPraise.setChecked(videoItem.getLike_id() != 0);
                    int likeCount = 0;
                    if (matrixId > 0) {
                        likeCount = videoItem.getDefault_thumbs_up_num() + videoItem.getThumbs_up_num();
                    } else {
                        likeCount = videoItem.thumbsUpNumFront;
                    }
                    praiseCountTv.setText(likeCount + "");
                    int commentCount = videoItem.getComment_count();
                    commentCountTv.setText(commentCount + "");
                    setCommentCount(commentCount);
                }, e -> e.printStackTrace());
        disposables.add(d);
    }

    /**
     * Keeps the tab title, the counter and mCurrentCommentCount in step. Example: 7 shows the
     * title with (7) and the counter "7".
     */
    private void setCommentCount(int commentCount) {
        commentTabTv.setText("全部评论(" + commentCount + ")");
        commentCountTv.setText(String.valueOf(commentCount));
        mCurrentCommentCount = commentCount;
    }

    private void incVideoScan(Context context, int videoId) {
        Disposable disposable = IncVideoUtils.incVideoScan(context, videoId, "scan_num");
        disposables.add(disposable);
    }

    /**
     * Fetches the logged-in user's matrix id and passes it to both comment adapters. On success or
     * failure it continues the same way: a login refreshes the counts, and startup loads the full
     * detail, so the page loads even when this lookup fails.
     */
    private void loadMatrixId(boolean isLogin) {
        Disposable d = Api.getInstance().service.getMatrixId(ServerConfig.getUserId(VideoPlayActivity.this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(videoMatrixRes -> {
                    matrixId = videoMatrixRes.dataResp.matrix_id;
                    if (mFistCommentAdapter != null) {
                        mFistCommentAdapter.setMatrixId(matrixId);
                        mFistCommentAdapter.notifyDataSetChanged();
                    }
                    if (mSecondCommentAdapter != null) {
                        mSecondCommentAdapter.setMatrixId(matrixId);
                        mSecondCommentAdapter.notifyDataSetChanged();
                    }
                    if (isLogin) {
                        refreshVideoDetail();
                    } else {
                        getVideoDetail();
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    if (isLogin) {
                        refreshVideoDetail();
                    } else {
                        getVideoDetail();
                    }
                });
        disposables.add(d);
    }

    /**
     * Requires login, then allows the delete when the video's matrix id equals the user's
     * matrixId, or when the user wrote the comment. Success reloads counts and the first page for
     * level 1, or the open reply list otherwise, then notifies listeners. Failures are only
     * logged.
     */
    private void deleteComment(VideoCommentResult.ListBean item, int level) {
        TMUser tmUser = CommonUtils.toLogin(this);
        if (tmUser == null) {
            return;
        }
        if (mParam.getMatrix_id() != matrixId &&
                tmUser.getMember_id() != item.getMember_id()) {
            ToastUtil.showToast("没有删除该评论的权限");
            return;
        }
        Disposable disposable = Api.getInstance().service.deleteComment(item.getComment_id())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(deleteCommentRes -> {
                    ToastUtil.showToast("删除成功");
                    if (level == 1) {
                        refreshVideoDetail();
                        commentPage = 1;
                        getFirstComment(false);
                    } else {
                        getSecondComment(mCommentId);
                    }
                    GSEventManager.getInstance(this).deleteComment();
                }, Throwable::printStackTrace);
        disposables.add(disposable);
    }

    /**
     * Loads the app config first. Success or failure both go on to the location step, so a config
     * error does not block the page.
     */
    private void getConfig() {
        Disposable d = VideoUtils.initConfig(this, new ConfigCallBack() {
            @Override
            public void onSuccess(AppConfig.Config config) {
                initLocation();
            }

            @Override
            public void onFailder() {
                initLocation();
            }
        });
        disposables.add(d);

    }

    /**
     * Requests a single high-accuracy location fix. A fix with error code 0 supplies the area
     * code. Any other result, including null, uses "0". Either way detail loading continues:
     * directly when isLocal, otherwise after the matrix-id lookup. stopLocation runs before start
     * so a client restarts cleanly.
     */
    private void initLocation() {
        AMapLocationListener mLocationListener = aMapLocation -> {
            if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                areaCode = aMapLocation.getAdCode();
                if (isLocal) {
                    getVideoDetail();
                } else {
                    loadMatrixId(false);
                }
            } else {
                areaCode = "0";
                if (isLocal) {
                    getVideoDetail();
                } else {
                    loadMatrixId(false);
                }
            }

        };
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setOnceLocation(true);
        mLocationClient = new AMapLocationClient(this);
        mLocationClient.setLocationListener(mLocationListener);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.stopLocation();
        mLocationClient.startLocation();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each press the emoticon panel and soft keyboard close when the touch lands outside
        // the comment bar. The press then dispatches normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (isShouldFinish(getCurrentFocus(), ev)) {
                mKb.hideKb();
                mKb.closeSoftKeyboard();
            }
            return super.dispatchTouchEvent(ev);
        }
        // Other actions go to the window and then fall back to onTouchEvent, which is the
        // activity's usual dispatch order.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Tests the touch only against the comment bar's window position and size. The view argument
     * is not used. Example: a bar at top 1800 and 120 px high, touched at y 500, counts as
     * outside, so this returns true.
     */
    public boolean isShouldFinish(View view, MotionEvent event) {
        int[] l = {0, 0};
        linearComment.getLocationInWindow(l);
        int left = l[0];
        int top = l[1];
        int bottom = top + linearComment.getHeight();
        int right = left + linearComment.getWidth();
        boolean isClickCk = event.getX() > left && event.getX() < right
                && event.getY() > top && event.getY() < bottom;
        return !isClickCk;
    }
}
