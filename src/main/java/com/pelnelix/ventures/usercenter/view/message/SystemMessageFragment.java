/*
 * Hosts the system message list for the logged-in member and loads it from the server in pages of
 * 10, with pull-to-refresh and load-more. pageIndex is the page last requested and sizeTotal is
 * the server's total_page. Each page's items are added to mDatas, which is handed to the adapter
 * by reference. The fragment registers with EventBus when its view is created and unregisters in
 * onDestroy. Between those points it receives ReadedEventForFragment and marks the tapped row read
 * locally, without reloading.
 */
package com.pelnelix.ventures.usercenter.view.message;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.base.TMFragment;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tools.TMThemeManager;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.event.ModifyMemberSuccessEvent;
import com.pelnelix.ventures.usercenter.event.ReadedEventForFragment;
import com.pelnelix.ventures.usercenter.server.bean.UcmessageListData;
import com.pelnelix.ventures.usercenter.server.impl.TMLoginedUserAjaxModelImpl;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SystemMessageFragment extends TMFragment implements View.OnClickListener {

    private RecyclerView mMessageListRv;
    private SystemMessageAdapter mListAdapter;
    private TMUser tmUser;
    private SmartRefreshLayout mSwipe;

    /**
     * The given bundle becomes the fragment's arguments.
     */
    public static Fragment newInstance(Bundle bundle) {
        Fragment fragment = new SystemMessageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                      @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_system_message, container, false);

        // Registered here rather than in onCreate, so events arrive only after the list and
        // adapter exist.
        EventBus.getDefault().register(this);
        // Read once; its member id is sent with every page request.
        tmUser = TMSharedPUtil.getTMUser(getActivity());

        initView(view);

        return view;
    }


    private void initView(View view) {
        mSwipe = view.findViewById(R.id.refreshLayout);
        mSwipe.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // sizeTotal stays 0 until a successful response, so an early load-more only closes
                // the indicator. Otherwise the page number is raised before fetching, and
                // onPageRequestFailed lowers it again if the request fails.
                if (pageIndex > sizeTotal) {
                    mSwipe.finishLoadMore();
                    Log.i("whlaaa", "onLoadMore: 加载更多");
                } else {
                    pageIndex++;
                    initData();
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Going back to page 1 makes onNext clear mDatas, so a refresh replaces the list
                // instead of appending to it.
                pageIndex = 1;
                initData();
            }
        });
        mMessageListRv = (RecyclerView) view.findViewById(R.id.systemMessageRecycleView);
        mMessageListRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mListAdapter = new SystemMessageAdapter(getActivity());
        // 这个属性表示作资源整理. 如果你的Item的Size不变 先设置它会使资源不再整理 这样滑动体验稍微好一点.
        mMessageListRv.setHasFixedSize(true);
        // 关闭嵌套滑动
        mMessageListRv.setNestedScrollingEnabled(false);
        mMessageListRv.setAdapter(mListAdapter);

        // The first load runs with pageIndex 1.
        initData();
    }

    private int pageIndex = 1;
    private int sizeTotal;
    private List<UcmessageListData> mDatas = new ArrayList<>();

    /**
     * Requests page pageIndex with 10 items. The same callback serves the first load, refresh and
     * load-more, and the current pageIndex decides whether results replace or extend the list.
     */
    private void initData() {

        TMLoginedUserAjaxModelImpl.getInstance(getActivity())
                .getNoticeList(pageIndex, 10, tmUser.getMember_id(), new RxStringCallback() {
                    @Override
                    public void onNext(Object tag, String response) {
                        // Both indicators are closed on every reply, whichever gesture started the
                        // request.
                        mSwipe.finishRefresh();
                        mSwipe.finishLoadMore();
                        Log.d(TAG, "getNoticeList: " + response);
                        Gson gson = new Gson();
                        JsonObject jsonObject = gson.fromJson(response, JsonObject.class);
                        // A reply with no "code", or one that parses to null, skips this block and
                        // reaches the "网络错误" toast below.
                        if (jsonObject != null && jsonObject.has("code")) {
                            int code = jsonObject.get("code").getAsInt();
                            if (200 == code) {
                                JsonObject data = jsonObject.get("data").getAsJsonObject();
                                if (data != null && data.has("total_page") && data.has("list")) {
                                    sizeTotal = data.get("total_page").getAsInt();
                                    // On page 1, mDatas is cleared only after a valid reply, so a
                                    // failed refresh keeps the rows already shown.
                                    if (pageIndex == 1) {
                                        mDatas.clear();
                                    }
                                    JsonArray list = data.get("list").getAsJsonArray();
                                    if (list != null) {
                                        for (JsonElement jsonElement : list) {
                                            UcmessageListData itemData = gson.fromJson(jsonElement, UcmessageListData.class);
                                            mDatas.add(itemData);
                                        }
                                        // Passes mDatas itself, so the adapter's list and mDatas
                                        // are the same object and later event updates change both.
                                        mListAdapter.setData(mDatas);
                                        mListAdapter.notifyDataSetChanged();
                                    }
                                }


                            } else {
                                // 501 means the user session has expired. The stored user is
                                // cleared and ModifyMemberSuccessEvent is posted for other
                                // listeners to react.
                                if (501 == code) {
                                    Toast.makeText(getActivity(), "用户信息过期，请重新登录", Toast.LENGTH_LONG).show();
                                    TMSharedPUtil.clearTMUser(getActivity());
                                    EventBus.getDefault().post(new ModifyMemberSuccessEvent());
                                } else
                                    Toast.makeText(getActivity(), jsonObject.get("msg").getAsString(), Toast.LENGTH_LONG).show();
                            }
                            // This return keeps the generic network-error toast for replies that
                            // carry no code.
                            return;
                        }
                        Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onError(Object tag, Throwable e) {
                        onPageRequestFailed();
                        Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onCancel(Object tag, Throwable e) {
                        onPageRequestFailed();
                        Toast.makeText(getActivity(), "请求取消", Toast.LENGTH_LONG).show();
                    }
                });


    }

    /**
     * Shared by onError and onCancel. It closes both indicators even though only one may be
     * showing.
     */
    private void onPageRequestFailed() {
        mSwipe.finishRefresh();
        mSwipe.finishLoadMore();
        // Only a load-more raises pageIndex above 1, so step back to retry the same page.
        if (pageIndex > 1) {
            pageIndex--;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (isAdded()) {
            // The stored night flag picks the theme mode each time the fragment starts, before
            // onThemeChanged reapplies it.
            boolean themeReded = TMSharedPUtil.getTMNight(getActivity());

            TMThemeManager.setThemeMode(themeReded ? TMThemeManager.ThemeMode.NIGHT : TMThemeManager.ThemeMode.DAY);
            onThemeChanged();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check avoids unregistering a subscriber that EventBus does not hold.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onClick(View v) {
        AutoTrackerAgent.onViewClick(v);
        super.onClick(v);
    }



    /**
     * Delivered on the main thread, since it changes adapter data and notifies the RecyclerView.
     * Only event type 1 is handled: the item at the posted position gets status 1, and rebinding
     * that row switches it to the read colours.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setReadedEvent(ReadedEventForFragment eventForFragment) {
        if (eventForFragment.getEventType() == 1){
            mListAdapter.getData().get(eventForFragment.getPosition()).setStatus(1);
            mListAdapter.notifyItemChanged(eventForFragment.getPosition());
        }
    }
}
