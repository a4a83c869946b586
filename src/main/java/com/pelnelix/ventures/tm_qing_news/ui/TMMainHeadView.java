/*
 * Builds the top bar of a news home screen from a server config: addHeadView picks one of several
 * layouts by config.topStyle and wires its search, scan, camera and publish buttons. The
 * constructor starts an asynchronous fetch of the publish menu into menuDataList. Publish buttons
 * do nothing until that list is non-empty; after that they request permissions and show a popup
 * whose item clicks all go through popupWindowClick. Weather headers take a district from a
 * one-shot location fix, or from the config's area as a fallback, then query a weather endpoint.
 * The popup window object is built on first show and reused afterwards.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixnevex.matisse.Matisse;
import com.ixnevex.matisse.MimeType;
import com.ixnevex.matisse.engine.impl.GlideEngine;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.pelnelix.ventures.GlideApp;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.devkit.pojo.AppConfig;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.adapter.NmPopopWindowAdapter;
import com.pelnelix.ventures.tm_qing_news.adapter.PopupListAdapter;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.common.NewsDataUtils;
import com.pelnelix.ventures.tm_qing_news.common.RoundTransformation;
import com.pelnelix.ventures.tm_qing_news.common.ToastUtils;
import com.pelnelix.ventures.tm_qing_news.common.UIUtils;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.network.Api;
import com.pelnelix.ventures.tm_qing_news.pojo.Menu;
import com.pelnelix.ventures.tm_qing_news.pojo.MenuResp;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TMMainHeadView {
    private Context mContext;
    private Fragment mFragment;
    private RequestOptions requestOptions;
    private RxPermissions rxPermissions;
    /**
     * Buttons request subsets of this array by index, so its order matters: 0 camera, 1 fine
     * location, 2 record audio, 3 read storage, 4 write storage. Reordering it silently changes
     * which permissions each button asks for.
     */
    private String[] permission = {"android.permission.CAMERA", "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.RECORD_AUDIO", "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * Shared by showPopWindow and showNmPopupwindow: whichever of them runs first creates the
     * window, and later calls to either method reuse that same object.
     */
    private PopupWindow popupWindow;
    private NmPopopWindowAdapter nmPopopWindowAdapter;//定制的发布popupwindow的适配器
    private PopupListAdapter listAdapter;//发布popupwindow的适配器
    private View view;//发布popupwindow的view
    private AMapLocationClient mLocationClient;
    /**
     * Seeded from config.area when the weather header (style 3) is built. It is then replaced by
     * the located district on success, and read back as the fallback when permission is denied or
     * location fails.
     */
    private String mArea;//区域信息
    /**
     * Stays null until loadMenu receives a non-null menuResp. popupWindowClick reads identity,
     * effect and matrix_id from it, but that can only happen once the menu list is non-empty,
     * because the buttons check the list first.
     */
    private MenuResp menuResp;
    /**
     * Both popup adapters receive this same list instance. loadMenu therefore mutates it in place
     * with clear and addAll instead of replacing it, and the show methods call
     * notifyDataSetChanged so the adapters pick up the new contents.
     */
    private List<MenuResp.MenuData> menuDataList = new ArrayList();//发布popupwindow的数据源
    /**
     * Assigned only by the style 6 header and null for every other style, which is why updatePoint
     * checks it first.
     */
    private TextView tvGrads;//积分值

    /**
     * Fetches the publish menu for the current user id on the io scheduler and handles the result
     * on the main thread. A successful non-empty reply replaces the list and appends one extra
     * item. For example, 3 server items produce a list of 4. An empty or null item list leaves the
     * previous contents in place. Errors are only printed, so the list stays as it was.
     */
    public void loadMenu(){
        Api.getInstance().service.getPublishMenu(ServerConfig.getUserId(mContext)).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Menu>() {
                    @Override
                    public void accept(Menu menu) throws Exception {
                        if (menu.menuResp != null){
                            menuResp = menu.menuResp;
                            // menuResp has already been replaced at this point, even when the item
                            // list turns out to be empty and the method returns.
                            if (menuResp.menuDataList == null || menuResp.menuDataList.isEmpty()){
                                return;
                            }
                            menuDataList.clear();
                            menuDataList.addAll(menuResp.menuDataList);
                            // The appended item has type -1, which popupWindowClick routes to the
                            // personal matrix page. Because it is added after every load, it
                            // always ends up in the last position.
                            menuDataList.add(new MenuResp.MenuData(-1,"个人中心"));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * mFragment.getContext() is read once here, so the fragment must already be attached.
     * setBackgroundAlpha later casts this context to Activity.
     */
    public TMMainHeadView(Fragment mFragment) {
        this.mFragment = mFragment;
        this.mContext = mFragment.getContext();
        rxPermissions = new RxPermissions(mFragment);
        // Shared image options that round logo corners with an 8dp radius converted to pixels;
        // styles 2, 3 and 5 apply them.
        requestOptions = new RequestOptions().transform(new RoundTransformation(CommonUtils.dip2px(mContext, 8)));
       // Runs last, after mContext is set, because the request needs the user id read from that
       // context. The result arrives asynchronously, so early button taps can find an empty menu.
       loadMenu();
    }

    /**
     * 更新积分
     */
    public void updatePoint(){
        if (tvGrads == null){
            return;
        }
        if (TMSharedPUtil.getTMUser(mContext) != null) {
            tvGrads.setText(UIUtils.getPointNumber(TMSharedPUtil.getTMUser(mContext).getPoint()));
        }else {
            tvGrads.setText("0");
        }
    }

    /**
     * 添加自定义头部
     */
    public void addHeadView(AppConfig.Config config, ViewGroup topLayout) {
        // the bar's texts and icons take the config's title colour: they stand on its theme colour
        topLayout.setBackgroundColor(ServerConfig.getThemeColor(mContext));
        // Every branch except style 10 inflates with attachToRoot false and then calls addView
        // itself. A topStyle that matches no branch adds nothing to topLayout.
        if (config.topStyle == 1) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.tim_qing_news_default_head, topLayout, false);
            ImageView matrix = view.findViewById(R.id.matrixa);
            ImageView logo = view.findViewById(R.id.logo);
            ImageView search = view.findViewById(R.id.search);
            GlideApp.with(mContext).load(config.siteHomeLogo).into(logo);
            // INVISIBLE rather than GONE keeps the button's space in the layout, so the logo and
            // search stay where they are.
            if (config.matrixSwitch) {
                matrix.setVisibility(View.VISIBLE);
                GlideApp.with(mContext).load(config.matrixLogo).into(matrix);
            } else {
                matrix.setVisibility(View.INVISIBLE);
            }
            CommonUtils.setImageColor(search);
            // The click does nothing unless media is enabled and the menu has loaded. request
            // emits a single boolean that is true only when all five permissions are granted.
            matrix.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                if (config.isEnableMedia){
                    if (menuDataList == null || menuDataList.isEmpty()){
                        return;
                    }
                    rxPermissions.request(permission[0], permission[1], permission[2], permission[3], permission[4]).subscribe(granted -> {
                        if (granted) {
                            // Type 0 shows the left arrow and drops the popup from the left edge
                            // of the anchor.
                            showPopWindow(matrix, 0);
                        } else {
                            Toast.makeText(mContext, "请开启必要的权限", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
            search.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                mContext.startActivity(new Intent(mContext, TMNewsSearchActivity.class));
            });
            topLayout.addView(view);
        } else if (config.topStyle == 2) {
            View view1 = LayoutInflater.from(mContext).inflate(R.layout.tm_qings_news_white_search_head, topLayout, false);
            ImageView whiteLogo = view1.findViewById(R.id.white_search_logo);
            LinearLayout search = view1.findViewById(R.id.linear_white_search);
            ImageView whiteScan = view1.findViewById(R.id.image_whitehead_scan);
            GlideApp.with(mContext).load(config.siteLogo).apply(requestOptions).into(whiteLogo);
            search.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                mContext.startActivity(new Intent(mContext, TMNewsSearchActivity.class));
            });

            whiteScan.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                // The scan button here asks for camera, location and audio. Style 9 and style 10
                // ask for camera and both storage permissions instead.
                rxPermissions.request(permission[0], permission[1], permission[2]).subscribe(granted -> {
                    if (granted) {
                        try {
                            // The QR screen is looked up by class name at runtime. If that class
                            // is not on the classpath, the exception is printed and no screen
                            // opens.
                            Intent intent = new Intent(mContext, Class.forName("com.pelnelix.ventures.qrcode.QRActivity"));
                            mContext.startActivity(intent);
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(mContext, "请开启必要的权限", Toast.LENGTH_SHORT).show();
                    }
                });
            });
            topLayout.addView(view1);
        } else if (config.topStyle == 3) {
            View view2 = LayoutInflater.from(mContext).inflate(R.layout.tm_qing_news_yellow_wea_head, topLayout, false);
            ImageView matrix = view2.findViewById(R.id.yellow_wea_logo);
            TextView tvArea = view2.findViewById(R.id.tv_yellow_area);
            TextView tvTemperature = view2.findViewById(R.id.yellow_temperature);
            LinearLayout search = view2.findViewById(R.id.linear_yellow_search);
            GlideApp.with(mContext).load(config.siteLogo).apply(requestOptions).into(matrix);
            CommonUtils.setTitleColor(tvArea);
            CommonUtils.setTitleColor(tvTemperature);
            // Stored before the permission request, so both the denial branch and a failed
            // location fix have a district to fall back to.
            mArea = config.area;
            // Only fine location is requested here; the weather lookup needs no other permission.
            rxPermissions.request(permission[1]).subscribe(granted -> {
                if (granted) {
                    //获取定位信息
                    initLocation(tvArea, tvTemperature);
                } else {
                    tvArea.setText(mArea);
                    getWeather(tvTemperature, mArea);
                }
            });
            search.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                mContext.startActivity(new Intent(mContext, TMNewsSearchActivity.class));
            });
            topLayout.addView(view2);
        } else if (config.topStyle == 5) {
            View cameraView = LayoutInflater.from(mContext).inflate(R.layout.tm_qing_news_camera_head, topLayout, false);
            ImageView matrix = cameraView.findViewById(R.id.camera_logo);
            LinearLayout search = cameraView.findViewById(R.id.linear_camera_search);
            ImageView cameraImage = cameraView.findViewById(R.id.image_camera);
            GlideApp.with(mContext).load(config.siteLogo).apply(requestOptions).into(matrix);
            CommonUtils.setImageColor(cameraImage);
            search.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                mContext.startActivity(new Intent(mContext, TMNewsSearchActivity.class));
            });
            cameraImage.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                // With media disabled, the button becomes a plain camera launcher. It needs only
                // the camera permission and starts the system capture intent with startActivity.
                if (config.isEnableMedia){
                    if (menuDataList == null || menuDataList.isEmpty()) {
                        return;
                    }
                    rxPermissions.request(permission[0], permission[1], permission[2], permission[3], permission[4]).subscribe(granted -> {
                        if (granted) {
                            // Type 1 shows the right arrow; showPopWindow offsets this popup
                            // differently from type 0.
                            showPopWindow(cameraImage, 1);
                        } else {
                            Toast.makeText(mContext, "请开启必要的权限", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    rxPermissions.request(permission[0]).subscribe(granted -> {
                        if (granted) {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            mContext.startActivity(intent);
                        } else {
                            Toast.makeText(mContext, "请开启相机权限", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
            topLayout.addView(cameraView);
        } else if (config.topStyle == 4) {
            View wea_date = LayoutInflater.from(mContext).inflate(R.layout.tm_qing_news_wea_date_head, topLayout, false);
            TextView wea_date_tv = wea_date.findViewById(R.id.wea_service_date);
            TextView wea_week_tv = wea_date.findViewById(R.id.wea_service_weak);
            TextView wea_date_nl = wea_date.findViewById(R.id.wea_service_date_nl);
            ImageView searchWea = wea_date.findViewById(R.id.wea_service_search);
            ImageView logoWea = wea_date.findViewById(R.id.wea_service_logo);
            // A decorative dot whose background drawable is tinted by the shared helper, like the
            // text colours above.
            View view = wea_date.findViewById(R.id.dot);
            GlideApp.with(mContext).load(config.siteHomeLogo).into(logoWea);
            CommonUtils.setTitleColor(wea_date_tv);
            CommonUtils.setTitleColor(wea_week_tv);
            CommonUtils.setTitleColor(wea_date_nl);
            CommonUtils.setImageColor(searchWea);
            CommonUtils.setViewBgDrawableColor(view);
            // Date, weekday and lunar date are filled once when the header is built and are not
            // refreshed later.
            wea_date_tv.setText(NewsDataUtils.getYLDate());
            wea_week_tv.setText(NewsDataUtils.getWeek());
            wea_date_nl.setText(NewsDataUtils.lunar());
            searchWea.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                mContext.startActivity(new Intent(mContext, TMNewsSearchActivity.class));
            });
            topLayout.addView(wea_date);
        } else if (config.topStyle == 6) {
            View user_center = LayoutInflater.from(mContext).inflate(R.layout.tm_qings_news_add_user_center, topLayout, false);
            ImageView logo = user_center.findViewById(R.id.image_logo);
            LinearLayout search = user_center.findViewById(R.id.linear_white_search);
            LinearLayout grads = user_center.findViewById(R.id.linear_grads);
            // The only place tvGrads is assigned; updatePoint relies on this reference to refresh
            // the points later.
            tvGrads = user_center.findViewById(R.id.tv_grads);
            ImageView userCenter = user_center.findViewById(R.id.image_userCenter);
            GlideApp.with(mContext).load(config.siteLogo).into(logo);
            // With no stored user the label keeps whatever text the layout defines.
            if (TMSharedPUtil.getTMUser(mContext) != null) {
                tvGrads.setText(UIUtils.getPointNumber(TMSharedPUtil.getTMUser(mContext).getPoint()));
            }
            search.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                mContext.startActivity(new Intent(mContext, TMNewsSearchActivity.class));
            });
            userCenter.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                try {
                    // Opens the user center through an implicit action made from the package name
                    // plus a suffix. The bundle carries a fragment class name, a JSON param
                    // {"tmHideNavgation":1} and type 1. Any failure, such as no activity matching
                    // the action, is caught and printed.
                    String action = mContext.getPackageName() + ".find.normal";
                    Intent intent = new Intent(action);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", "com.pelnelix.ventures.usercenter.UserCenterNew2Fragment");
                    JsonObject object = new JsonObject();
                    object.addProperty("tmHideNavgation", 1);
                    bundle.putString("param", new Gson().toJson(object));
                    bundle.putInt("type", 1);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            topLayout.addView(user_center);
        } else if (config.topStyle == 7) {
            View long_logo = LayoutInflater.from(mContext).inflate(R.layout.tm_qings_news_long_logo_head, topLayout, false);
            ImageView logo = long_logo.findViewById(R.id.white_long_logo);
            LinearLayout search = long_logo.findViewById(R.id.linear_white_search);
            search.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                mContext.startActivity(new Intent(mContext, TMNewsSearchActivity.class));
            });
            GlideApp.with(mContext).load(config.siteHomeLogo).into(logo);
            topLayout.addView(long_logo);
        } else if (config.topStyle == 8) {
            View short_logo = LayoutInflater.from(mContext).inflate(R.layout.tm_qings_news_long_short_head, topLayout, false);
            ImageView logo = short_logo.findViewById(R.id.white_short_logo);
            LinearLayout search = short_logo.findViewById(R.id.linear_white_search);
            search.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                mContext.startActivity(new Intent(mContext, TMNewsSearchActivity.class));
            });
            GlideApp.with(mContext).load(config.siteLogo).into(logo);
            topLayout.addView(short_logo);

        } else if (config.topStyle == 9) {
            View outNet = LayoutInflater.from(mContext).inflate(R.layout.tm_qings_news_out_qrcode_head, topLayout, false);
            ImageView logo = outNet.findViewById(R.id.white_short_logo);
            LinearLayout searchLayout = outNet.findViewById(R.id.linear_white_search);
            ImageView scanImage = outNet.findViewById(R.id.image_whitehead_scan);
            searchLayout.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                mContext.startActivity(new Intent(mContext, TMNewsSearchActivity.class));
            });

            scanImage.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                // Requests camera and both storage permissions (indices 0, 3, 4); a denial shows
                // the camera-permission toast.
                rxPermissions.request(permission[0], permission[3], permission[4]).subscribe(granted -> {
                    if (granted) {
                        try {
                            Intent intent = new Intent(mContext, Class.forName("com.pelnelix.ventures.qrcode.QRActivity"));
                            mContext.startActivity(intent);
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(mContext, "请开启相机权限", Toast.LENGTH_SHORT).show();
                    }
                });
            });

            GlideApp.with(mContext).load(config.siteLogo).into(logo);
            topLayout.addView(outNet);
        } else if (config.topStyle == 10) {
            // Inflating with topLayout as root attaches the header at once and returns topLayout
            // itself. That is why this branch has no addView, and why the lookups below search the
            // whole bar.
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.tm_qing_news_neimeng_head, topLayout);
            ImageView matrix = inflate.findViewById(R.id.matrixa);
            LinearLayout searchLayout = inflate.findViewById(R.id.linear_white_search);
            ImageView cameraImage = inflate.findViewById(R.id.camera);
            ImageView scanImage = inflate.findViewById(R.id.image_whitehead_scan);
            // The tint is applied first. When the config supplies a topRightIcon, the loaded image
            // replaces the drawable.
            CommonUtils.setCameraColor(cameraImage, config);
            GlideApp.with(mContext).load(config.siteHomeLogo).into(matrix);
            if (!TextUtils.isEmpty(config.topRightIcon)) {
                GlideApp.with(mContext).load(config.topRightIcon).into(cameraImage);
            }
            searchLayout.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                mContext.startActivity(new Intent(mContext, TMNewsSearchActivity.class));
            });

            cameraImage.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                // Same gating as the other publish buttons, but this style opens the full-width
                // grid popup from the bottom instead of the arrow list.
                if (config.isEnableMedia){
                    if (menuDataList == null || menuDataList.isEmpty()){
                        return;
                    }
                    rxPermissions.request(permission[0], permission[1], permission[2], permission[3], permission[4]).subscribe(granted -> {
                        if (granted) {
                            showNmPopupwindow();
                        } else
                            Toast.makeText(mContext, "请开启必要的权限", Toast.LENGTH_SHORT).show();
                    });
                } else {
                    rxPermissions.request(permission[0]).subscribe(granted -> {
                        if (granted) {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            mContext.startActivity(intent);
                        } else {
                            Toast.makeText(mContext, "请开启相机权限", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });


            scanImage.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                rxPermissions.request(permission[0], permission[3], permission[4]).subscribe(granted -> {
                    if (granted) {
                        try {
                            Intent intent = new Intent(mContext, Class.forName("com.pelnelix.ventures.qrcode.QRActivity"));
                            mContext.startActivity(intent);
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(mContext, "请开启相机权限", Toast.LENGTH_SHORT).show();
                    }
                });
            });
        }
    }

    /**
     * Creates a new location client for each call and asks for one high-accuracy fix. The listener
     * either shows the located district or falls back to mArea, and in both cases then requests
     * the weather.
     */
    private void initLocation(TextView tvArea, TextView tvTemperature) {
        AMapLocationListener locationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                // An error code of 0 means the fix succeeded. A null result or any other code
                // takes the fallback branch.
                if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                    String district = amapLocation.getDistrict();
                    // Kept in mArea so a later fallback would reuse the located district rather
                    // than the configured area.
                    mArea = district;
                    tvArea.setText(district);
                    //去请求天气状况
                    getWeather(tvTemperature, district);

                } else {
                    ToastUtils.showToast(mContext, "获取位置信息失败");
                    tvArea.setText(mArea);
                    getWeather(tvTemperature, mArea);

                }
            }
        };
        AMapLocationClientOption clientOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否只定位一次
        clientOption.setOnceLocation(true);
        // Overwrites any client created by an earlier call; this code never stops or releases the
        // previous one.
        mLocationClient = new AMapLocationClient(mContext);
        mLocationClient.setLocationListener(locationListener);
        mLocationClient.setLocationOption(clientOption);
        mLocationClient.stopLocation();//先停止定位
        mLocationClient.startLocation();
    }

    /**
     * Requests weather for the district on the io scheduler and updates the label on the main
     * thread. The district is passed as is, so it may be null when neither location nor config
     * supplied one. Errors are printed and the label is left unchanged.
     */
    private void getWeather(TextView tvTemperature, String district) {
        Api.getInstance().service.getWeather("http://weather.example/saas/api/getweather", district)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tmWeather -> {
                    // When the reply has no data or weather block, the label simply keeps its
                    // current text.
                    if (tmWeather.dataBean != null && tmWeather.dataBean.weather != null) {
                        // The temperature is formatted through a string resource, and the weather
                        // description is placed in front of it. For example, a description plus a
                        // formatted temperature become one concatenated label.
                        String temperature = mContext.getResources().getString(R.string.tm_qing_news_weather_temperature, tmWeather.dataBean.weather.nowWeather.temperature);
                        tvTemperature.setText(tmWeather.dataBean.weather.nowWeather.weather + temperature);
                    }
                }, throwable -> throwable.printStackTrace());
    }

    /**
     * 弹出发布视频,图片的popupWindow
     */
    private void showPopWindow(ImageView imageView, int type) {
        if (popupWindow == null) {
            View popupView = LayoutInflater.from(mContext).inflate(R.layout.tm_qing_news_popup_layout, null);
            ListView listView = popupView.findViewById(R.id.popup_listView);
            ImageView imageLeft = popupView.findViewById(R.id.image_left);
            ImageView imageRight = popupView.findViewById(R.id.image_right);
            if (type == 0) {
                imageLeft.setVisibility(View.VISIBLE);
                imageRight.setVisibility(View.GONE);
            } else {
                imageLeft.setVisibility(View.GONE);
                imageRight.setVisibility(View.VISIBLE);
            }
            listAdapter = new PopupListAdapter(menuDataList, mContext);
            listView.setAdapter(listAdapter);
            // The click handler routes the chosen position and then dismisses. popupWindowClick
            // may already have dismissed in its early-return branches.
            listView.setOnItemClickListener((parent, view, position, id) -> {
                popupWindowClick(position);
                popupWindow.dismiss();
            });
            // Width is the widest measured row, so the list fits its longest label. Height wraps
            // the content.
            popupWindow = new PopupWindow(popupView, measureContentWidth(listAdapter), ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
        }
        // Picks up any menu reload that happened since the window was built, because the adapter
        // holds the shared list.
        listAdapter.notifyDataSetChanged();
        if (type == 0) {
            // Type 0 shifts the popup 20px right under the anchor. Type 1 shifts it 20px left and
            // 20px down, aligned to the right.
            popupWindow.showAsDropDown(imageView, 20, 0, Gravity.LEFT);
        } else {
            popupWindow.showAsDropDown(imageView, -20, 20, Gravity.RIGHT);
        }
    }

    /**
     * 测量ListView的宽
     */
    private int measureContentWidth(PopupListAdapter listAdapter) {
        ListAdapter adapter = listAdapter;
        int width = 0;
        View itemView = null;
        int itemType = 0;

        // UNSPECIFIED specs let each row report its natural size instead of being clipped to a
        // parent.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int count = adapter.getCount();
        // 遍历ListView中所有Item
        FrameLayout frameLayout = null;
        for (int i = 0; i < count; i++) {
            int positionType = adapter.getItemViewType(i);
            // 类型相同才可以复用
            if (positionType != itemType) {
                itemType = positionType;
                itemView = null;
            }
            // One throwaway parent is created lazily and reused for all rows, so getView can build
            // layout params for its items.
            if (frameLayout == null) {
                frameLayout = new FrameLayout(mContext);
            }
            // 获取itemView，并测量
            itemView = adapter.getView(i, itemView, frameLayout);
            itemView.measure(widthMeasureSpec, heightMeasureSpec);
            // 获取最宽(宽)的itemView
            int itemWidth = itemView.getMeasuredWidth();
            if (itemWidth > width) {
                width = itemWidth;
            }
        }
        return width;
    }

    /**
     * 向上弹出定制的popupwindow
     */
    private void showNmPopupwindow() {
        if (popupWindow == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.tm_qing_news_nm_popupwindow_layout, null);
            RecyclerView recyclerView = view.findViewById(R.id.recycler);
            recyclerView.setLayoutManager(new GridLayoutManager(mContext, 5));
            nmPopopWindowAdapter = new NmPopopWindowAdapter(menuDataList);
            recyclerView.setAdapter(nmPopopWindowAdapter);
            nmPopopWindowAdapter.setOnItemClickListener(i -> {
                popupWindowClick(i);
                popupWindow.dismiss();
            });
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setBackgroundDrawable(mContext.getDrawable(R.drawable.tm_qing_news_nm_popupwindow_bg));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setOnDismissListener(() -> setBackgroundAlpha(1f));
        }
        // Dimming is reapplied on every show, because the dismiss listener reset it to 1 last
        // time.
        setBackgroundAlpha(0.4f);
        nmPopopWindowAdapter.notifyDataSetChanged();
        // The inflated popup view is kept in the view field and passed here as the parent for
        // bottom placement with no offset.
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 设置背景灰色与透明度
     */
    private void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((Activity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

    /**
     * PopupWindow
     * item的点击事件
     */
    private void popupWindowClick(int i) {
        // A null result from toLogin stops the flow before any menu data is read, so logged-out
        // users reach none of the pages.
        if (CommonUtils.toLogin(mContext) == null) {
            popupWindow.dismiss();
            return;
        }
        if (menuDataList.get(i).type == 11){
            NavigateUtils.navigateMedia(mContext,"QA_type");
            popupWindow.dismiss();
            return;
        }
        // Identity 0 sends the user to the asset page instead of the chosen item, whatever that
        // item's type is.
        if (menuResp.identity == 0){
            NavigateUtils.navigateAsset(mContext);
            popupWindow.dismiss();
            return;
        }
        if (menuResp.effect == 0){
            ToastUtils.showToast(mContext,"当前账号已冻结");
            popupWindow.dismiss();
            return;
        }
        if (menuDataList.get(i).type == 1) {
            NavigateUtils.navigateMedia(mContext,"article_type");
        } else if (menuDataList.get(i).type == 4) {
            Map<String, String> keyValue = new HashMap<>();
            keyValue.put("class_type", "video_type");
            // Opens the media picker from the fragment limited to videos, with a single
            // non-counted selection. It passes class_type=video_type to the target class named by
            // the string. The result returns to mFragment with request code 100.
            Matisse.from(mFragment).choose(MimeType.ofVideo()).theme(R.style.Matisse_Dracula_ixnevex).showSingleMediaType(true).countable(false).maxSelectable(1).imageEngine(new GlideEngine()).setTurnToClass("com.ixnevex.matrixnum.ui.activity.PostMediaActivity").setKeyValues(keyValue).forResult(100);
        } else if (menuDataList.get(i).type == 10) {
                NavigateUtils.navigateShort(mContext);
        } else if (menuDataList.get(i).type == 6) {
            NavigateUtils.navigateLive(mContext,"live_type",menuResp.matrix_id);
        } else if (menuDataList.get(i).type == -1) {
            // Handles the -1 entry that loadMenu appends, using the matrix_id from the last menu
            // response.
            NavigateUtils.navigatePersonMatrix(mContext,menuResp.matrix_id);
        } else if (menuDataList.get(i).type == 2) {
            NavigateUtils.navigatePic(mContext);
        } else if (menuDataList.get(i).type == 99){
            NavigateUtils.navigateManuscript(mContext);
        }
    }

}
