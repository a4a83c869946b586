/*
 * Shows one channel's live broadcasts in a pull-to-refresh list, with a button that opens a popup
 * leading to the live history and graphic live screens. After the view is created, the module
 * config loads, and either of its results starts the per-second countdown, checks whether the user
 * may go live, and triggers the first refresh. A refresh fetches all sections of the plate and
 * flattens them into title rows and live items via handleSrc, which also records the plate id,
 * page size and style used later by loadMore. Paging state (mPage, morePlateId, pageSize) is
 * shared between these steps, and every request is kept in mDisposables until the view is
 * destroyed.
 */
package com.pelbelio.news.mobile.live_xm.new_live.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.pelbelio.news.mobile.live_xm.LiveGraphicActivity;
import com.pelbelio.news.mobile.live_xm.LiveHistoryListActivity;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.network.Api2;
import com.pelbelio.news.mobile.live_xm.network.Disposables;
import com.pelbelio.news.mobile.live_xm.pojo.Live2Details;
import com.pelbelio.news.mobile.live_xm.pojo.Live2Infos;
import com.pelbelio.news.mobile.live_xm.pojo.ServiceConfigResp;
import com.pelbelio.news.mobile.live_xm.util.ScreenUtil;
import com.pelbelio.news.mobile.live_xm.video.pojo.VideoTitle;
import com.pelbelio.news.mobile.live_xm.video.utils.ConfigCallBack;
import com.pelbelio.news.mobile.live_xm.video.utils.VideoUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.base.TMFragment;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.devkit.pojo.AppConfig;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

/**
 * 频道直播列表
 */
public class Live2SingleFragment extends TMFragment {

    /**
     * 栏目id
     */
    private static final String PLATE_ID = "plate_id";

    /**
     * Plate whose sections are listed, taken from the arguments or, when that is absent or 0, from
     * the cached base config.
     */
    private int mPlateId;

    /**
     * 刷新布局
     */
    private SmartRefreshLayout mRefreshLayout;

    /**
     * 内容视图 - 一般是直播列表
     */
    private RecyclerView mRecyclerView;
    /**
     * Holds one flat Items list mixing VideoTitle rows and live detail items; loadMore and the
     * countdown cast it back to Items and edit it in place.
     */
    private MultiTypeAdapter mAdapter;

    /**
     * RXjava管理
     */
    private Disposables mDisposables = new Disposables();

    /**
     * 更多直播的id
     */
    private long morePlateId = -1;

    /**
     * 直播的样式
     */
    private String mMoreStyle;

    /**
     * Next page for loadMore to request; it starts at 2 because the first refresh already shows
     * the first page of content.
     */
    private int mPage = 2;

    /**
     * 限制每页数
     */
    private static int pageSize = 10;

    /**
     * 直播倒计时
     */
    private CountDownTimer timer;

    /**
     * 当前页面右下角的直播按钮
     */
    private Button mLiveBtn;

    /**
     * Built lazily on the first button click and reused afterwards, so its click handlers and
     * position are fixed at that point.
     */
    private PopupWindow popupWindow;

    /**
     * 弹窗的显示位置
     */
    private int[] windowPos;


