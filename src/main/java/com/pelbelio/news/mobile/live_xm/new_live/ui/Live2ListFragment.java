/*
 * Shows one plate's live entries in a pull-to-refresh list, pages further entries in on load-more,
 * and runs a once-a-second countdown that moves upcoming entries to started. onCreateView keeps
 * and reuses one root view, and onViewCreated wires it up only on a fresh inflate. After the
 * config call finishes, loadDownTime starts the timer and the permission check that shows or hides
 * the live button. A refresh runs getFirstData, whose handleSrc sets the plate id, page size and
 * style that loadMore reuses. Every subscription goes into mDisposables, which onDestroy clears
 * together with the timer.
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
import com.pelbelio.news.mobile.live_xm.LazyFragment;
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

public class Live2ListFragment extends LazyFragment {
    private static final String PLATE_ID = "plate_id";
    /**
     * Static, so a limit parsed by one instance is shared by every instance of this fragment until
     * another response replaces it.
     */
    private static int pageSize = 10;
    /**
     * True only when onCreateView has just inflated a new root view, which tells onViewCreated to
     * run the full setup.
     */
    private boolean needBuild;
    private View rootView;
    private Button mLiveBtn;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private MultiTypeAdapter mAdapter;
    private int mPlateId;
    private Disposables mDisposables = new Disposables();
    private PopupWindow popupWindow;
    private int[] windowPos;
    /**
     * Stays -1 until handleSrc reads the template id of the last plate entry; loadMore requests
     * pages under this id.
     */
    private long morePlateId = -1L;
    /**
     * Next page for loadMore; it starts at 2 because getPlateIndex supplies the first page, and
     * each successful refresh resets it to 2.
     */
    private int mPage = 2;
    /**
     * Style of the last template handleSrc went through; loaded-more rows are stamped with it.
     */
    private String mMoreStyle;
    /**
     * Start times must match this pattern exactly; one that fails to parse leaves the remaining
     * time at 0, so its entry is treated as started.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
    private CountDownTimer timer;

    /**
     * Headers for the permission request; onViewCreated fills in the domain.
     */
    private Map<String, Object> header = new HashMap<>();

    @Override
    protected void loadLazyData() {
        if (!needBuild && (mAdapter == null || mAdapter.getItemCount() > 0)) {
            return;
        }
        mRefreshLayout.autoRefresh();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView outlives onDestroyView, so a returning fragment gets its old view and list back
        // instead of a new inflate.
        needBuild = rootView == null;
        if (needBuild) {
            rootView = inflater.inflate(R.layout.fragment_list_live2_layout, container, false);
        }

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        // A reused view already has its listeners and adapter, so only the countdown and the
        // permission check are restarted.
        if (!needBuild) {
            loadDownTime();
            return;
        }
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
        Bundle bundle = getArguments();
        // The plate id comes from the "plate_id" argument; if that is missing or 0, plantId is
        // parsed from the "json_parameter" JSON, and any failure leaves 0.
        if (bundle != null) {
            mPlateId = bundle.getInt(PLATE_ID, 0);
            if (mPlateId == 0) {
                try {
                    String json = bundle.getString("json_parameter");
                    Gson gson = new Gson();
                    ServiceConfigResp resp = gson.fromJson(json, ServiceConfigResp.class);
                    if (resp != null) {
                        mPlateId = Integer.parseInt(resp.plantId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // The countdown starts whether the config call succeeds or fails, and only after it has
        // finished.
        Disposable disposable = VideoUtils.initConfig(view.getContext(), new ConfigCallBack() {
            @Override
            public void onSuccess(AppConfig.Config config) {
                loadDownTime();
            }

            @Override
            public void onFailder() {
                loadDownTime();
            }
        });
        mDisposables.add(disposable);
    }

    private void initRecyclerView() {
        // Glide image loads are paused while the list moves and resumed once it is idle.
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
        VideoUtils.registerLive(mAdapter);
        VideoUtils.registerTitle(mAdapter);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initRefreshAndLoad(Context context) {
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(context));
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(context));
        mRefreshLayout.setFooterHeight(80);
        mRefreshLayout.setEnableAutoLoadMore(true);//是否在列表滚动到底部时触发加载事件
        mRefreshLayout.setEnableScrollContentWhenLoaded(true);//是否在加载完成时滚动列表显示新的内容
        mRefreshLayout.setDisableContentWhenRefresh(false);//是否在刷新的时候禁止列表的操作
        mRefreshLayout.setDisableContentWhenLoading(false);//是否在加载的时候禁止列表的操作
        // The timer is started here only when none exists, because loadDownTime cancels and
        // replaces any running one.
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            getFirstData();
            if (timer == null) {
                loadDownTime();
            }
        });

        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            loadMore();
        });
    }

    private void getFirstData() {
        Disposable disposable;
        // observeOn comes before map, so handleSrc runs on the main thread, where it may touch
        // mRefreshLayout. The new list replaces the adapter's items outright.
        disposable = Api2.getService()
                .getPlateIndex(TMServerConfig.BASE_URL, mPlateId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(rep -> handleSrc(rep))
                .subscribe(rep -> {
                    mPage = 2;
                    mAdapter.setItems(rep);
                    mAdapter.notifyDataSetChanged();
                    mRefreshLayout.finishRefresh();
                }, error -> {
                    error.printStackTrace();
                    mRefreshLayout.finishRefresh(false);
                });
        mDisposables.add(disposable);
    }

    /**
     * Turns the plate response into adapter rows, and records from its last entry the id and page
     * size that loadMore uses. A null or empty response returns an empty list, which clears the
     * screen, and marks load-more as exhausted. Example: with 3 entries, data.get(2) supplies
     * morePlateId and the limit; with 1 entry, index 0 is used.
     */
    private Items handleSrc(List<Live2Infos> data) {
        Items items = new Items();
        if (data == null || data.isEmpty()) {
            mRefreshLayout.finishLoadMoreWithNoMoreData();
            return items;
        }
        Live2Infos templates = data.get(data.size() > 1 ? data.size() - 1 : 0);
        morePlateId = templates.template.id;
        try {
            // A non-numeric limit keeps the previous pageSize. A limit below 1 is reset to 10.
            pageSize = Integer.parseInt(templates.template.templateConf.limit);
            if (pageSize < 1) {
                Log.e("info", "配置的加载更多页数小于1");
                pageSize = 10;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("info", "配置的加载更多页数错误");
        }
        // For each template, a title row comes first when showTop is 1, then its details, each
        // stamped with that template's style.
        for (Live2Infos resp : data) {
            mMoreStyle = resp.template.templateConf.style;
            if (resp.template.showTop == 1) {
                VideoTitle videoTitle = new VideoTitle(resp.template.name, resp.template.id, resp.template.topImg);
                videoTitle.setBg(2);
                videoTitle.setType("live2");
                videoTitle.setBackColor(resp.template.backColor);
                videoTitle.style = mMoreStyle;
                items.add(videoTitle);
            }
            for (Live2Details content : resp.details) {
                content.style = mMoreStyle;
                items.add(content);
            }
        }
        return items;
    }

    /**
     * Asks for page mPage of morePlateId and appends the rows to the Items list the adapter
     * already holds. getTotal is compared with the page counter. Example: total 3, mPage 2 gives
     * mPage 3 after the append, so more is allowed; the page-3 load gives 4 > 3, which ends
     * loading. On error mPage is unchanged, so the next try asks for the same page.
     */
    private void loadMore() {
        Disposable disposable;
        disposable = Api2.getService()
                .getPlateLiveMore(TMServerConfig.BASE_URL, morePlateId, mPage, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rep -> {
                    if (rep != null && rep.getData() != null && !rep.getData().isEmpty()) {
                        Items items = (Items) mAdapter.getItems();
                        for (Live2Details content : rep.getData()) {
                            content.style = mMoreStyle;
                            items.add(content);
                        }
                        mAdapter.notifyDataSetChanged();
                        mPage++;
                        if (mPage > rep.getTotal()) {
                            mRefreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            mRefreshLayout.finishLoadMore(300);
                        }
                    } else {
                        mRefreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    mRefreshLayout.finishLoadMore();
                });
        mDisposables.add(disposable);
    }

    /**
     * Checks permission, then swaps in a 24-hour timer ticking each second. Each tick walks the
     * rows; a status-1 entry with more than 1000 ms to its start is rebound with a payload,
     * otherwise it is set to status 2 and the whole list refreshes. Example: start 5 s ahead, so
     * about four ticks rebind it and the next one flips it.
     */
    private void loadDownTime() {
        getLivePermission();
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTimer(1000 * 60 * 60 * 24, 1000) {
            @Override
            public void onTick(long l) {
                if (mAdapter != null && mAdapter.getItemCount() > 0) {
                    Items items = (Items) mAdapter.getItems();
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i) instanceof Live2Details) {
                            Live2Details live = (Live2Details) items.get(i);
                            if (live.getStatus() == 1) {
                                long time = 0;
                                try {
                                    time = dateFormat.parse(live.getStart_time()).getTime() - System.currentTimeMillis();
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                if (time > 1000) {
                                    mAdapter.notifyItemChanged(i, items.get(i));
                                } else {
                                    live.setStatus(2);
                                    items.set(i, live);
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFinish() {
                // After 24 hours of ticks the countdown stops until loadDownTime runs again.
                timer.cancel();
            }
        }.start();
    }

    @Override
    public void onDestroy() {
        // The timer and subscriptions are stopped here and not when the view goes, since the view
        // and list are kept for reuse.
        mDisposables.clear();
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * With no stored user or a member id below 1, nothing is sent and the button keeps its current
     * visibility; an error also leaves it unchanged. INVISIBLE still keeps the button's space in
     * the layout.
     */
    private void getLivePermission() {
        Map<String, Object> body = new HashMap<>();
        TMUser user = TMSharedPUtil.getTMUser(getContext());
        int member_id = user != null ? user.getMember_id() : -1;
        if (member_id < 1) {
            return;
        }
        body.put("user_id", member_id);
        Disposable disposable = Api2.getService()
                .getPermissionV2(header, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> {
                    if (!resp.isRet()) {
                        mLiveBtn.setVisibility(View.INVISIBLE);
                    } else {
                        mLiveBtn.setVisibility(View.VISIBLE);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                });
        mDisposables.add(disposable);
    }

    private void showPopupWindow() {
        // The popup and its position are built on the first tap only; later taps reuse windowPos
        // even if the button has moved since.
        if (popupWindow == null) {
            View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_video_popup, null);
            LinearLayout liveVideo = rootView.findViewById(R.id.linear_video);
            LinearLayout liveImagetxt = rootView.findViewById(R.id.linear_img_txt);
            liveVideo.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                startActivity(new Intent(getActivity(), LiveHistoryListActivity.class));
                popupWindow.dismiss();
            });
            liveImagetxt.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                startActivity(new Intent(getActivity(), LiveGraphicActivity.class));
                popupWindow.dismiss();
            });
            popupWindow = new PopupWindow(rootView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            popupWindow.setBackgroundDrawable(getActivity().getDrawable(R.drawable.live_xm_select_bg));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            // The button's place on screen, as showAtLocation takes it. Here the same inflated
            // view serves as both anchor and content.
            int[] location = new int[2];
            mLiveBtn.getLocationOnScreen(location);
            windowPos = calculatePopWindowPos(rootView, rootView, location[0], location[1]);
        }
        // With NO_GRAVITY, windowPos is used as screen coordinates for the popup's top-left
        // corner.
        popupWindow.showAtLocation(mLiveBtn, Gravity.NO_GRAVITY, windowPos[0], windowPos[1]);
    }

    /**
     * 计算PopWindow的坐标
     *
     * @param anchorView  用于获取屏幕尺寸的View
     * @param contentView 要测量的内容View
     * @param anchorX  锚点x坐标
     * @param anchorY  锚点y坐标
     * @return PopWindow的x、y坐标
     */
    public int[] calculatePopWindowPos(final View anchorView, final View contentView, final int anchorX, final int anchorY) {
        // Only anchorView's context is used, for the screen size. measure(0, 0) passes UNSPECIFIED
        // specs, so the content takes its natural size. Offsets are raw pixels. Example: 1080x1920
        // screen, anchor (900, 1800), content 300x200: 2000 > 1920 opens it upward at y=1600, and
        // 900 is not left of 540, so x = 900-300+72 = 672.
        final int windowPos[] = new int[2];

        // 获取屏幕的高宽
        final int screenHeight = ScreenUtil.getScreenHeight(anchorView.getContext());
        final int screenWidth = UIUtil.getScreenWidth(anchorView.getContext());
        // 测量contentView，主要是测量宽高
        contentView.measure(0, 0);
        // 获取测量后的宽高
        final int measureHeight = contentView.getMeasuredHeight();
        final int measureWidth = contentView.getMeasuredWidth();

        // 计算 PopWindow弹出位置
        // 判断需要向上弹出还是向下弹出显示
        final boolean isNeedShowUp = (anchorY + measureHeight) > screenHeight;
        // 判断需要向左弹出
        final boolean isNeedShowLeft = anchorX < (screenWidth / 2);

        int windowX, windowY;

        if (isNeedShowUp) {
            windowY = anchorY - measureHeight;
        } else {
            windowY = anchorY + 48;
        }
        if (isNeedShowLeft) {
            windowX = anchorX;
        } else {
            windowX = anchorX - measureWidth + 72;
        }

        windowPos[0] = windowX;
        windowPos[1] = windowY;
        return windowPos;
    }
}
