/*
 * Shows a vertical, page-by-page feed of short videos, seeded from video ids passed in the
 * launching Intent and extended from the server as the user nears the end. Seeded pages hold only
 * an id until getVideoDetail fills them in and playback starts. itemIndex is the shared cursor:
 * page selection, comment clicks and text clicks all move it, and almost every method reads it
 * through getCurrentVideo. Comments for the current video appear in a bottom sheet built on first
 * use and paged by commentPage. Count changes from deletions, reports and returning input or reply
 * screens go to both the sheet header and the visible feed row. Likes are collected in likeMap and
 * posted on EventBus when the screen pauses, and every Rx subscription is held in mDisposables
 * until onDestroy.
 */
package com.pelbelio.news.mobile.live_xm.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dingmouren.layoutmanagergroup.viewpager.OnViewPagerListener;
import com.dingmouren.layoutmanagergroup.viewpager.ViewPagerLayoutManager;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.pelbelio.news.mobile.base.rep.VideoCommentResult;
import com.pelbelio.news.mobile.base.util.ToastUtil;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.adapter.VideoCommentAdapter;
import com.pelbelio.news.mobile.live_xm.adapter.VideoDyAdapter;
import com.pelbelio.news.mobile.live_xm.common.GSEventManager;
import com.pelbelio.news.mobile.live_xm.network.Api;
import com.pelbelio.news.mobile.live_xm.network.Disposables;
import com.pelbelio.news.mobile.live_xm.player.FcDyPlayer;
import com.pelbelio.news.mobile.live_xm.pojo.VideoItem;
import com.pelbelio.news.mobile.live_xm.util.CommonUtils;
import com.pelbelio.news.mobile.live_xm.util.IncVideoUtils;
import com.pelbelio.news.mobile.live_xm.util.ServerConfig;
import com.pelbelio.news.mobile.live_xm.video.utils.ConfigCallBack;
import com.pelbelio.news.mobile.live_xm.video.utils.VideoUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.devkit.TmDevkit;
import com.pelnelix.ventures.devkit.pojo.AppConfig;
import com.pelnelix.ventures.tools.TMStatusBarUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Feed screen; it also receives comment, text and like clicks from VideoDyAdapter through
 * DyCommentItemClick.
 */
public class VideoDyItem2Activity extends TMActivity implements VideoDyAdapter.DyCommentItemClick {
    private static final String TAG = VideoDyItem2Activity.class.getName();
    /**
     * 传入的视频id列表
     */
    public static final String IDS_ARRAY = "video_ids_array";

    /**
     * 第一个点击的视频
     */
    public static final String CURRENT_INDEX = "video_current";

    /**
     * Intent key for the plate id that loadMore sends as the list filter; 0 when absent.
     */
    public static final String PLATE_ID = "plate_id";

    private RecyclerView recycler_dy;
    private VideoDyAdapter dyAdapter;
    private VideoCommentAdapter videoCommentAdapter;
    /**
     * Holds every Rx subscription started here so that onDestroy can clear them together.
     */
    private final Disposables mDisposables = new Disposables();
    /**
     * Keyed by plate_video_id. onClickListener stores 0 as a placeholder, and onPause swaps in the
     * adapter's current thumbs-up count before posting the map.
     */
    private final Map<Integer, Integer> likeMap = new HashMap<>();
    /**
     * The comment adapter is built on this list, so it is mutated in place and followed by
     * notifyDataSetChanged instead of being replaced.
     */
    private final List<VideoCommentResult.ListBean> listFirstComment = new ArrayList<>();
    /**
     * Built on the first CommItemClick and reused afterwards; null until then.
     */
    private BottomSheetDialog sheetDialog;
    private RefreshLayout mCommentRefreshLayout;
    /**
     * Next comment page to request, starting at 1. It resets to 1 whenever the list is reloaded
     * from the top.
     */
    private int commentPage = 1;
    /**
     * Header label inside the sheet; null until the sheet exists, which setCommentCount checks.
     */
    private TextView text_comm_num;
    /**
     * Lets onInitComplete start playback only once.
     */
    private boolean isInit;

