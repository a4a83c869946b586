/*
 * Builds a discover screen with a collapsing weather header, a paged service grid, a tab strip and
 * a four-column service list. When the activity is created it sets up the top bar and
 * pull-to-refresh, then loads an app config and the index plates in parallel. The response is
 * split by position: plate 0 drives the weather header, plate 1 fills the paged grid, and plates
 * from 2 on become both the tab titles and the title and service rows of the list, ending with a
 * sized placeholder row. Tab clicks scroll the list to a computed position, and list scrolling
 * selects the tab whose plate owns the top row. Every Rx subscription is kept in mDisposables,
 * which onDestroyView clears.
 */
package com.pelnelix.ventures.tm_discover.ui;

import android.Manifest;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.gcssloop.widget.PagerGridLayoutManager;
import com.gcssloop.widget.PagerGridSnapHelper;
import com.google.android.material.appbar.AppBarLayout;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.pelnelix.ventures.GlideApp;
import com.pelnelix.ventures.base.TMFragment;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.devkit.ServerConfig;
import com.pelnelix.ventures.devkit.TmDevkit;
import com.pelnelix.ventures.tm_discover.R;
import com.pelnelix.ventures.tm_discover.adapter.PagerGridAdapter2;
import com.pelnelix.ventures.tm_discover.calendar.Lunar;
import com.pelnelix.ventures.tm_discover.common.CommonUtils;
import com.pelnelix.ventures.tm_discover.common.Disposables;
import com.pelnelix.ventures.tm_discover.navigator.DotNavigator;
import com.pelnelix.ventures.tm_discover.network.Api;
import com.pelnelix.ventures.tm_discover.pojo.PlaceholderData;
import com.pelnelix.ventures.tm_discover.pojo.Plates;
import com.pelnelix.ventures.tm_discover.pojo.TitleType;
import com.pelnelix.ventures.tm_discover.pojo.Weather;
import com.pelnelix.ventures.tm_discover.pojo.WeatherPlate;
import com.pelnelix.ventures.tm_discover.viewbinder.PlaceholderBinder;
import com.pelnelix.ventures.tm_discover.viewbinder.ServiceViewBinder3;
import com.pelnelix.ventures.tm_discover.viewbinder.TitleViewBinder3;
import com.pelnelix.ventures.tools.TMStatusBarUtil;
import com.pelnelix.ventures.tools.change_activity.TitleChange;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.WrapPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class TMDiscoverMain4Fragment extends TMFragment {

    /**
     * Parsed from shared preferences in onActivityCreated and used for the grid dots, the selected
     * tab text and the tab highlight, all of which are built only after loadData returns.
     */
    private int mThemeColor;

    /**
     * mRecyclerView is the vertical list of plates from index 2 on; mPagerGrid is the horizontal
     * grid fed from plate 1.
     */
    private RecyclerView mRecyclerView, mPagerGrid;
    /**
     * Shows one dot per page of mPagerGrid and follows its page listener.
     */
    private MagicIndicator mGridIndicator;
    /**
     * Tab strip over the list plates, kept in sync with mRecyclerView in both directions.
     */
    private MagicIndicator mListIndicator;
    /**
     * mTvTitle grows by the status bar height and fades to a white background on collapse;
     * mTvTitle2 gets its text once data arrives.
     */
    private TextView mTvTitle, mTvTitle2;

    /**
     * Its Items list is created once in initListView and then cleared and refilled in place by
     * each load.
     */
    private MultiTypeAdapter mAdapter;
    /**
     * Its height is the collapse distance used to compute the title fade factor.
     */
    private ViewGroup mBannerContainer;
    private SwipeRefreshLayout mRefreshLayout;
    private AppBarLayout mAppBarLayout;
    /**
     * Its measured height is the screen space the placeholder row is sized against.
     */
    private ViewGroup mRootGroup;

    /**
     * Stays null until a load returns more than two plates; ListIndicatorScroll checks for that
     * before selecting a tab.
     */
    private ListNavigator mListNavigator;

    /**
     * Collects the config, index, permission and weather subscriptions so they can all be disposed
     * together.
     */
    private Disposables mDisposables = new Disposables();


    /**
     * Background of the weather header, replaced by plate 0's image when it loads.
     */
    RelativeLayout relateWeather;
    private ImageView iconImage;
    private TextView temperatureText;
    private TextView updateText;
    private TextView airText;
    private TextView locationText;
    private TextView humidityText;
    private TextView dateText;
    /**
     * Hidden until the first handleSrc run makes it visible.
     */
    private View viewMargin;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.tm_discover_main4_fragment_layout, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Only looks views up here; setup that needs the host activity runs later in
        // onActivityCreated.
        mRootGroup = view.findViewById(R.id.root_group);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mPagerGrid = view.findViewById(R.id.pager_grid);
        mGridIndicator = view.findViewById(R.id.grid_indicator);
        mListIndicator = view.findViewById(R.id.list_indicator);
        mTvTitle = view.findViewById(R.id.toolbar_tv);
        mTvTitle2 = view.findViewById(R.id.title2);
        mAppBarLayout = view.findViewById(R.id.app_bar_layout);
        mBannerContainer = view.findViewById(R.id.banner_container);
        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        relateWeather = view.findViewById(R.id.weather_root);
        iconImage = view.findViewById(R.id.weather_icon);
        temperatureText = view.findViewById(R.id.weather_temperature);
        airText = view.findViewById(R.id.weather_air);
        humidityText = view.findViewById(R.id.weather_humidity);
        locationText = view.findViewById(R.id.weather_location);
        dateText = view.findViewById(R.id.weather_date);
        updateText = view.findViewById(R.id.weather_update);
        viewMargin = view.findViewById(R.id.view_margin);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TmDevkit.init(getContext());
        // Runs before loadData so the refresh spinner is already showing during the first load.
        initTopAndRefresh();

        // Color.parseColor throws IllegalArgumentException if the stored string is not a valid
        // colour.
        mThemeColor = Color.parseColor(TMSharedPUtil.getTMThemeColor(getContext()));
        initListView();
        // loadConfig and loadData run at the same time, so area can still be null when the weather
        // code falls back to it.
        loadConfig();
        loadData();
    }

    @Override
    public void onDestroyView() {
        // onActivityCreated loads again for the next view
        mDisposables.clear();
        super.onDestroyView();
    }

    /**
     * Region from the app config, used as the weather location when location permission is denied
     * or no district is found; null until the config arrives.
     */
    private String area;
    private void loadConfig() {
        Disposable disposable = ServerConfig.getAppConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(config -> {
                    // A null config or inner config leaves area untouched, and errors are only
                    // printed.
                    if (config != null && config.config != null) {
                        this.area = config.config.area;
                    }
                }, Throwable::printStackTrace);
        mDisposables.add(disposable);
    }

    /**
     * 初始化顶部标题栏，下拉刷新
     */
    private void initTopAndRefresh() {
        // Shows the spinner at once; loadData turns it off on both success and error.
        mRefreshLayout.setRefreshing(true);
        // A pull re-runs only loadData, which also requests the weather again through handleSrc;
        // the config is not reloaded.
        mRefreshLayout.setOnRefreshListener(this::loadData);

        FragmentActivity activity = getActivity();
        if (activity instanceof TitleChange) {
            ((TitleChange) getActivity()).hideTitle();
        }

        if (activity != null) {
            TMStatusBarUtil.translucentStatusBar(activity, true);
            // The status bar height is added both to the title's height and as its top padding, so
            // a 48 px title under a 24 px bar becomes 72 px with its text starting 24 px down.
            int statusBarHeight = (int) CommonUtils.getStatusBarHeight(activity);
            ViewGroup.LayoutParams params1 = mTvTitle.getLayoutParams();
            params1.height += statusBarHeight;

            mTvTitle.setPadding(0, statusBarHeight, 0, 0);
            mTvTitle.setLayoutParams(params1);

            // The tab strip's minimum height is the grown title height plus its own layout height,
            // for example 72 + 40 = 112 px.
            int indicatorMinHeight = params1.height + mListIndicator.getLayoutParams().height;
            mListIndicator.setMinimumHeight(indicatorMinHeight);

        }

        mAppBarLayout.addOnOffsetChangedListener((layout, verticalOffset) -> {
            // The fade factor is the collapse distance over the banner height, capped at 1 and set
            // to 0 while the banner has no height, which avoids a divide by zero. A 400 px banner
            // scrolled by -300 gives 0.75, an alpha of 191 and dark title text.
            float factor = mBannerContainer.getHeight() == 0 ? 0 : Math.min(1f, Math.abs(verticalOffset) * 1f / mBannerContainer.getHeight());
            int color = Color.argb((int) (255 * factor), 255, 255, 255);
            // White text stays up to 70 percent collapse, after which the background is light
            // enough to need the dark colour.
            if (factor <= 0.7) {
                mTvTitle.setTextColor(Color.WHITE);
            } else {
                mTvTitle.setTextColor(Color.parseColor("#333333"));
            }
            mTvTitle.setBackgroundColor(color);
            // Pull-to-refresh works only when the bar is fully expanded, so a pull while collapsed
            // scrolls the bar instead of refreshing.
            mRefreshLayout.setEnabled(verticalOffset >= 0);
        });
    }

    /**
     * 列表初始化
     */
    private void initListView() {

        // This Items instance is the one loadData casts and refills, so it must not be replaced
        // later.
        mAdapter = new MultiTypeAdapter();
        mAdapter.setItems(new Items());

        // Each item class placed in the list needs a binder registered here.
        mAdapter.register(TitleType.class, new TitleViewBinder3());
        mAdapter.register(Plates.Service.class, new ServiceViewBinder3());
        mAdapter.register(PlaceholderData.class, new PlaceholderBinder());


        // With four spans each service takes one cell, giving four per row, while titles and the
        // placeholder fill a whole row.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                Object item = mAdapter.getItems().get(position);
                if (item instanceof WeatherPlate || item instanceof Plates.Plate || item instanceof TitleType || item instanceof PlaceholderData) {
                    return 4;
                }
                return 1;
            }
        });
        mRecyclerView.setLayoutManager(layoutManager);

        mRecyclerView.setAdapter(mAdapter);

        // Keeps the tab strip selection in line with the row at the top of the list.
        mRecyclerView.addOnScrollListener(new ListIndicatorScroll());
    }

    /**
     * Fills the 2 x 4 paged grid with plate 1's services and sizes its dot indicator.
     */
    private void setPagerGrid(Plates.Plate plate) {
        // A null service list counts as zero services.
        int serviceCount = plate.serviceLists != null ? plate.serviceLists.size() : 0;

        DotNavigator navigator = new DotNavigator(getContext());
        navigator.setCircleColor(mThemeColor);
        mGridIndicator.setNavigator(navigator);
        // Rounds up to whole pages of eight: 8 services give 1 dot, 9 give 2, 0 give 0.
        navigator.setCircleCount((serviceCount + 7) / 8); // 一页是2行4列那么就是8个

        // Dots are shown only when there is more than one page; INVISIBLE keeps their space in the
        // layout.
        if (serviceCount > 8) {
            mGridIndicator.setVisibility(View.VISIBLE);
        } else {
            mGridIndicator.setVisibility(View.INVISIBLE);
        }

        PagerGridAdapter2 adapter;
        // The layout manager, snap helper and page listener are attached only the first time;
        // refreshes reuse the existing adapter and swap its data, so no second snap helper is
        // attached.
        if (mPagerGrid.getAdapter() == null) {
            PagerGridLayoutManager layoutManager = new PagerGridLayoutManager(2, 4, PagerGridLayoutManager.HORIZONTAL);
            mPagerGrid.setLayoutManager(layoutManager);

            PagerGridSnapHelper pagerGridSnapHelper = new PagerGridSnapHelper();
            pagerGridSnapHelper.attachToRecyclerView(mPagerGrid);

            layoutManager.setPageListener(new PagerGridLayoutManager.PageListener() {
                @Override
                public void onPageSizeChanged(int pageSize) {

                }

                @Override
                public void onPageSelect(int pageIndex) {
                    // Moves the dot indicator to the page the snap helper settled on.
                    mGridIndicator.onPageSelected(pageIndex);
                }
            });

            adapter = new PagerGridAdapter2();
            mPagerGrid.setAdapter(adapter);
        } else {
            adapter = (PagerGridAdapter2) mPagerGrid.getAdapter();
        }
        // The list is passed as is, including null when the plate has no services.
        adapter.setDatas(plate.serviceLists);

    }

    /**
     * Builds a new tab navigator on each load so the tabs match the current plates.
     */
    private void setListIndicator(List<Plates.Plate> platesList) {

        CommonNavigator navigator = new CommonNavigator(getContext());
        navigator.setSkimOver(true);
        // The list passed in starts at response plate 2, so tab index 0 is that plate.
        mListNavigator = new ListNavigator(platesList);
        navigator.setAdapter(mListNavigator);
        mListIndicator.setNavigator(navigator);
    }


    private void loadData() {
        Disposable disposable = Api.getInstance().service.getIndex(2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(platesBaseData -> {
                    // A null or empty response is turned into an error so it ends in the error
                    // branch.
                    if (platesBaseData == null || platesBaseData.plateList == null || platesBaseData.plateList.isEmpty()) {
                        throw new IllegalArgumentException("服务数据异常");
                    }
                    return handleSrc(platesBaseData);
                })
                .subscribe(items -> {
                    mTvTitle2.setText(R.string.tm_discover_title);
                    // Refills the shared list in place, then redraws the whole list.
                    Items adapterItems = (Items) mAdapter.getItems();
                    adapterItems.clear();
                    adapterItems.addAll(items);
                    mAdapter.notifyDataSetChanged();
                    mRefreshLayout.setRefreshing(false);
                }, error -> {
                    error.printStackTrace();
                    mRefreshLayout.setRefreshing(false);
                });
        mDisposables.add(disposable);
    }

    /**
     * Uses plates by position: 0 for weather, 1 for the grid and 2 onward for the tabs and list,
     * and returns the list rows plus a trailing placeholder.
     */
    private Items handleSrc(Plates baseData) {

        List<Plates.Plate> plateList = baseData.plateList;


        // Plate 0 is treated as the weather plate whatever its template, and location permission
        // is requested again on every load.
        Plates.Plate weather = plateList.get(0);
        setWeather(weather);
        viewMargin.setVisibility(View.VISIBLE);



        if (baseData.plateList.size() > 1) {

            Plates.Plate gridPlate = baseData.plateList.get(1);
            setPagerGrid(gridPlate);
        }

        if (baseData.plateList.size() > 2) {
            // A subList view backed by the response list, shared with the tab navigator.
            setListIndicator(baseData.plateList.subList(2, baseData.plateList.size()));
        }

        Items itemsData = new Items();


        // Builds list rows from plate 2 on, skipping weather and banner2 templates and plates
        // without services; ListNavigator's click offset repeats these same rules.
        for (int i = 2; i < baseData.plateList.size(); i++) {
            Plates.Plate plate = baseData.plateList.get(i);
            if ("weather".equals(plate.templateName) || "banner2".equals(plate.templateName)) {
                continue;
            }
            if (plate.serviceLists == null || plate.serviceLists.isEmpty()) {
                continue;
            }
            // Only plate 2 gets no title row; every later kept plate gets one before its services.
            if (i != 2) {
                TitleType title = new TitleType();
                title.title = plate.plateName;
                itemsData.add(title);
            }

            for (Plates.Service service : plate.serviceLists) {
                // Stamps the plate name onto each service so ListIndicatorScroll can map a row
                // back to its tab.
                service.plateName = plate.plateName;
                itemsData.add(service);
            }
        }
        // Rows taken by the last plate at four per row, rounded up: 5 services give (5 + 3) / 4 =
        // 2 rows.
        int rowCount = 0;
        if (baseData.plateList.size() > 2) {
            Plates.Plate plate = baseData.plateList.get(baseData.plateList.size() - 1);
            rowCount = (plate.serviceLists.size() + 3) / 4;
        }

        // TMDiscoverMain4Fragment 当前fragment的高度
        // toolbarHeight  距离顶部
        // mListIndicator indicator的高度
        // pagerHeight  第二个布局的高度
        // lastRow       最后一个布局的高度

        int toolbarHeight = mTvTitle.getHeight();
        // These heights are measured, so each is zero if its view has not been laid out yet.
        int indicatorHeight = mListIndicator.getHeight();
        int pagerHeight = CommonUtils.dip2px(getContext(), 58);
        int lastRowHeight = CommonUtils.dip2px(getContext(), 58);
        int height = mRootGroup.getHeight();
        // The placeholder takes what is left of the root height. For example 1800 - 200 - 300 -
        // 174 - 2 x 174 = 778 px, with 58 dp as 174 px on a 3x screen.
        int placeholderHeight = height - toolbarHeight - indicatorHeight - pagerHeight - rowCount * lastRowHeight;

        PlaceholderData data = new PlaceholderData();
        data.height = placeholderHeight;
        itemsData.add(data);
        return itemsData;
    }


    /**
     * Requests coarse location, sets the header background from the plate image and then fetches
     * the weather for either a located district or the configured area.
     */
    private void setWeather(Plates.Plate weather){
        Disposable disposable = new RxPermissions(this)
                .request(Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe(aBoolean -> {

                    // The header background changes only when this plate has services, and only
                    // once the image has loaded.
                    if (!weather.serviceLists.isEmpty()) {
                        GlideApp.with(this)
                                .load(weather.plateImg)
                                .placeholder(R.drawable.tm_discover_weather_bg)
                                .into(new SimpleTarget<Drawable>() {
                                    @Override
                                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                        relateWeather.setBackground(resource);
                                    }
                                });
                    }

                    // Permission granted starts a single location fix; otherwise the configured
                    // area, possibly still null, is used and a toast is shown.
                    if (aBoolean) {
                        startLoc();
                    } else {
                        getWeather(area);
                        Toast.makeText(getContext(), "获取定位权限失败", Toast.LENGTH_SHORT).show();
                    }
                });

        mDisposables.add(disposable);
    }

    /**
     * Fetches weather for a location name and binds the result on the main thread; errors are only
     * printed.
     */
    private void getWeather(String location) {
        String url = "http://weather.example/saas/api/getweather";
        Disposable disposable = Api.getInstance().service.getWeather(url, location)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(weatherPlate -> {
                    bind(weatherPlate.dataBean.weather);
                }, Throwable::printStackTrace);
        mDisposables.add(disposable);
    }

    private void bind(Weather bean) {
        // Without current weather nothing is updated and the old values stay on screen.
        if (bean == null || bean.nowWeather == null) return;

        // 现在的天气数据实体
        Weather.NowWeather nowWeather = bean.nowWeather;


        // Glide加载天气图片
        GlideApp.with(this)
                .load(nowWeather.weatherPic)
                .into(iconImage);

        // 设置温度
        temperatureText.setText(getResources().getString(R.string.tm_discover_weather_temperature, nowWeather.temperature));

        // 设置空气质量
        airText.setText(getResources().getString(R.string.tm_discover_weather_air, nowWeather.aqi.quality));

        // 设置湿度
        humidityText.setText(getResources().getString(R.string.tm_discover_weather_humidity, nowWeather.humidity));

        // 设置位置文字
        Weather.City city = bean.city;
        // Shows city and district through the format string when they differ, or the city alone
        // when they match.
        if (city != null) {
            if (!city.city.equals(city.distinct)) {
                String location = getResources().getString(R.string.tm_discover_weather_location, city.city, city.distinct);
                locationText.setText(location);
            } else {
                locationText.setText(city.city);
            }
        }

        long currentTime = System.currentTimeMillis();
        String today = CommonUtils.dateFormat(currentTime, "yyyy年MM月dd日");
        // An empty update time becomes midnight, so the elapsed time counts from the start of
        // today.
        if(TextUtils.isEmpty(nowWeather.temperatureTime)) {
            nowWeather.temperatureTime = "00:00";
        }
        // Elapsed time is now minus today at the reported HH:mm; now at 14:30 with "14:05" gives
        // 25 minutes, shown as "25min".
        long updateTime = currentTime - CommonUtils.parseData(today + " " + nowWeather.temperatureTime, "yyyy年MM月dd日 HH:mm");

        // 天气更新时间
        updateText.setText(getResources().getString(R.string.tm_discover_weather_update, (updateTime / (1000 * 60)) + "min"));

        // 这里是日期
        Lunar lunar = new Lunar();
        // Appends the stem-branch year and the Chinese month and day from a Lunar built with no
        // arguments to today's date.
        today += " " + lunar.getGan() + lunar.getZhi() + "年 " + lunar.getMonthInChinese() + "月" + lunar.getDayInChinese() + "日";
        Log.d("TAG", today);
        dateText.setText(today);

    }


    /**
     * Held in a field so the location listener can stop the client after its first result.
     */
    private AMapLocationClient locClient;

    /**
     * Asks once for a high-accuracy fix with an address, so the district name can be read from the
     * result.
     */
    private void startLoc() {
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setNeedAddress(true);
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setOnceLocation(true);
        option.setOnceLocationLatest(true);

        locClient = new AMapLocationClient(getContext());
        // Falls back to the configured area when the fix has no district.
        locClient.setLocationListener(aMapLocation -> {
            String district = aMapLocation.getDistrict();
            if (district == null || district.isEmpty()) {
                getWeather(area);
            } else {
                getWeather(district);
            }
            // Stops the client after the first result.
            locClient.stopLocation();
        });
        locClient.setLocationOption(option);
        locClient.startLocation();

    }



    /**
     * Adapts the plates from response index 2 on into tabs, and scrolls the list to a tab's plate
     * when it is clicked.
     */
    private class ListNavigator extends CommonNavigatorAdapter {

        private List<Plates.Plate> mPlateList;

        ListNavigator(List<Plates.Plate> plateList) {
            mPlateList = plateList;
        }

        @Override
        public int getCount() {
            // A null plate list yields no tabs.
            return mPlateList == null ? 0 : mPlateList.size();
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            // The tab text is the plate name, the same key indexTitle matches scroll positions
            // against.
            String title = mPlateList.get(index).plateName;
            SimplePagerTitleView titleView = new SimplePagerTitleView(context);
            titleView.setNormalColor(Color.parseColor("#161616"));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            titleView.setSelectedColor(mThemeColor);
            titleView.setTypeface(Typeface.create(titleView.getTypeface(), Typeface.BOLD));
            titleView.setText(title);

            titleView.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);

                // 前面各板块的服务数，加上除第一个板块外每个板块的标题项
                int offset = 0;
                for (int i = 0; i < index; i++) {
                    Plates.Plate p = mPlateList.get(i);
                    if ("weather".equals(p.templateName) || "banner2".equals(p.templateName)
                            || p.serviceLists == null || p.serviceLists.isEmpty()) {
                        continue;
                    }
                    offset += p.serviceLists.size();
                    if (i != 0) {
                        offset++;
                    }
                }
                // This count must mirror handleSrc: every service of the earlier plates that it
                // keeps, plus one title row for each kept plate not at index 0 of the list. For
                // example, index 2 with plates of 5 and 3 services gives 5 + 3 + 1 = 9.


                mAppBarLayout.setExpanded(false, true);
                // Halts any fling so it cannot carry the list past the jump target.
                mRecyclerView.stopScroll();

                GridLayoutManager layoutManager = (GridLayoutManager) mRecyclerView.getLayoutManager();
                // Puts the target row at the very top of the list, with a zero pixel offset.
                layoutManager.scrollToPositionWithOffset(offset, 0);

                // Refreshes the tab views before selecting the clicked tab.
                mListIndicator.getNavigator().notifyDataSetChanged();
                mListIndicator.onPageSelected(index);
            });
            return titleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            WrapPagerIndicator indicator = new WrapPagerIndicator(context);
            indicator.setRoundRadius(2f);
            int color = mThemeColor;
            int b = Color.blue(color);
            int g = Color.green(color);
            int r = Color.red(color);
            // Fills the tab highlight with the theme colour at alpha 25 of 255, about ten percent.
            indicator.setFillColor(Color.argb(25, r, g, b));
            return indicator;
        }

        /**
         * Returns the first plate whose name equals the title, so duplicate names resolve to the
         * earliest tab and an unknown title to tab 0.
         */
        private int indexTitle(String title) {
            if (mPlateList != null) {
                for (int i = 0; i < mPlateList.size(); i++) {
                    if (TextUtils.equals(mPlateList.get(i).plateName, title)) {
                        return i;
                    }
                }
            }
            return 0;
        }
    }

    /**
     * Selects the tab that matches the plate of the row currently at the top of the list.
     */
    private class ListIndicatorScroll extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // The first attached child is the topmost visible row.
            if (recyclerView.getChildCount() > 0) {
                View child = recyclerView.getChildAt(0);
                int position = recyclerView.getChildAdapterPosition(child);
                Object item = mAdapter.getItems().get(position);

                String title = null;
                // Title rows give their own text and services give their stamped plate name; the
                // placeholder gives none, so the selection stays unchanged.
                if (item instanceof TitleType) {
                    title = ((TitleType) item).title;
                } else if (item instanceof Plates.Service) {
                    title = ((Plates.Service) item).plateName;
                }

                if (!TextUtils.isEmpty(title) && mListNavigator != null) {
                    int index = mListNavigator.indexTitle(title);
                    mListIndicator.getNavigator().notifyDataSetChanged();
                    mListIndicator.onPageSelected(index);
                }
            }
        }
    }
}