    /**
     * 用于倒计时到点刷新
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);


    /**
     * 设置域名
     */
    private Map<String, Object> header = new HashMap<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list_live2_layout, container, false);
    }

    /**
     * The refresh layout and adapter must be set up before the config callback calls autoRefresh,
     * because the refresh listener and its result both use them.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        VideoUtils.initModule(getContext());
        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        mRecyclerView = view.findViewById(R.id.recycle_view);
        mLiveBtn = view.findViewById(R.id.live_btn);
        header.put("domain", TMServerConfig.BASE_URL);
        mLiveBtn.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            showPopupWindow();
        });
        initRefreshAndLoad(getContext());
        initRecyclerView();
        Bundle data = getArguments();
        if (data != null) {
            mPlateId = data.getInt(PLATE_ID, 0);
        }
        // A plate id of 0 means none was supplied, so the id is parsed from the livePlantId string
        // in the stored base config JSON.
        if (mPlateId == 0) {
            String json = TMSharedPUtil.getTMBaseConfigString(view.getContext());
            ServiceConfigResp configResp = new Gson().fromJson(json,
                                                               ServiceConfigResp.class);
            mPlateId = Integer.parseInt(configResp.livePlantId);
        }

        // Both callbacks run the same three steps, so the countdown, permission check and first
        // load start whether the config request succeeds or fails.
        Disposable disposable = VideoUtils.initConfig(view.getContext(), new ConfigCallBack() {
            @Override
            public void onSuccess(AppConfig.Config config) {
                loadDownTime();
                getLivePermission();
                //刷新数据
                mRefreshLayout.autoRefresh();
            }

            @Override
            public void onFailder() {
                loadDownTime();
                getLivePermission();
                //刷新数据
                mRefreshLayout.autoRefresh();
            }
        });
        mDisposables.add(disposable);
    }


    /**
     * Glide loads pause while the list is being dragged or flung and resume once it is idle, which
     * keeps image decoding off busy scroll frames.
     */
    private void initRecyclerView() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Glide.with(recyclerView.getContext()).resumeRequests();
                } else {
                    Glide.with(recyclerView.getContext()).pauseRequests();
                }
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new MultiTypeAdapter();
        //注册视频小视图
        VideoUtils.registerLive(mAdapter);
        VideoUtils.registerTitle(mAdapter);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Refresh reloads everything through getFirstData, and reaching the footer automatically calls
     * loadMore; the list stays touchable during both.
     */
    private void initRefreshAndLoad(Context context) {
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(context));
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(context));
        mRefreshLayout.setFooterHeight(80);
        mRefreshLayout.setEnableAutoLoadMore(true);
        mRefreshLayout.setEnableScrollContentWhenLoaded(true);//是否在加载完成时滚动列表显示新的内容
        mRefreshLayout.setDisableContentWhenRefresh(false);//是否在刷新的时候禁止列表的操作
        mRefreshLayout.setDisableContentWhenLoading(false);//是否在加载的时候禁止列表的操作
        mRefreshLayout.setOnRefreshListener(refreshLayout -> getFirstData());
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> loadMore());
    }

    /**
     * 刷新首页数据
     */
    private void getFirstData() {
        // A successful result replaces the whole adapter list and resets paging to page 2; on an
        // error the header closes in its failed state and the current items stay.
        Disposable disposable =
                Api2.getService().getPlateIndex(TMServerConfig.BASE_URL, mPlateId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(this::handleSrc)
                        .subscribe(all -> {
                            mPage = 2;
                            mAdapter.setItems(all);
                            mAdapter.notifyDataSetChanged();
                            mRefreshLayout.finishRefresh();
                        }, throwable -> {
                            throwable.printStackTrace();
                            mRefreshLayout.finishRefresh(false);
                        });

        mDisposables.add(disposable);
    }

    /**
     * This runs inside map(), which comes after observeOn, so it executes on the main thread.
     */
    private Items handleSrc(List<Live2Infos> infos) {
        // An empty or null response still returns an empty list, so the refresh clears the
        // adapter, and the footer is marked as having no more data.
        Items mLiveItems = new Items();
        if (infos == null || infos.isEmpty()) {
            mRefreshLayout.finishLoadMoreWithNoMoreData();
            return mLiveItems;
        }
        // 加载更多使用最后一个栏目的配置
        Live2Infos lastSection = infos.get(infos.size() > 1 ? infos.size() - 1 : 0);
        morePlateId = lastSection.template.id;
        try {
            // pageSize is static, so every instance of this fragment shares it. A limit that is
            // not a number keeps whatever value was there before, and a value below 1 falls back
            // to 10.
            pageSize = Integer.parseInt(lastSection.template.templateConf.limit);
            if (pageSize < 1) {
                pageSize = 10;
                Log.e("info", "配置的加载更多页数小于1");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("info", "配置的加载更多页数错误");
        }

        // Each section adds a title row only when showTop is 1, then all of its details;
        // mMoreStyle is overwritten per section and ends as the last section's style.
        for (Live2Infos info : infos) {
            mMoreStyle = info.template.templateConf.style;
            if (info.template.showTop == 1) {
                VideoTitle title = new VideoTitle(info.template.name, info.template.id, info.template.topImg);
                title.setBg(2);// 直播
                title.setType("live2");// 直播
                title.setBackColor(info.template.backColor);
                title.style = mMoreStyle;
                mLiveItems.add(title);
            }
            mLiveItems.addAll(info.details);
        }
        return mLiveItems;
    }

    /**
     * Requests page mPage of the last section's plate with pageSize items and appends the result
     * to the current list instead of replacing it.
     */
    private void loadMore() {
        Disposable disposable =
                Api2.getService().getPlateLiveMore(TMServerConfig.BASE_URL, morePlateId, mPage, pageSize)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(rep -> {
                            // A null or empty page ends paging without advancing mPage, so the
                            // footer shows no more data.
                            if (rep == null ||
                                    rep.getData() == null ||
                                    rep.getData().isEmpty()) {
                                mRefreshLayout.finishLoadMoreWithNoMoreData();
                                return;
                            }
                            Items items = (Items) mAdapter.getItems();
                            items.addAll(rep.getData());
                            mAdapter.notifyDataSetChanged();
                            // mPage is compared to getTotal() after the increment: loading page 2
                            // makes mPage 3, and if total is 2 the footer stops; if total is 5
                            // paging continues and the footer closes after 300 ms.
                            mPage++;
                            if (mPage > rep.getTotal()) {
                                mRefreshLayout.finishLoadMoreWithNoMoreData();
                            } else {
                                mRefreshLayout.finishLoadMore(300);
                            }

                        }, throwable -> {
                            throwable.printStackTrace();
                            mRefreshLayout.finishLoadMore();
                        });

        mDisposables.add(disposable);
    }

    /**
     * 设置直播倒计时
     */
    private void loadDownTime() {
        // Runs for up to 24 hours and ticks every second, refreshing items whose status is 1 as
        // their start time approaches.
        timer = new CountDownTimer(1000 * 3600 * 24, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (mAdapter != null && mAdapter.getItemCount() > 0) {
                    Items items = (Items) mAdapter.getItems();
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i) instanceof Live2Details) {
                            Live2Details live2Details = (Live2Details) items.get(i);
                            if (live2Details.getStatus() == 1) {
                                long date = 0;
                                try {
                                    // Start time minus now gives the time left; if the string
                                    // cannot be parsed, date stays 0 and the item is treated as
                                    // already started.
                                    date = dateFormat.parse(live2Details.getStart_time()).getTime() - System.currentTimeMillis();
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                // More than one second left rebinds only that row with the item as
                                // payload, for example a start 5000 ms away; otherwise the item is
                                // switched to status 2 and the whole list is redrawn.
                                if (date > 1000) {
                                    mAdapter.notifyItemChanged(i, items.get(i));
                                } else {
                                    live2Details.setStatus(2);
                                    items.set(i, live2Details);
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFinish() {
                timer.cancel();
            }
        };
        timer.start();
    }

    /**
     * Clearing the disposables and cancelling the timer stops network results and ticks from
     * touching views after they are gone.
     */
    @Override
    public void onDestroyView() {
        mDisposables.clear();
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroyView();
    }

    /**
     * 根据用户权限显示直播按钮
     */
    private void getLivePermission() {
        // The request carries the user id as a parameter and the base URL under the domain header
        // key set in onViewCreated.
        Map<String, Object> params = new HashMap<>();
        TMUser tmUser = TMSharedPUtil.getTMUser(getContext());
        int userId = -1;
        if (tmUser != null) {
            userId = tmUser.getMember_id();
        }
        /*当用户未登录，不允许调用接口*/
        if (userId < 1) {
            return;
        }
        params.put("user_id", userId);
        Disposable disposable = Api2.getService().getPermissionV2(header, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rep -> {
                    // The button is shown only when the response reports success; otherwise it
                    // turns INVISIBLE and still keeps its space in the layout.
                    if (!rep.isRet()) {
                        mLiveBtn.setVisibility(View.INVISIBLE);
                    } else {
                        mLiveBtn.setVisibility(View.VISIBLE);
                    }
                }, Throwable::printStackTrace);
        mDisposables.add(disposable);
    }

    private void showPopupWindow() {
        // The popup and its position are built only once, from the button's location on screen.
        // Later shows reuse that first position.
        if (popupWindow == null) {
            View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_video_popup, null);
            LinearLayout linear_video = contentView.findViewById(R.id.linear_video);
            LinearLayout linear_img_txt = contentView.findViewById(R.id.linear_img_txt);
            // Each option opens its screen and then dismisses the popup, so coming back to this
            // fragment does not show it again.
            linear_video.setOnClickListener(view -> {
                AutoTrackerAgent.onViewClick(view);
                startActivity(new Intent(getActivity(), LiveHistoryListActivity.class));
                popupWindow.dismiss();
            });
            linear_img_txt.setOnClickListener(view -> {
                AutoTrackerAgent.onViewClick(view);
                startActivity(new Intent(getActivity(), LiveGraphicActivity.class));
                popupWindow.dismiss();
            });
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setBackgroundDrawable(getActivity().getDrawable(R.drawable.live_xm_select_bg));
            // Outside-touchable and focusable together let a tap outside or the back key close the
            // popup.
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            int[] location = new int[2];
            mLiveBtn.getLocationOnScreen(location);
            windowPos = calculatePopWindowPos(contentView, contentView, location[0], location[1]);
        }
        popupWindow.showAtLocation(mLiveBtn, Gravity.NO_GRAVITY, windowPos[0], windowPos[1]);
    }

    /**
     * 计算popWindow的位置
     */
    public int[] calculatePopWindowPos(final View anchorView, final View contentView, int anchorX, int anchorY) {
        // Both the anchor and the content view passed in are the popup's content, which is
        // measured with unspecified size specs to get its natural width and height.
        final int windowPos[] = new int[2];
        final int screenHeight = ScreenUtil.getScreenHeight(anchorView.getContext());
        final int screenWidth = UIUtil.getScreenWidth(anchorView.getContext());
        contentView.measure(0, 0);
        int contentHeight = contentView.getMeasuredHeight();
        int contentWidth = contentView.getMeasuredWidth();

        // If the popup would run past the screen bottom it sits above the anchor: anchorY 1800,
        // height 400, screen 2000 gives y 1400; otherwise it sits 48 px below anchorY.
        boolean isNotEnoughBottomSpace = anchorY + contentHeight > screenHeight;
        // An anchor in the left half of the screen keeps its left edge at anchorX; otherwise the
        // popup shifts left by its width minus 72, so anchorX 900 and width 300 give x 672.
        boolean isNotEnoughRightSpace = anchorX < screenWidth / 2;
        if (isNotEnoughBottomSpace) {
            windowPos[1] = anchorY - contentHeight;
        } else {
            windowPos[1] = anchorY + 48;
        }
        if (isNotEnoughRightSpace) {
            windowPos[0] = anchorX;
        } else {
            windowPos[0] = anchorX - contentWidth + 72;
        }
        return windowPos;
    }
}