    /**
     * Count shown in the sheet header, kept so reportSucceed can decrement it locally.
     */
    private int mCurrentCommentCount;
    private SmartRefreshLayout mRefreshLayout;//视频列表加载更多
    /**
     * True when the input screen was opened from a feed item's text and false when opened from the
     * sheet. onActivityResult reloads the comment list only when it is false.
     */
    private boolean isItemBottomTextClick = false;

    /**
     * Position of the page on screen, clamped into the seeded list in onCreate.
     */
    private int itemIndex = 0;


    private int mPlateId = 0;//plate_id
    /**
     * Sent as "platId" to both the input and reply screens.
     */
    private static final int PLAT_ID = 666666;
    /**
     * Next server page for loadMore; it advances only after a response that carries a page list.
     */
    private int mPage = 2;//视频列表加载更多需要使用
    private int pageSize = 10;//一页显示的item个数

    /**
     * Page data in feed order; seeded entries carry only a video id.
     */
    private List<VideoItem> videoItemList = new ArrayList<>();

    /**
     * findID must run before initRefreshAndLoad, because that method configures mRefreshLayout,
     * which findID looks up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_dy_item);
        TmDevkit.init(this);
        TMStatusBarUtil.translucentStatusBar(this, true);
        findID();

        initRefreshAndLoad(this);


        //更新若干数据
        int[] ids = getIntent().getIntArrayExtra(IDS_ARRAY);
        if (null != ids && ids.length > 0) {
            // For example, 15 ids raise pageSize to 15, and 4 ids leave it at 10.
            pageSize = Math.max(ids.length, pageSize);//取个大值,保证返回的列表足够
            for (int videoId : ids) {
                VideoItem videoItem = new VideoItem();
                videoItem.setVideo_id(videoId);
                videoItemList.add(videoItem);
            }
        }
        itemIndex = getIntent().getIntExtra(CURRENT_INDEX, 0);
        mPlateId = getIntent().getIntExtra(PLATE_ID, 0);
        //检测是否越界
        if (itemIndex < 0 || itemIndex >= videoItemList.size()) {
            // A missing or bad CURRENT_INDEX falls back to the first page, so getCurrentVideo
            // reads a valid slot whenever ids were passed.
            itemIndex = 0;
        }

        dyAdapter = new VideoDyAdapter(this, 0);
        dyAdapter.addList(videoItemList);

        // Both callbacks attach the adapter and scroll to itemIndex, so the feed appears whether
        // the config load succeeds or fails.
        Disposable disposable = VideoUtils.initConfig(this, new ConfigCallBack() {
            @Override
            public void onSuccess(AppConfig.Config config) {
                recycler_dy.setAdapter(dyAdapter);
                recycler_dy.scrollToPosition(itemIndex);
            }

            @Override
            public void onFailder() {
                recycler_dy.setAdapter(dyAdapter);
                recycler_dy.scrollToPosition(itemIndex);
            }
        });
        mDisposables.add(disposable);
    }

    /**
     * Pull-to-refresh is disabled and only the load-more footer stays active, driving loadMore.
     */
    private void initRefreshAndLoad(Context context) {
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(context));
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(context));
        mRefreshLayout.setFooterHeight(80);
        //刷新加载监听
        mRefreshLayout.setEnableAutoLoadMore(true);//是否启用列表惯性滑动到底部时自动加载更多
        mRefreshLayout.setEnableScrollContentWhenLoaded(true);//是否在加载完成时滚动列表显示新的内容
        mRefreshLayout.setDisableContentWhenRefresh(false);//是否在刷新的时候禁止列表的操作
        mRefreshLayout.setDisableContentWhenLoading(false);//是否在加载的时候禁止列表的操作


        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> loadMore());
    }


    private void findID() {
        mRefreshLayout = findViewById(R.id.refreshLayout);
        recycler_dy = findViewById(R.id.recycler_dy);
        ImageView image_back = findViewById(R.id.image_back);
        // The vertical pager layout shows one video per screen and reports page changes through
        // the listener set below.
        ViewPagerLayoutManager layoutManager = new ViewPagerLayoutManager(this, ViewPagerLayoutManager.VERTICAL);
        recycler_dy.setLayoutManager(layoutManager);

        image_back.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            finish();
        });

        layoutManager.setOnViewPagerListener(new OnViewPagerListener() {
            @Override
            public void onInitComplete() {
                //自动播放第一条
                if (!isInit) {
                    // isInit ensures this runs once. Later pages start through onPageSelected,
                    // which skips the page already at itemIndex.
                    Log.e(TAG, "onInitComplete ");
                    VideoItem videoItem = getCurrentVideo();
                    if (videoItem != null) {
                        if (!TextUtils.isEmpty(videoItem.getVideo_src())) {
                            playVideo(itemIndex);
                        } else {
                            getVideoDetail(itemIndex, videoItem.getVideo_id());
                        }

                    }
                    isInit = true;
                }
            }

            // A release following a forward swipe passes 0, otherwise the released position.
            // releaseVideo uses the index only to check that a view is laid out there.
            @Override
            public void onPageRelease(boolean isNext, int position) {
                Log.e(TAG, "onPageRelease " + position + " " + isNext);
                int index;
                if (isNext) {
                    index = 0;
                } else {
                    index = position;
                }
                releaseVideo(index);
            }

            @Override
            public void onPageSelected(int position, boolean bottom) {
                Log.e(TAG, "onPageSelected " + position + " " + bottom);
                // Re-selecting the current page is a no-op, so playback is not restarted for it.
                if (position == itemIndex) {
                    return;
                }

                // Seeded pages have no video source yet, so the detail request fetches one and
                // plays it when it returns.
                itemIndex = position;
                VideoItem videoItem = getCurrentVideo();
                if (!TextUtils.isEmpty(videoItem.getVideo_src())) {
                    playVideo(position);
                } else {
                    getVideoDetail(itemIndex, videoItem.getVideo_id());
                }

                //简单实现视频列表加载更多逻辑
                if (position > videoItemList.size() - 2) {//不做越界检测,
                    // Fires only when the last item is selected: with 10 items, only position 9 is
                    // greater than 8.
                    loadMore();
                }
            }
        });
    }

    private void releaseVideo(int index) {
        if (index < 0) {
            return;
        }
        // When no view is laid out at the index nothing is released; otherwise
        // GSYVideoManager.releaseAllVideos stops every player, not just this page's.
        View itemView = recycler_dy.getLayoutManager().findViewByPosition(index);
        if (itemView == null) return;
        GSYVideoManager.releaseAllVideos();
    }


    /**
     * 播放当前视频
     *
     * @param position
     */
    private void playVideo(int position) {

        // If the row is not laid out yet or has no player, nothing plays and no view is counted.
        View itemView = recycler_dy.getLayoutManager().findViewByPosition(position);
        if (null == itemView) {
            return;
        }
        FcDyPlayer fcDyPlayer = itemView.findViewById(R.id.fc_dy_player);
        if (null == fcDyPlayer) {
            return;
        }

        VideoItem videoItem = dyAdapter.getVideoItem(position);

        // When the player has lost its URL, the URL and cover are set again before startPlayLogic;
        // a player that still has its URL only calls startVideo. Both start after a 200 ms delay
        // posted on the player view.
        if (fcDyPlayer.isEmptyUrl() && null != videoItem) {//地址已经清空的处理,
            fcDyPlayer.setUrl(videoItem.getVideo_src(), videoItem.getVideo_img());
            fcDyPlayer.postDelayed(() -> fcDyPlayer.startPlayLogic(), 200);
        } else {
            fcDyPlayer.postDelayed(() -> fcDyPlayer.startVideo(), 200);
        }

        if (null != videoItem) {
            // Records a view through IncVideoUtils using the "scan_num" field, whichever start
            // branch ran.
            Disposable disposable = IncVideoUtils.incVideoScan(this, videoItem.getVideo_id(), "scan_num");
            mDisposables.add(disposable);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // put on a key that is already present only replaces its value, so the map can be updated
        // while its entries are iterated.
        for (Map.Entry<Integer, Integer> entry : likeMap.entrySet()) {

            for (int i = 0; i < dyAdapter.getItemCount(); i++) {
                VideoItem info = dyAdapter.getVideoItem(i);
                if (entry.getKey() == info.getPlate_video_id()) {
                    likeMap.put(entry.getKey(), info.getThumbs_up_num());
                }
            }
        }
        // Nothing is posted when no video was liked during this visit.
        if (likeMap.size() > 0) {
            EventBus.getDefault().post(likeMap);
        }
        // The video pauses only if the current row is still laid out.
        if (itemIndex > -1) {
            View view = recycler_dy.getLayoutManager().findViewByPosition(itemIndex);
            if (view != null) {
                GSYVideoManager.onPause();
            }
        }
    }

    @Override
    protected void onResume() {
        // The shared player is resumed before the base class runs its own onResume.
        GSYVideoManager.onResume();
        super.onResume();
    }

    /**
     * Releasing the players and clearing the subscriptions stops playback and keeps pending
     * responses from touching views after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        GSYVideoManager.releaseAllVideos();
        mDisposables.clear();
    }

    //评论按钮item
    @Override
    public void CommItemClick(int id) {
        // Every open starts from the first comment page of the video at position id, which becomes
        // the current page.
        commentPage = 1;
        this.itemIndex = id;
        VideoItem videoItem = getCurrentVideo();

        // The sheet, its adapter and its listeners are built once. The listeners read itemIndex at
        // click time, so they follow whichever video is current.
        if (sheetDialog == null) {

            View view = View.inflate(this, R.layout.dyin_dialog_layout, null);
            text_comm_num = view.findViewById(R.id.text_comm_num);
            //关闭按钮
            ImageView image_close = view.findViewById(R.id.image_close);
            RecyclerView comm_recycler = view.findViewById(R.id.comm_recycler);
            LinearLayout linear_bottom = view.findViewById(R.id.linear_bottom);

            //刷新控件
            RefreshLayout refreshLayout = view.findViewById(R.id.btm_refresh);
            mCommentRefreshLayout = refreshLayout;
            refreshLayout.setRefreshHeader(new ClassicsHeader(this));
            refreshLayout.setRefreshFooter(new ClassicsFooter(this));
            refreshLayout.setEnableRefresh(false);
            refreshLayout.setOnLoadMoreListener(refreshLayout1 -> getFirstComment(true));
            //弹框
            sheetDialog = new BottomSheetDialog(this);
            //视图内容的容器
            sheetDialog.setContentView(view);
            //得到弹框布局的容器
            View parent = (View) view.getParent();
            // Measuring with 0 specs gives the content's natural height, which becomes the peek
            // height so the sheet opens fully expanded.
            BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(parent);
            //高度测量:获取弹框布局的最大高度
            view.measure(0, 0);
            //把弹框的高度设置给行为
            bottomSheetBehavior.setPeekHeight(view.getMeasuredHeight());
            //找到弹框的布局:基于协调布局
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
            //把布局的顶部往中间靠
            layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            //设置布局
            parent.setLayoutParams(layoutParams);


            //关闭弹框
            image_close.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                sheetDialog.dismiss();
            });
            //资讯框
            linear_bottom.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                // Marks the input as opened from the sheet, so a posted comment reloads the sheet
                // list in onActivityResult.
                isItemBottomTextClick = false;
                showDyDialog(itemIndex);
            });

            //recycler
            comm_recycler.setNestedScrollingEnabled(false);
            comm_recycler.setLayoutManager(new LinearLayoutManager(this));
            videoCommentAdapter = new VideoCommentAdapter(listFirstComment, this, true, true);
            videoCommentAdapter.setMatrixComein(0);
            videoCommentAdapter.setDeleteComment(this::deleteComment);
            videoCommentAdapter.setOnReportListener((s, bean) -> report(bean, s, videoCommentAdapter));
            comm_recycler.setAdapter(videoCommentAdapter);

            // A tapped comment opens its replies with request code 1003. The reply count change
            // comes back through onActivityResult.
            videoCommentAdapter.setOnItemClickListener(position -> {
                Intent intent = new Intent(this, SecondaryCommActivity.class);
                intent.putExtra("videoId", listFirstComment.get(position).getVideo_id());
                intent.putExtra("commentId", listFirstComment.get(position).getComment_id() + "");
                intent.putExtra("pid", listFirstComment.get(position).getComment_id());
                intent.putExtra("platId", PLAT_ID);
                startActivityForResult(intent, 1003);
            });
            sheetDialog.setCanceledOnTouchOutside(true);
        }

        // The header and feed row take the video's stored count before the server list arrives.
        setCommentCount(videoItem.getComment_num());

        // The list is cleared only when the response arrives, so the previous video's comments
        // stay visible until then.
        getFirstComment(false);
        sheetDialog.show();
    }

    private void deleteComment(VideoCommentResult.ListBean item) {
        // CommonUtils.toLogin returns null when no user is logged in, and deletion is then
        // abandoned.
        TMUser userT = CommonUtils.toLogin(this);
        if (userT == null) {
            return;
        }
        // Deletion goes ahead only for the comment's own author; anyone else only gets a toast.
        if (userT.getMember_id() == item.getMember_id()) {//删主评论
            Disposable disposable = Api.getInstance().service.deleteComment(item.getComment_id())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result2 -> {
                        ToastUtil.showToast("删除成功");


                        GSEventManager.getInstance(this).deleteComment();
                        VideoItem currentVideo = getCurrentVideo();
                        // A top-level comment takes its replies with it: 20 comments minus 3
                        // replies minus the comment itself leaves 16.
                        int i = currentVideo.getComment_num() - item.getChild_count() - 1;
                        currentVideo.setComment_num(i);
                        setCommentCount(i);

                        changeCommNum(i);

                        // The sheet reloads from page 1 so that the deleted entry disappears.
                        commentPage = 1;
                        getFirstComment(false);

                    }, Throwable::printStackTrace);
            mDisposables.add(disposable);
        } else {
            ToastUtil.showToast("没有删除该评论的权限");
        }
    }

    private void report(VideoCommentResult.ListBean item, String reason, VideoCommentAdapter commentAdapter) {
        TMUser loginUser = TMSharedPUtil.getTMUser(this);
        // With no logged-in user, no server call is made and the comment is only hidden locally.
        if (null == loginUser || loginUser.getMember_id() == 0) {
            reportSucceed(item, reason, commentAdapter);
            return;
        }

        // Sends the reporter, the reported comment, its author and the reason, tagged "fcvideo".
        Disposable disposable = Api.getInstance().service.report(loginUser.getMember_id(), loginUser.getMember_name(),
                        item.getComment_id(), item.getComment_content(), item.getMember_id(), item.getMember_nickname(), "fcvideo", reason
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> reportSucceed(item, reason, commentAdapter), Throwable::printStackTrace);
        mDisposables.add(disposable);


    }

    private void reportSucceed(VideoCommentResult.ListBean item, String reason, VideoCommentAdapter commentAdapter) {
        // One specific reason is answered with a different toast from an ordinary report.
        if ("不想看到此评论".equals(reason)) {
            ToastUtil.showToast("已屏蔽");
        } else {
            ToastUtil.showToast("举报成功");
        }

        // Removing the comment lowers the header count by one, but never below zero. The video's
        // stored comment_num is left unchanged.
        commentAdapter.removeComment(item);
        mCurrentCommentCount--;
        mCurrentCommentCount = Math.max(0, mCurrentCommentCount);
        setCommentCount(mCurrentCommentCount);
    }

    //资讯框
    @Override
    public void ItemTxtClick(int id) {
        // The flag makes onActivityResult update counts only, without reloading a sheet list that
        // may not exist yet.
        this.itemIndex = id;
        isItemBottomTextClick = true;
        showDyDialog(itemIndex);
    }

    @Override
    public void MatrixAttent(int id, ImageView image_close) {

    }

    /**
     * 点赞回调
     *
     * @param position 条目位置
     * @param select   是否点赞
     * @param check    点赞控件
     * @param text     显示控件
     */
    @Override
    public void onClickListener(int position, boolean select, CheckBox check, TextView text) {
        //点赞存值
        if (position < dyAdapter.getItemCount())
            likeMap.put(dyAdapter.getVideoItem(position).getPlate_video_id(), 0);
        // The actual like or unlike request and the updates to the check box and label are handled
        // by VideoPlayRequest.
        VideoPlayRequest request = new VideoPlayRequest(this, dyAdapter.getVideoItem(position));
        request.videoPraiseRequest(select, check, text, "短视频");

    }

    /**
     * 显示评论的Dialog
     *
     * @param id
     */
    private void showDyDialog(int id) {
        // The id argument is not read; the target is the video at itemIndex, which both callers
        // set beforehand.
        VideoItem currentVideo = getCurrentVideo();
        if (currentVideo == null) {
            return;
        }
        // Request code 1001 lets onActivityResult pick up a successfully posted comment.
        Intent intent = new Intent(this, VideoDYinDialog.class);
        intent.putExtra("videoId", currentVideo.getVideo_id());
        intent.putExtra("platId", PLAT_ID);
        startActivityForResult(intent, 1001);
    }

    //一级评论
    public void getFirstComment(boolean isLoadMore) {
        VideoItem currentVideo = getCurrentVideo();
        if (currentVideo == null) {
            return;
        }

        // Page size 99 and status 1 are fixed; login_member_id goes along with the query.
        Map<String, Object> map = new HashMap<>();
        map.put("index", commentPage);
        map.put("page_size", 99);
        map.put("video_id", currentVideo.getVideo_id());
        map.put("status", 1);
        map.put("login_member_id", ServerConfig.getUserId(this));

        Disposable disposable = Api.getInstance().service.getFirstVideoComment(map)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // A fresh load replaces the list, and a load-more appends to it.
                    if (!isLoadMore) {
                        listFirstComment.clear();
                    }
                    // The page number advances only when rows arrive, so an empty page is asked
                    // for again on the next load-more.
                    if (result.getData().getList().size() > 0) {
                        commentPage++;
                    }
                    listFirstComment.addAll(result.getData().getList());
                    videoCommentAdapter.notifyDataSetChanged();
                    if (mCommentRefreshLayout != null) mCommentRefreshLayout.finishLoadMore();
                }, e -> {
                    Log.e("test", "onError");
                    e.printStackTrace();
                    if (mCommentRefreshLayout != null) mCommentRefreshLayout.finishLoadMore();
                });

        mDisposables.add(disposable);
    }

    /**
     * Callers null-check the result, and changing itemIndex changes what this returns.
     */
    private VideoItem getCurrentVideo() {
        return dyAdapter.getVideoItem(itemIndex);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A screen that returns no result Intent is ignored, even on a matching request code.
        if (data == null) {
            return;
        }

        VideoItem currentVideo = getCurrentVideo();
        if (currentVideo == null) {
            return;
        }
        // A posted comment is counted only if its returned "videoID" matches the current video, in
        // case the current page changed in between.
        if (requestCode == 1001 && resultCode == 100011) {
            int video_id = data.getIntExtra("videoID", 0);
            if (currentVideo.getVideo_id() == video_id) {
                currentVideo.setComment_num(currentVideo.getComment_num() + 1);
                //只在通过列表点开弹窗的时候才重新加载数据
                if (!isItemBottomTextClick) {
                    // The sheet reloads from page 1 so that the new comment appears.
                    commentPage = 1;
                    getFirstComment(false);

                    setCommentCount(currentVideo.getComment_num());
                }

                //更新列表显示
                changeCommNum(currentVideo.getComment_num());
            }
        } else if (requestCode == 1003 && resultCode == 100013) {

            // The reply screen returns the parent comment id as a string and the change in its
            // reply count.
            String commentId = data.getStringExtra("commentId");
            int num_change = data.getIntExtra("num_change", 0);


            for (VideoCommentResult.ListBean datum : listFirstComment) {
                // The ids are compared as strings because the result carries the id as text. With
                // child_count 2 and num_change -1, the comment shows 1 and the video total drops
                // by 1.
                if (commentId.equals(datum.getComment_id() + "")) {
                    datum.setChild_count(datum.getChild_count() + num_change);

                    currentVideo.setComment_num(currentVideo.getComment_num() + num_change);
                    setCommentCount(currentVideo.getComment_num());
                    //更新列表显示
                    changeCommNum(currentVideo.getComment_num());
                    break;
                }
            }
            videoCommentAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 设置评论数量
     *
     * @param commentCount
     */
    private void setCommentCount(int commentCount) {
        // The header exists only after the sheet was built; the stored count and feed row update
        // either way.
        if (text_comm_num != null) {
            text_comm_num.setText(String.format(Locale.CHINESE, "%d条评论", commentCount));

        }

        // Kept so reportSucceed can decrement from the value on screen.
        mCurrentCommentCount = commentCount;

        changeCommNum(commentCount);
    }

    private void changeCommNum(int commentCount) {
        // A count of 0 leaves the row label as it was.
        if (commentCount == 0) {
            return;
        }
        //更新列表显示
        View itemView = recycler_dy.getLayoutManager().findViewByPosition(itemIndex);
        // Assumes the current row is laid out, since findViewByPosition returns the view only for
        // an attached row.
        TextView textComment = itemView.findViewById(R.id.text_comment);
        textComment.setText(String.valueOf(commentCount));
    }

    private void getVideoDetail(int index, int videoId) {
        Integer userId;
        TMUser user = TMSharedPUtil.getTMUser(this);
        // A guest or member id 0 is sent as a null user id.
        if (null == user || user.getMember_id() == 0) {
            userId = null;
        } else {
            userId = user.getMember_id();
        }

        Disposable disposable = Api.getInstance().service.getVideoDetail(videoId, userId, "0", 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    // A null item in a successful response gets the same toast as a network error.
                    VideoItem videoItem = res.videoItem;
                    if (videoItem != null) {
                        // kept in the page's own list too: a page loaded later hands the adapter that list
                        videoItemList.set(index, videoItem);
                        // The adapter copy is replaced too, so the rebound row gets the fetched
                        // source and cover.
                        dyAdapter.replaceItem(index, videoItem);
                        dyAdapter.notifyDataSetChanged();
                        // Playback starts only if the user is still on this page; a response for a
                        // page already swiped past only updates data.
                        if (index == itemIndex) {
                            playVideo(index);
                        }
                    } else {
                        ToastUtil.showToast("无法获取到该视频");
                    }
                }, e -> {
                    e.printStackTrace();
                    ToastUtil.showToast("无法获取到该视频");
                });
        mDisposables.add(disposable);
    }

    /**
     * 刷新触发加载更多
     */
    private void loadMore() {
        // Filters by plate, asks for page mPage with pageSize items, and passes type 1, pagetype 1
        // and no sort.
        int plid = mPlateId;
        int index = mPage;
        int pagesize = pageSize;

        Integer userId = ServerConfig.getUserId(this);
        Integer type = 1;
        String sort = null;
        Integer pagetype = 1;

        Disposable disposable = Api.getInstance().service.getVideoDyMoreList(plid, index, pagesize, userId, type, sort, pagetype)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    if (null != res.page && null != res.page.list) {
                        videoItemList.addAll(res.page.list);
                        // Hands the adapter the whole accumulated list, not just the new page.
                        dyAdapter.addList(videoItemList);
                        ++mPage;//页数加一
                        // For example, with totalPage 3, a load from page 2 moves mPage to 3,
                        // which is not past 3, so loading stays open. The next load moves it to 4
                        // and ends loading.
                        if (mPage > res.page.totalPage) {
                            mRefreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            mRefreshLayout.finishLoadMore(300);
                        }
                    } else {
                        mRefreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }, e -> {
                    e.printStackTrace();
                    // A failed request also ends loading, so no further pages are fetched on this
                    // screen.
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                });
        mDisposables.add(disposable);
    }
}
