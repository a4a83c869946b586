/*
 * Hosts the advanced discover page. It reads a page id from its arguments, requests the layout
 * through the base class, and shows one child fragment in flDiscoverAdvanced, chosen by the
 * response's type, or an error child on failure. Requests start on view creation, on a
 * RefreshDiscoverAdvancedLayoutEvent, and on pull-to-refresh, which is enabled only after an
 * error. currentFragment and errorFragment track the children so a later response can update,
 * replace or clear them.
 */
package com.quavovik.tm_own_find.view.advanced;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.pelnelix.ventures.log.TMLog;
import com.quavovik.tm_own_find.R;
import com.quavovik.tm_own_find.event.RefreshDiscoverAdvancedLayoutEvent;
import com.quavovik.tm_own_find.server.bean.AdvancedStyleData;
import com.quavovik.tm_own_find.utils.FindUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 高级布局入口：根据返回数据的 type 在 flDiscoverAdvanced 中加载一级或二级布局，失败时加载错误页
 */
public class DiscoverAdvancedEntranceFragment extends DiscoverAdvancedBaseFragment {

    private static final String TAG = "DiscoverAdvancedEntranceFragment";

    private SmartRefreshLayout srlDiscoverParent;

    /**
     * Separate from the inherited pageID: this one is parsed from the arguments and sent with each
     * request, while the inherited getPageID still returns the base field.
     */
    private String pageID = "";

    private Fragment currentFragment = null;

    private Fragment errorFragment = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_discover_advanced_entrance, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with unregister in onDestroyView, so a recreated view registers once again;
        // EventBus rejects a second registration of the same subscriber.
        EventBus.getDefault().register(this);
        initView(view);
        if (getArguments() != null) {
            // androidParam wins and param is the fallback; either holds JSON such as
            // {"pageID":"p1"}, which sets pageID to "p1", and with neither the request still goes
            // out with an empty pageID.
            String androidParam = getArguments().getString("androidParam", "");
            if (TextUtils.isEmpty(androidParam)) {
                androidParam = getArguments().getString("param", "");
            }
            if (!TextUtils.isEmpty(androidParam)) {
                Gson gson = new Gson();
                JsonObject result = gson.fromJson(androidParam, JsonObject.class);
                if (result != null && result.has("pageID")) {
                    pageID = result.get("pageID").getAsString();
                }
            }
        }
        getAdvancedLayoutInfo(pageID);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshDiscoverAdvancedLayout(RefreshDiscoverAdvancedLayoutEvent event) {
        getAdvancedLayoutInfo(pageID);
    }

