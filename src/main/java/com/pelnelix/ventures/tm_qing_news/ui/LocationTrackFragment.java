/*
 * Shows district news: a one-shot AMap location fix, or a district picked in SwitchCityActivity,
 * sets `cityCode`, and the list then loads page by page from `Api` for that code. `loadLazyData`
 * starts the location lookup. The location listener and `onActivityResult` both call
 * `autoRefresh`, whose refresh listener resets `page` to 1 and calls `loadData`. Load-more calls
 * `loadData` with the `page` left by the previous success. The district name is shown in `tvCity`
 * and passed to the parent fragment through `TMNewsMainCallback`.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.callback.TMNewsMainCallback;
import com.pelnelix.ventures.tm_qing_news.common.Disposables;
import com.pelnelix.ventures.tm_qing_news.common.NewsUtils;
import com.pelnelix.ventures.tm_qing_news.network.Api;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.viewbinder.LocationTack0Binder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.LocationTack1Binder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.LocationTack3Binder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

//地域报道
public class LocationTrackFragment extends LazyFragment {
    /**
     * Inflated once and kept for the fragment's life, so a recreated view reuses it and
     * `onViewCreated` skips the setup.
     */
    private View rootView;
    private boolean needBuild;
    private LinearLayout linearCity;
    private TextView tvCity;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;

    /**
     * Collects the subscription of every `loadData` request.
     */
    private Disposables disposables = new Disposables();

    /**
     * Null until the location listener or a city switch sets it; it is the district code sent with
     * each `getInformations` request.
     */
    private String cityCode;
    private String cityName;
    private TMNewsMainCallback mMainCallback;

    /**
     * Next page to request: set to 1 by each refresh and raised by one after each successful
     * response.
     */
    private int page = 1;
    private AMapLocationClient mLocationClient;

    public LocationTrackFragment() {

    }

    @Override
    protected void loadLazyData() {
        // Locates again only for a freshly built view or an empty list, so coming back to a filled
        // list keeps its district and items.
        if (needBuild || (adapter != null && adapter.getItemCount() <= 0)) {
            initLocation();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // True only on the first call, when `rootView` is still null; later calls return the same
        // view.
        needBuild = rootView == null;
        if (needBuild) {
            rootView = inflater.inflate(R.layout.tm_qing_news_location_track_layout, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A reused view already has its views bound, its adapter and its listeners, so doing it
        // again would replace the list state.
        if (!needBuild) {
            return;
        }
        NewsUtils.initModule(getContext());
        linearCity = view.findViewById(R.id.linear_city);
        tvCity = view.findViewById(R.id.tv_city);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        recyclerView = view.findViewById(R.id.recyclerView);

        // Only a parent that implements the callback receives title changes; otherwise
        // `mMainCallback` stays null and `changeParentTitle` does nothing.
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof TMNewsMainCallback) {
            mMainCallback = (TMNewsMainCallback) parentFragment;
        }

        initRecycler(view.getContext());
        initRefreshAndLoad(view.getContext());

        linearCity.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            // `onActivityResult` acts on request code 10101 only when the result code is 10102.
            startActivityForResult(new Intent(view.getContext(), SwitchCityActivity.class), 10101);
        });
    }

    private void initRecycler(Context context) {
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new MultiTypeAdapter();
        Items items = new Items();
        adapter.setItems(items);
        // The linker returns an index into the three binders: an empty `thumbnail` gives 0
        // (`LocationTack0Binder`). "a.jpg" splits to one part and gives 1 (`LocationTack1Binder`).
        // "a.jpg,b.jpg" gives 2 (`LocationTack3Binder`). A trailing comma such as "a.jpg," still
        // gives 1, because `split` drops trailing empty strings.
        adapter.register(Information.class)
                .to(new LocationTack0Binder(), new LocationTack1Binder(), new LocationTack3Binder())
                .withLinker((position, information) -> {
                    if (TextUtils.isEmpty(information.thumbnail)) {
                        return 0;
                    } else {
                        String[] split = information.thumbnail.split(",");
                        if (split.length == 1) {
                            return 1;
                        } else {
                            return 2;
                        }
                    }
                });
        recyclerView.setAdapter(adapter);
    }

    private void initLocation() {
        AMapLocationListener locationListener = location -> {
            // A null location or any non-zero error code falls back to the fixed district name and
            // code, so a list still loads.
            if (location == null || location.getErrorCode() != 0) {
                cityName = "武侯区";
                cityCode = "510107";
            } else {
                cityName = location.getDistrict();
                cityCode = location.getAdCode();
            }
            // The refresh listener resets `page` and calls `loadData` with the `cityCode` just
            // set.
            refreshLayout.autoRefresh();
            tvCity.setText(cityName);
            changeParentTitle(cityName);
        };

        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // One fix is enough; the listener runs once and the district stays until the reader
        // switches city.
        option.setOnceLocation(true);
        mLocationClient = new AMapLocationClient(getContext());
        mLocationClient.setLocationListener(locationListener);
        mLocationClient.setLocationOption(option);
        // Stops any earlier run of this client before starting the single request.
        mLocationClient.stopLocation();
        mLocationClient.startLocation();
    }

    private void initRefreshAndLoad(Context context) {
        refreshLayout.setRefreshHeader(new ClassicsHeader(context));
        refreshLayout.setRefreshFooter(new ClassicsFooter(context));
        refreshLayout.setFooterHeight(80);
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setEnableScrollContentWhenLoaded(true);
        refreshLayout.setDisableContentWhenRefresh(false);
        refreshLayout.setDisableContentWhenLoading(false);

        // Pull-to-refresh (and `autoRefresh`) always starts again from page 1.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            page = 1;
            loadData();
        });
        // Load-more reuses `page` as left by the last success, so it asks for the following page.
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            loadData();
        });
    }

    private void loadData() {
        Disposable loadData = Api.getInstance().service.getInformations(cityCode, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> {
                    Items items = (Items) adapter.getItems();
                    // Page 1 replaces the list and closes the header; any later page appends and
                    // closes the footer.
                    if (page == 1) {
                        refreshLayout.finishRefresh();
                        items.clear();
                    } else {
                        refreshLayout.finishLoadMore();
                    }

                    // Example: with `totalPage` 3, the response for page 3 switches the footer to
                    // no-more-data, so load-more stops.
                    if (resp.data != null && page >= resp.data.totalPage) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                    if (resp.data != null) {
                        items.addAll(resp.data.informations);
                    }
                    adapter.notifyDataSetChanged();
                    // Raised after every success, even when `data` is null, so the next load-more
                    // asks for the following page.
                    page++;
                }, throwable -> {
                    // On failure `page` is unchanged, so the next load-more asks for the same page
                    // again.
                    if (page == 1) {
                        refreshLayout.finishRefresh();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                    throwable.printStackTrace();
                });
        disposables.add(loadData);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        // Only the code is stored in a field; the picked name goes straight to the label and the
        // parent title.
        if (requestCode == 10101 && resultCode == 10102) {
            cityCode = data.getStringExtra("city_code");
            String cityName = data.getStringExtra("city_name");
            tvCity.setText(cityName);
            changeParentTitle(cityName);
            refreshLayout.autoRefresh();
        }
    }

    /**
     * A parent such as `NewsSubMainFragment` renames its tab whose `typeName` is
     * "regionalRecommend" to this title.
     */
    private void changeParentTitle(String title) {
        if (mMainCallback != null) {
            mMainCallback.refreshTitle(title);
        }
    }

}
