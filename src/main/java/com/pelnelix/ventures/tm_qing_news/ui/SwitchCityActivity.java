/*
 * Lets the user pick a district as the news location, either by tapping the located district or by
 * drilling from provinces down to districts, and returns the choice as a result. onCreate loads
 * the top-level area list, starts a one-shot location request, and wires the listeners. Tapping an
 * item either loads that area's children or, for a district, finishes. Typing replaces the list
 * with search results, and clearing the text restores the province list. provinceList, cityList,
 * mCityArea and mProvince hold the drill-down state that the header toggle and the search box both
 * reset.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.adapter.AreaCityAdapter;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.Disposables;
import com.pelnelix.ventures.tm_qing_news.network.Api;
import com.pelnelix.ventures.tm_qing_news.pojo.AreaResp;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SwitchCityActivity extends TMActivity {

    private EditText editCity;
    private TextView tvCity;

    private Disposables disposables = new Disposables();

    /**
     * Defaults returned by the location row when no location fix has replaced them; the location
     * listener overwrites both on success.
     */
    private String cityCode = "510107";
    private String areaName = "武侯区";
    private AMapLocationClient mLocationClient;
    private RecyclerView mRecycler;
    private TextView mTvSelectCity;
    private LinearLayout mLinearLocation;
    private AreaCityAdapter cityAdapter;
    /**
     * Filled once from the parentId 0 response, and used to restore the top level from the header
     * toggle or an emptied search box.
     */
    private List<AreaResp> provinceList = new ArrayList<>();
    private List<AreaResp> cityList = new ArrayList<>();
    /**
     * Non-null only while the user is inside a city (an area with non-empty pids); the header
     * toggle uses it to decide whether to step back to the city list or to the province list.
     */
    private AreaResp mCityArea;
    private String mProvince;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tm_qing_news_switch_city_activity);
        CommonUtils.initTitleBar(this, findViewById(R.id.head_frame));

        editCity = findViewById(R.id.edit_city);

        setEditHint();

        findViewById(R.id.image_close).setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            finish();
        });

        tvCity = findViewById(R.id.tv_city);
        mRecycler = findViewById(R.id.recycler_city);
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        mTvSelectCity = findViewById(R.id.select_city);
        mLinearLocation = findViewById(R.id.linear_location);

        // The response reaches the adapter only after onCreate returns, because it is delivered
        // through observeOn(main thread) from an io thread, so cityAdapter is created below before
        // it is used.
        loadData(0);
        initLocation();
        cityAdapter = new AreaCityAdapter();
        mRecycler.setAdapter(cityAdapter);
        setListener();
    }

    private void setListener() {
        mLinearLocation.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            Intent intent = new Intent();
            intent.putExtra("city_code", cityCode);
            intent.putExtra("city_name", areaName);
            // Both exits use result code 10102 with city_code and city_name extras, so the caller
            // reads the located and picked district the same way.
            setResult(10102, intent);
            finish();
        });

        mTvSelectCity.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            // Steps back one level: from a city's districts to the saved cityList labelled with
            // the province name, or from there to the provinces with the fixed top label.
            if (mCityArea != null) {
                cityAdapter.setList(cityList);
                mTvSelectCity.setText(mProvince);
                mCityArea = null;
            } else {
                cityAdapter.setList(provinceList);
                mTvSelectCity.setText("全国");
            }
        });

        cityAdapter.setOnItemClickListener(area -> {

            if (area != null) {
                // Provinces have empty pids, so the clicked name becomes the label used later when
                // stepping back from a city.
                if (TextUtils.isEmpty(area.pids)) {
                    mProvince = area.name;
                } else {
                    mCityArea = area;
                    if (!TextUtils.isEmpty(area.pids)) {
                        // Captures the list currently on screen before loadData replaces it, so
                        // the header toggle can restore this level.
                        cityList = cityAdapter.getChildrenBeanList();
                    }
                }

                // The level is read from the number of comma-separated ids. A district with pids
                // "1,23" gives 2 and finishes. A city "1" or a province "" gives 1, because
                // "".split(",") yields one empty element, so its children are loaded instead.
                if (area.pids.split(",").length == 2) {
                    Intent intent = new Intent();
                    intent.putExtra("city_code", area.code);
                    intent.putExtra("city_name", area.name);
                    setResult(10102, intent);
                    finish();
                } else {
                    mTvSelectCity.setText(area.name);
                    loadData(area.id);
                }

            }
        });

        editCity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit sends its own search request. When results arrive they replace
                // whatever list is shown.
                String key = editable.toString();
                if (!TextUtils.isEmpty(key)) {
                    searchCity(key);
                } else {
                    // Clearing the box resets everything to the top level, including mCityArea, so
                    // the next toggle tap goes to provinces.
                    mTvSelectCity.setText("全国");
                    cityAdapter.setList(provinceList);
                    mCityArea = null;
                }
            }
        });
    }

    private void searchCity(String key) {
        Disposable disposable = Api.getInstance().service.searchAreaCode(key).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    // A response with null data leaves the current list unchanged, and errors are
                    // only printed.
                    if (data.data != null) {
                        cityAdapter.setList(data.data);
                        mRecycler.scrollToPosition(0);
                    }
                }, e -> {
                    e.printStackTrace();
                });

        disposables.add(disposable);
    }

    private void loadData(int parentId) {
        Disposable disposable = Api.getInstance().service.getAreaCode(parentId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    // Only the top-level request feeds provinceList. Every level, including search
                    // results elsewhere, shares the one adapter, so the latest response wins.
                    if (parentId == 0) {
                        provinceList.addAll(data.data);
                    }

                    cityAdapter.setList(data.data);
                    mRecycler.scrollToPosition(0);
                }, e -> {
                    e.printStackTrace();
                });

        disposables.add(disposable);
    }

    private void setEditHint() {
        // The three leading spaces leave room for the icon. The ImageSpan over index 0 draws the
        // search icon in place of the first space.
        SpannableString ss = new SpannableString("   输入区县名称");

        Drawable drawable = getResources().getDrawable(R.mipmap.tm_qing_news_switch_city_search);
        // An ImageSpan draws its drawable within its bounds, so they are set to the intrinsic size
        // or nothing would appear.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
        ss.setSpan(imageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        editCity.setHint(ss);
    }

    private void initLocation() {
        AMapLocationListener listener = aMapLocation -> {
            // On error or a null result, the label keeps showing the default or previous areaName,
            // and cityCode is left unchanged.
            if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                areaName = aMapLocation.getDistrict();
                cityCode = aMapLocation.getAdCode();
                tvCity.setText(areaName);
            } else {
                tvCity.setText(areaName);
            }
        };

        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否单次定位
        mLocationOption.setOnceLocation(true);

        mLocationClient = new AMapLocationClient(this);
        mLocationClient.setLocationListener(listener);
        mLocationClient.setLocationOption(mLocationOption);
        // Stopping first makes the start begin a fresh request.
        mLocationClient.stopLocation();
        mLocationClient.startLocation();
    }

    @Override
    protected void onDestroy() {
        // loadData and searchCity add each subscription to disposables, which is cleared here
        // before the activity is torn down.
        disposables.clear();
        super.onDestroy();
    }
}
