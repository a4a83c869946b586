/*
 * Shows the signed-in user's reply messages in a paged list with pull-to-refresh, backed by
 * SelfMessageAdapter. initView wires refresh and load-more to initData, which fetches page
 * pageIndex and, on success, replaces or extends mDatas and hands it to the adapter. pageIndex and
 * mTotalPage hold the paging state: refresh resets to page 1, each successful page advances
 * pageIndex, and load-more stops once pageIndex passes mTotalPage. When the adapter reports a
 * message marked read over EventBus, the fragment flips that row's status.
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
import com.pelnelix.ventures.usercenter.server.bean.SelfMessageData;
import com.pelnelix.ventures.usercenter.server.impl.TMLoginedUserAjaxModelImpl;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelfMessageFragment extends TMFragment implements View.OnClickListener {

    /**
     * Next page to request, 1-based; it advances only after a successful response that carries a
     * list.
     */
    private int pageIndex = 1;
    /**
     * Items per request.
     */
    private int page_size = 10;

    private SelfMessageAdapter mListAdapter;
    private RecyclerView mMessageListRv;
    private SmartRefreshLayout mSwipe;
    /**
     * Last total_page from the server. It is 0 until the first page arrives, so load-more before
     * then only closes the spinner.
     */
    private int mTotalPage;

    private TMUser tmUser;
    /**
     * Passed to the adapter by reference, so the adapter's getData returns this same list.
     */
    private List<SelfMessageData> mDatas = new ArrayList<>();

    public static Fragment newInstance(Bundle args){
        Fragment fragment = new SelfMessageFragment();
        fragment.setArguments(args);

        return fragment;
    }

    public SelfMessageFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_system_message, container, false);
        // Registered here and released in onDestroy; setReadedEvent needs it.
        EventBus.getDefault().register(this);
        // Read once; every initData request uses this user's member id.
        tmUser = TMSharedPUtil.getTMUser(getActivity());

        initView(view);


        return view;
    }

    private void initView(View view) {
        mSwipe = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        mSwipe.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // For example, with total_page 3, three loads leave pageIndex at 4, so any further
                // load-more only closes the spinner.
                if (pageIndex > mTotalPage) {
                    mSwipe.finishLoadMore();
                    Log.i("whlaaa", "onLoadMore: 加载更多");
                } else {
                    initData();
                }

            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting to 1 makes the next success clear mDatas before adding, so a refresh
                // replaces the rows instead of appending.
                pageIndex = 1;
                initData();

            }
        });
        mMessageListRv = (RecyclerView) view.findViewById(R.id.systemMessageRecycleView);
        mMessageListRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mListAdapter = new SelfMessageAdapter(getActivity());
        mMessageListRv.setHasFixedSize(true);
        mMessageListRv.setNestedScrollingEnabled(false);
        mMessageListRv.setAdapter(mListAdapter);

        // Loads page 1 as soon as the view is built.
        initData();

    }

    private void initData(){
        TMLoginedUserAjaxModelImpl.getInstance(getActivity()).getRemindList(pageIndex, page_size, tmUser.getMember_id(), new RxStringCallback() {
            @Override
            public void onNext(Object tag,String data) {
                // Both spinners close first, whatever the response holds.
                mSwipe.finishRefresh();
                mSwipe.finishLoadMore();
                Log.d(TAG, "getRemindList: " + data);
                Gson gson = new Gson();
                JsonObject jsonObject = gson.fromJson(data, JsonObject.class);

                if (jsonObject != null && jsonObject.has("code")) {
                    int code = jsonObject.get("code").getAsInt();

                    // 200 means success. The data object must carry total_page and list, or the
                    // page is ignored and pageIndex stays put.
                    if (200 == code) {
                        JsonObject resultData = jsonObject.get("data").getAsJsonObject();
                        if (resultData != null && resultData.has("total_page") && resultData.has("list")) {
                            mTotalPage = resultData.get("total_page").getAsInt();
                            // The list is cleared only once the page 1 reply arrives, so old rows
                            // stay visible during a refresh.
                            if (pageIndex == 1) {
                                mDatas.clear();
                            }
                            // Advanced before the items are parsed, so the next load-more asks for
                            // the following page.
                            pageIndex += 1;
                            JsonArray listArray = resultData.get("list").getAsJsonArray();
                            if (listArray != null) {

                                for (JsonElement jsonElement : listArray) {
                                    SelfMessageData selfMessageData = gson.fromJson(jsonElement, SelfMessageData.class);
                                    mDatas.add(selfMessageData);
                                }
                                // setData keeps mDatas by reference, so the adapter sees every
                                // page appended to it.
                                mListAdapter.setData(mDatas);
                                mListAdapter.notifyDataSetChanged();
                            }

                        }
                    }  else if (501 == code) {
                        // 501 means the stored login has expired: the user is cleared, and
                        // ModifyMemberSuccessEvent lets other screens react.
                        Toast.makeText(getActivity(), "用户信息过期，请重新登录", Toast.LENGTH_LONG).show();
                        TMSharedPUtil.clearTMUser(getActivity());
                        EventBus.getDefault().post(new ModifyMemberSuccessEvent());
                    }else {
                        // Any other code shows the server's msg text.
                        Toast.makeText(getActivity(), jsonObject.get("msg").getAsString(), Toast.LENGTH_LONG).show();
                    }

                } else {
                    // A reply with no JSON object or no code is shown as a network error.
                    Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onError(Object tag,Throwable e) {
                // Spinners also close on error and cancel, so a failed load never leaves the list
                // stuck refreshing.
                mSwipe.finishRefresh();
                mSwipe.finishLoadMore();
                Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel(Object tag,Throwable e) {
                mSwipe.finishRefresh();
                mSwipe.finishLoadMore();
                Toast.makeText(getActivity(), "请求取消", Toast.LENGTH_LONG).show();
            }
        });


    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onStart() {
        super.onStart();
        if (isAdded()){
            // Applies the night or day theme from the stored preference each time the fragment
            // starts, then lets the inherited onThemeChanged restyle the views.
            TMThemeManager.setThemeMode(TMSharedPUtil.getTMNight(getActivity()) ? TMThemeManager.ThemeMode.NIGHT : TMThemeManager.ThemeMode.DAY);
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
        // Guarded because registration only happens once a view has been created.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    @Override
    public void onClick(View v) {
        // Reports the click to the tracker before the inherited handling runs.
        AutoTrackerAgent.onViewClick(v);
        super.onClick(v);
        v.getId();
    }


    /**
     * Runs on the main thread because it changes adapter data and calls notifyItemChanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setReadedEvent(ReadedEventForFragment readedEvent) {
        if (readedEvent.getEventType() == 0){
            // The position is the one captured when the row was bound. The list is the shared
            // mDatas, so the status change also holds in this fragment's list.
            mListAdapter.getData().get(readedEvent.getPosition()).setStatus(1);
            mListAdapter.notifyItemChanged(readedEvent.getPosition());
        }
    }
}
