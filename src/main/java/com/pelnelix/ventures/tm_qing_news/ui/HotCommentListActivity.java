/*
 * Shows a paged, pull-to-refresh list of hot comments for one chosen day, and lets the user like,
 * reply to or share each comment. onCreate wires the views and then calls autoRefresh, whose
 * refresh listener resets mPage to 1 and calls loadData; each successful page increments mPage, so
 * load-more asks for the next page of the same mDate. Picking a date in the picker overwrites
 * mDate and refreshes again. Reply, like and unlike requests run on the io scheduler, update the
 * tapped HotComment in place on the main thread and redraw the adapter; every subscription is
 * added to mDisposables, which onDestroy clears along with the layout listener, and that listener
 * tracks the visible window bottom to show, raise and hide the reply bar as the keyboard opens and
 * closes.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.devkit.pojo.AppConfig;
import com.pelnelix.ventures.share.bean.TMLinkShare;
import com.pelnelix.ventures.share.util.TMShareUtil;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.adapter.HotCommentListAdapter;
import com.pelnelix.ventures.tm_qing_news.common.AppConfiger;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.Disposables;
import com.pelnelix.ventures.tm_qing_news.common.InputUtils;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.network.Api;
import com.pelnelix.ventures.tm_qing_news.pojo.HotComment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import me.ingxin.android.devkit.QuickDrawable;
import me.ingxin.android.rvhelper.adapter.ext.DelegateAdapter;
import me.ingxin.android.rvhelper.decoration.SimpleDivider;
import me.ingxin.android.views.pickerview.DatePicker;

public class HotCommentListActivity extends TMActivity {
    private RecyclerView mRecyclerView;
    /**
     * Collects every request subscription made by loadData and the reply and like methods, so
     * onDestroy can clear them in one place.
     */
    private final Disposables mDisposables = new Disposables();
    private DelegateAdapter<HotCommentListAdapter> mAdapter;
    private TextView mTvTime;
    private SmartRefreshLayout mRefreshLayout;
    private DatePicker mDatePicker;
    private ImageView mImvArrow;
    private View mInputLayout;
    private EditText etInput;
    private TextView tvSend;
    /**
     * The comment a reply is aimed at; set by onClickComment and read by the send button, and it
     * stays null until a comment button is tapped.
     */
    private HotComment mHotComment;
    /**
     * Day sent to queryHotComment in zero-padded year-month-day form; set in initTime and replaced
     * whenever a date is picked.
     */
    private String mDate;
    /**
     * Next page to request. A value of 1 tells the success handler to clear the list before adding
     * rows.
     */
    private int mPage = 1;
    private final static int PAGE_SIZE = 10;
    private ViewGroup rootView;
    /**
     * Visible window bottom from the previous layout pass; 0 means no pass has run yet.
     */
    private int mGlobalBottom = 0;
    /**
     * Largest visible bottom seen so far, taken as the bottom with the keyboard closed and used to
     * size the reply bar's margin.
     */
    private int mMaxBottom = 0;

    /**
     * Passes the title under the "title" key of the intent.
     */
    public static void start(Context context, String title) {
        Intent intent = new Intent(context, HotCommentListActivity.class);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tm_qing_news_activity_hot_comment_list);
        mRecyclerView = findViewById(R.id.recycler_view);
        mTvTime = findViewById(R.id.tv_time);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mImvArrow = findViewById(R.id.imv_arrow);
        mInputLayout = findViewById(R.id.input_layout);
        etInput = findViewById(R.id.et_input);
        tvSend = findViewById(R.id.tv_send);
        // Sends the typed text against mHotComment and closes the keyboard; the bar itself is
        // hidden later by the layout listener once the visible bottom grows again.
        tvSend.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            String s = etInput.getText().toString();
            sendHotComment(mHotComment, s);
            InputUtils.closeInput(HotCommentListActivity.this);
        });
        rootView = findViewById(R.id.root_view);
        // Registered here and removed in onDestroy so the listener does not outlive the activity.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
        setToolbar();
        initRecyclerView();
        initRefreshAndLoad(this);
        initTime();
        // Runs after initTime so mDate is set before the refresh listener calls loadData for page
        // 1.
        mRefreshLayout.autoRefresh();
    }

    private void setToolbar() {
        getIntent().getStringExtra("title");
        ImageView imvBack = findViewById(R.id.back);

        TextView textView = findViewById(R.id.title);

        CommonUtils.initTitleBar(this, findViewById(R.id.title_container));


        CommonUtils.setImageColor(imvBack);
        CommonUtils.setImageColor(mImvArrow);
        CommonUtils.setTitleColor(textView);
        CommonUtils.setTitleColor(mTvTime);
        CommonUtils.setTitleColor(tvSend);


        // The send button gets a rounded background in the theme colour, matching the tinted title
        // text.
        int themeColor = ServerConfig.getThemeColor(this);
        Drawable bg = new QuickDrawable()
                .corner(10)
                .color(themeColor)
                .build();

        tvSend.setBackground(bg);

        imvBack.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            onBackPressed();
        });
    }

    private void initRefreshAndLoad(Context context) {
        //refresh
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(context));
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(context));
        //setting
        mRefreshLayout.setFooterHeight(80);
        mRefreshLayout.setEnableAutoLoadMore(true);
        mRefreshLayout.setEnableScrollContentWhenLoaded(true);//是否在加载完成时滚动列表显示新的内容
        mRefreshLayout.setDisableContentWhenRefresh(false);//是否在下拉刷新的时候禁止列表的操作
        mRefreshLayout.setDisableContentWhenLoading(false);//是否在上拉加载的时候禁止列表的操作
        //load data
        mRefreshLayout.setOnRefreshListener(pullLayout -> {
            // Resetting to page 1 makes the success handler replace the list instead of adding to
            // it.
            mPage = 1;
            loadData();
        });
        // Load-more keeps mPage, which the last successful load already advanced.
        mRefreshLayout.setOnLoadMoreListener(pullLayout -> loadData());
    }

    private void initTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int year = calendar.get(Calendar.YEAR);
        // Calendar months count from 0, so adding 1 gives 1 to 12, and the formats pad it, for
        // example month 3 becomes 03.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // mDate holds the request form and mTvTime the displayed form; both are built from the
        // same three numbers.
        mDate = String.format(Locale.CHINESE, "%d-%02d-%02d", year, month, day);
        mTvTime.setText(String.format(Locale.CHINESE, "%d年%02d月%02d日", year, month, day));

        // The picker allows any day from January 1 of the previous year up to today, and it opens
        // on today.
        mDatePicker = new DatePicker.Builder(this)
                .setCurrentTime(year, month, day)
                .setEndTime(year, month, day)
                .setStartTime(year - 1, 1, 1)
                .setOnDateSelectedListener((year1, month1, day1) -> {
                    // A chosen date is formatted exactly as in initTime, then autoRefresh reloads
                    // page 1 for it.
                    mDate = String.format(Locale.CHINESE, "%d-%02d-%02d", year1, month1, day1);
                    mTvTime.setText(String.format(Locale.CHINESE, "%d年%02d月%02d日", year1, month1, day1));
                    mRefreshLayout.autoRefresh();
                })
                .setTitle("选择时间")
                .create();

        mImvArrow.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            mDatePicker.show();
        });
        mTvTime.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            mDatePicker.show();
        });
    }

    private void initRecyclerView() {
        mAdapter = new DelegateAdapter<>(new HotCommentListAdapter());
        mAdapter.getAdapter().setOnHotCommentListener(new HotCommentListAdapter.OnHotCommentListener() {
            @Override
            public void onClickLike(HotComment item) {
                // A positive likeId means the user has already liked this comment, so a tap
                // unlikes it; otherwise the tap adds a like.
                if (item.likeId > 0) {
                    deleteHotLike(item);
                } else {
                    addHotLike(item);
                }

            }

            @Override
            public void onClickComment(HotComment item) {
                // The bar is shown and the target stored; once the keyboard opens, the layout
                // listener lifts the bar above it.
                mInputLayout.setVisibility(View.VISIBLE);
                InputUtils.showInput(etInput);
                mHotComment = item;
            }

            @Override
            public void onClickShare(HotComment item) {
                share(item);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new SimpleDivider(Color.parseColor("#E8E8E8")).setDividerHeight(2));
    }

    /**
     * Requests one page of PAGE_SIZE rows for mDate and mPage, then finishes the refresh header or
     * load-more footer depending on whether page 1 was loaded.
     */
    private void loadData() {
        Disposable disposable = Api.getInstance().service.queryHotComment(mDate, mPage, PAGE_SIZE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tResult -> {
                    // Only page 1 clears old rows and ends the refresh animation.
                    if (mPage == 1) {
                        mAdapter.getAdapter().clear();
                        mRefreshLayout.finishRefresh();
                    }
                    mAdapter.getAdapter().setData(tResult.data.data);
                    if ((mPage == 1 && tResult.data.data == null) || tResult.data.data.isEmpty()) {
                        mAdapter.empty();
                    }
                    mPage++;
                    // Once the adapter holds the server's total, for example 25 rows against a
                    // total of 25, load-more is turned off; otherwise the footer closes after 300
                    // ms.
                    if (mAdapter.getAdapter().getItemCount() >= tResult.data.total) {
                        mRefreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        mRefreshLayout.finishLoadMore(300);
                    }
                    mAdapter.notifyDataSetChanged();
                }, throwable -> {
                    // On failure mPage is not advanced, so the next pull asks for the same page
                    // again.
                    if (mPage == 1) {
                        mRefreshLayout.finishRefresh(false);
                    } else {
                        mRefreshLayout.finishLoadMore(false);
                    }
                    throwable.printStackTrace();
                });
        mDisposables.add(disposable);
    }

    private final ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Window window = getWindow();
            if (window == null) return;
            Rect r = new Rect();
            window.getDecorView().getWindowVisibleDisplayFrame(r);
            // The bottom with the keyboard closed is the largest value seen, so it only ever
            // grows.
            mMaxBottom = Math.max(mMaxBottom, r.bottom);
            // The first pass only records a baseline, and passes where the bottom did not move
            // change nothing.
            if (mGlobalBottom != 0 && r.bottom != mGlobalBottom) {
                // A bottom that moved down means the keyboard closed, so the bar is hidden and its
                // draft text is dropped.
                if (r.bottom > mGlobalBottom) {
                    mInputLayout.setVisibility(View.INVISIBLE);
                    etInput.setText(null);
                } else {
                    mInputLayout.setVisibility(View.VISIBLE);
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mInputLayout.getLayoutParams();
                    // The bar is lifted by how far the bottom sits above the lowest bottom seen. For
                    // example, 2000 to 1200 gives a margin of 800.
                    params.bottomMargin = mMaxBottom - r.bottom;
                    mInputLayout.setLayoutParams(params);
                }
            }
            // Stored on every pass so the next pass compares against the latest layout.
            mGlobalBottom = r.bottom;
        }
    };

    // 登录后发表评论
    private void sendHotComment(HotComment item, String content) {
        // toLogin returns null when there is no user, and then nothing is sent; a reply also needs
        // a target comment.
        TMUser user = CommonUtils.toLogin(this);
        if (user == null || item == null) return;
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "评论为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // The reply is posted under the target's information id and comment id, as the current
        // member.
        Disposable disposable = Api.getInstance().service.addHotComment(item.informationId, user.getMember_id(), item.commentId, content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tResult -> {
                    // On success the new reply is built locally rather than reloaded, with the
                    // nickname falling back to the member name when it is empty.
                    if (item.children == null) {
                        item.children = new ArrayList<>();
                    }
                    HotComment hotComment = new HotComment();
                    hotComment.commentContent = content;
                    if (!TextUtils.isEmpty(user.getMember_nickname())) {
                        hotComment.memberNickname = user.getMember_nickname();
                    } else {
                        hotComment.memberNickname = user.getMember_name();
                    }
                    hotComment.commentId = tResult.data.commentId;
                    // Inserting at index 0 puts the newest reply first among the target's
                    // children.
                    item.children.add(0, hotComment);
                    mAdapter.notifyDataSetChanged();

                }, throwable -> {
                    throwable.printStackTrace();
                    Toast.makeText(HotCommentListActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
                });
        mDisposables.add(disposable);
    }

    /**
     * 点赞
     */
    private void addHotLike(HotComment item) {
        TMUser user = CommonUtils.toLogin(this);
        if (user == null || item == null) return;

        Disposable disposable = Api.getInstance().service.addHotLike(user.getMember_id(), item.commentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tResult -> {
                    // The server's likeId is stored so the next tap on this comment goes to
                    // deleteHotLike.
                    item.likeCount++;
                    item.likeId = tResult.data.likeId;
                    mAdapter.notifyDataSetChanged();
                }, Throwable::printStackTrace);
        mDisposables.add(disposable);
    }

    /**
     * 取消点赞
     */
    private void deleteHotLike(HotComment item) {
        TMUser user = CommonUtils.toLogin(this);
        if (user == null || item == null) return;
        Disposable disposable = Api.getInstance().service.deleteHotLike(user.getMember_id(), item.commentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tResult -> {
                    // The count cannot drop below 0, and resetting likeId to 0 makes the next tap
                    // add a like.
                    item.likeCount = Math.max(item.likeCount - 1, 0);
                    item.likeId = 0;
                    mAdapter.notifyDataSetChanged();
                }, Throwable::printStackTrace);
        mDisposables.add(disposable);
    }

    private void share(HotComment item) {
        String shareDes = item.intro;
        String shareTitle = item.informationTitle;
        String targetUrl = item.h5Url;

        String logoUrl = item.thumbnail;
        // The logo comes from the configured share logo first, then from the first comma-separated
        // thumbnail, for example "a.jpg,b.jpg" gives "a.jpg".
        AppConfig.Config config = AppConfiger.getInstance().getConfig(this);
        if (config != null && !TextUtils.isEmpty(config.shareLogo)) {
            logoUrl = config.shareLogo;
        } else if (!TextUtils.isEmpty(item.thumbnail)) {
            String[] split = item.thumbnail.split(",");
            // A thumbnail made only of commas splits to an empty array, and then logoUrl keeps the
            // raw thumbnail.
            if (split.length >= 1) {
                logoUrl = split[0];
            }
        }
        TMLinkShare share = new TMLinkShare();
        share.setDescription(shareDes);
        share.setTitle(shareTitle);
        share.setUrl(targetUrl);
        share.setThumb(logoUrl);
        // Only a completed share is logged; error and cancel do nothing.
        TMShareUtil.getInstance(this).shareLink(share, new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Log.d("info", "===分享成功==");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });


    }

    @Override
    protected void onDestroy() {
        // Removes the layout listener and clears every request subscription before the activity is
        // destroyed.
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
        mDisposables.clear();
        super.onDestroy();
    }
}