    private void initView(View view) {
        this.srlDiscoverParent = view.findViewById(R.id.srlDiscoverParent);
        // Pull-to-refresh starts off and is switched on only by onLayoutInfoError, so the listener
        // below acts as the retry after a failure.
        this.srlDiscoverParent.setEnableLoadMore(false);
        this.srlDiscoverParent.setEnableRefresh(false);
        this.srlDiscoverParent.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getAdvancedLayoutInfo(pageID);
            }
        });
    }

    @Override
    protected void onLayoutInfoNext(Object tag, String response) {
        super.onLayoutInfoNext(tag, response);
        // Stops any refresh animation, disables pull again and clears the status-bar top padding
        // the error path may have added.
        srlDiscoverParent.finishLoadMore();
        srlDiscoverParent.finishRefresh();
        srlDiscoverParent.setEnableRefresh(false);
        srlDiscoverParent.setPadding(0, 0, 0, 0);
        // An empty body or an empty JSON array is rejected by throwing instead of building a
        // layout.
        if (response.equals("[]") || response.equals("[ ]") || TextUtils.isEmpty(response)) {
            throw new RuntimeException("load failed");
        }
        TMLog.i(TAG, "getAdvancedLayoutInfo = " + response);
        Gson gson = new Gson();
        JsonObject result = gson.fromJson(response, JsonObject.class);
        // When data is absent or JSON null, the method ends with no change to the children.
        if (result != null && result.has("data") && !result.get("data").isJsonNull()) {
            JsonObject dataJsonObject = result.getAsJsonObject("data");
            if (dataJsonObject == null || !dataJsonObject.has("param") || dataJsonObject.get("param").isJsonNull()) {
                throw new RuntimeException("加载失败");
            }
            // param is a string that itself holds a JSON array of AdvancedStyleData; here it is
            // only checked to be non-empty, and children get the whole response.
            String jsonParam = dataJsonObject.get("param").getAsString();
            Type typeToken = new TypeToken<List<AdvancedStyleData>>() {
            }.getType();
            List<AdvancedStyleData> advancedStyleDataList = gson.fromJson(jsonParam, typeToken);
            if (advancedStyleDataList == null || advancedStyleDataList.isEmpty()) {
                throw new RuntimeException("加载失败");
            }
            if (errorFragment != null) {
                getChildFragmentManager().beginTransaction().remove(errorFragment).commitAllowingStateLoss();
                errorFragment = null;
            }
            String id = dataJsonObject.get("id").getAsString();
            if (currentFragment != null) {
                // If the response id equals the page id the shown child reports, that child
                // handles the response itself and is kept. Otherwise a level-2 child first
                // destroys its own fragments, and the child is removed before a new one is built.
                if (id.equals(((DiscoverAdvancedBaseFragment) currentFragment).getPageID())) {
                    ((DiscoverAdvancedBaseFragment) currentFragment).onLayoutInfoNext(tag, response);
                    return;
                } else {
                    if (currentFragment instanceof DiscoverAdvancedLevel2Fragment) {
                        ((DiscoverAdvancedLevel2Fragment) currentFragment).destroyFragments();
                    }
                    getChildFragmentManager().beginTransaction().remove(currentFragment).commitAllowingStateLoss();
                    currentFragment = null;
                }
            }
            createLayout(response, dataJsonObject);
        }
    }

    private void createLayout(String response, JsonObject dataJsonObject) {
        // The fragment's own arguments bundle, or a new one, is handed to the child, so it carries
        // the original androidParam or param plus the full response under advanced_style_data.
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("advanced_style_data", response);
        // type 1 builds a level-1 layout and type 2 a level-2 layout; any other value throws after
        // the error page and old child were already removed.
        if (dataJsonObject.get("type").getAsInt() == 1) {
            // 布局 1
            currentFragment = new DiscoverAdvancedLevel1Fragment();
            currentFragment.setArguments(bundle);
            getChildFragmentManager().beginTransaction()
                    .add(R.id.flDiscoverAdvanced, currentFragment)
                    .commitAllowingStateLoss();
        } else if (dataJsonObject.get("type").getAsInt() == 2) {
            currentFragment = new DiscoverAdvancedLevel2Fragment();
            currentFragment.setArguments(bundle);
            getChildFragmentManager().beginTransaction()
                    .add(R.id.flDiscoverAdvanced, currentFragment)
                    .commitAllowingStateLoss();
        } else {
            throw new RuntimeException("加载失败");
        }
    }

    @Override
    protected void onLayoutInfoError(Object tag, Throwable e) {
        super.onLayoutInfoError(tag, e);
        // Top padding of the status bar height and a re-enabled pull-to-refresh let the user retry
        // from the error page.
        int statusBarHeight = FindUtil.getStatusHeight(getActivity());
        srlDiscoverParent.setPadding(0, statusBarHeight, 0, 0);
        srlDiscoverParent.finishLoadMore();
        srlDiscoverParent.finishRefresh();
        srlDiscoverParent.setEnableRefresh(true);
        // Any previous error page is replaced so only one is shown; currentFragment stays in the
        // same container beneath it.
        if (errorFragment != null) {
            getChildFragmentManager().beginTransaction().remove(errorFragment).commitAllowingStateLoss();
        }
        DiscoverAdvancedErrorFragment discoverAdvancedErrorFragment = new DiscoverAdvancedErrorFragment();
        discoverAdvancedErrorFragment.setArguments(getArguments());
        getChildFragmentManager().beginTransaction()
                .add(R.id.flDiscoverAdvanced, discoverAdvancedErrorFragment)
                .commitAllowingStateLoss();
        errorFragment = discoverAdvancedErrorFragment;
    }

}
