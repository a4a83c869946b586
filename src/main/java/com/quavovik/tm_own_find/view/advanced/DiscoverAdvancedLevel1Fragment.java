/*
 * Renders a configurable discover page from a JSON layout and keeps it up to date. Launch
 * arguments decide the title-bar mode. The page layout either comes as a string in the arguments
 * or is requested by page id. The parsed sections are filtered and then placed into the one list
 * that the RecyclerView adapter reads. Follow-up requests for weather, banner visibility and
 * recently used items each patch the matching entry in that shared list and notify the adapter for
 * that position. Weather first needs location permission and a background location lookup, which
 * is posted back through a Handler. Item clicks either open a "more" screen or record a recent use
 * and launch a target. Launched services are remembered so that onResume can report a page
 * duration event.
 */
package com.quavovik.tm_own_find.view.advanced;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.bean.TMLocationInfo;
import com.pelnelix.ventures.bean.utils.TMLocationUtils;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.log.TMLog;
import com.quavovik.tm_own_find.Adapter.advanced.DiscoverAdvancedAdapter;
import com.quavovik.tm_own_find.Listener.OnDiscoverAdvancedItemClickListener;
import com.quavovik.tm_own_find.R;
import com.quavovik.tm_own_find.config.TMUCConstant;
import com.quavovik.tm_own_find.server.TMDiscoverAjaxModel;
import com.quavovik.tm_own_find.server.bean.AdvancedStyleData;
import com.quavovik.tm_own_find.server.bean.WeatherData;
import com.quavovik.tm_own_find.server.impl.TMDiscoverAjaxModelImpl;
import com.quavovik.tm_own_find.utils.AppUtil;
import com.quavovik.tm_own_find.utils.CommonUtil;
import com.quavovik.tm_own_find.utils.FindUtil;
import com.quavovik.tm_own_find.utils.OnRequestPermissionListener;
import com.quavovik.tm_own_find.utils.TMFindPermission;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * Extends DiscoverAdvancedBaseFragment. The pageID field, getAdvancedLayoutInfo and the
 * onLayoutInfo callbacks overridden below are not declared here, so they come from that base
 * class.
 */
public class DiscoverAdvancedLevel1Fragment extends DiscoverAdvancedBaseFragment {

    private static final String TAG = "DiscoverAdvancedLevel1Fragment";

    private RelativeLayout rlDiscoverTitle;
    private RelativeLayout rlBack;
    private TextView tvTitle;
    private ImageView ivNoTitleBar;
    private FrameLayout flContent;
    private LinearLayout llContent;
    private RecyclerView rvDiscoverAdvanced;
    private SmartRefreshLayout srlDiscover;

    /**
     * Starts from the is_need_title_bar argument, and the tmHideNavgation param can override it.
     * When true, this fragment offsets its own content by the status bar height.
     */
    private boolean isHideTmTitleBar = false; // 是否隐藏头部
    /**
     * When true, the back button stays hidden even if a header is shown.
     */
    private boolean isBottomNavigation = false; // 是否从底部tab跳转过来
    /**
     * Fallback color, used only when neither a stored title bar image nor a stored RGB color
     * exists.
     */
    private String topBackgroundColor = "";

    private DiscoverAdvancedAdapter discoverAdvancedAdapter;
    /**
     * This single list instance is shared with the adapter. It is cleared and refilled in place,
     * never replaced, so the adapter keeps seeing it. Async callbacks look entries up in it by
     * type and notify by index.
     */
    private List<AdvancedStyleData> advancedStyleDataList;

    /**
     * True from a pull-to-refresh until the next layout result, error or cancel. It is also passed
     * into the location permission request.
     */
    private boolean isUserRefresh = false;
    /**
     * Receives location results from the background thread so that getWeather runs on the thread
     * that created the handler.
     */
    private LocationHandler locationHandler;

    /**
     * Set only when an item launches through AppUtil.clickService. It is consumed and cleared in
     * onResume, together with clickServiceName.
     */
    private String clickServiceId = ""; // 点击服务id
    private String clickServiceName = ""; // 点击服务名称

    public DiscoverAdvancedLevel1Fragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_discover_advanced_level1, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The handler must exist before the layout is parsed, because a preloaded layout is parsed
        // synchronously below and can start a location lookup right away.
        locationHandler = new LocationHandler(this);
        initView(view);

        // The adapter and its list must exist before onLayoutInfoNext fills them.
        initAdvancedStyleAdapter();

        Bundle bundle = getArguments();
        String advancedStyleData = "";
        if (bundle != null){
            String params = "";
            // The host activity's class name decides which argument keys are read. The bottom-tab
            // host uses "androidParam" and "is_need_title_bar"; any other host uses "param".
            if (getActivity().getClass().getName().equals(TMUCConstant.Config.ACTIVITY_NAME_BOTTOM_NAV)){ // 是否从底部tab跳转
                params = bundle.getString("androidParam", "");
                // is_need_title_bar defaults to true, so a missing key keeps the title bar. For
                // example, false sets isHideTmTitleBar to true.
                isHideTmTitleBar = !bundle.getBoolean("is_need_title_bar", true); // 是否需要头部, 默认true
                isBottomNavigation = true;
            }else {
                params = bundle.getString("param", "");
                isBottomNavigation = false;
            }
            if (!TextUtils.isEmpty(params)) {
                // params must be a JSON object, and every key in it is optional. tmHideNavgation
                // is read after is_need_title_bar, so it wins: 1 hides the bar and any other int
                // shows it. If the key is absent, the earlier value stays.
                JsonObject paramsObject = new Gson().fromJson(params, JsonObject.class);
                if (paramsObject != null && paramsObject.has("pageID")){
                    pageID = paramsObject.get("pageID").getAsString();
                }
                if (paramsObject != null && paramsObject.has("topBackgroundColor")){
                    topBackgroundColor = paramsObject.get("topBackgroundColor").getAsString();
                }
                if (paramsObject != null && paramsObject.has("tmHideNavgation")){
                    isHideTmTitleBar = paramsObject.get("tmHideNavgation").getAsInt() == 1;
                }
            }
            // A layout string that was already fetched, so no network call is needed.
            advancedStyleData = bundle.getString("advanced_style_data", "");
        }

        // Without a preloaded layout, the layout is requested by pageID. Otherwise the string goes
        // straight to the same handler as a network result, with an empty tag.
        if (TextUtils.isEmpty(advancedStyleData)){
            getAdvancedLayoutInfo(pageID);
        }else {
            onLayoutInfoNext("", advancedStyleData);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Both the id and the name must be non-empty. Clearing them afterwards means each launched
        // service is reported once, on the first return to this page.
        if (!TextUtils.isEmpty(clickServiceId) && !TextUtils.isEmpty(clickServiceName)){
            // 统计点击后返回当前页面时当前页面停留时间
            AppUtil.reportPageDurationEvent(clickServiceId, clickServiceName, 2);
            clickServiceId = "";
            clickServiceName = "";
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * 初始化UI
     */
    private void initView(View view){
        rlDiscoverTitle = view.findViewById(R.id.rlDiscoverTitle);
        rlBack = view.findViewById(R.id.rlBack);
        tvTitle = view.findViewById(R.id.tvTitle);
        ivNoTitleBar = view.findViewById(R.id.ivNoTitleBar);
        flContent = view.findViewById(R.id.flContent);
        llContent = view.findViewById(R.id.llContent);
        rvDiscoverAdvanced = view.findViewById(R.id.rvDiscoverAdvanced);
        srlDiscover = view.findViewById(R.id.srlDiscover);
        // Only pull-to-refresh is active; there is no paging.
        srlDiscover.setEnableLoadMore(false);
        srlDiscover.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The flag is set before reloading so that a permission prompt triggered by this
                // reload sees it. The reload goes through the parent fragment, which must be a
                // DiscoverAdvancedEntranceFragment or the cast throws ClassCastException.
                isUserRefresh = true;
                ((DiscoverAdvancedEntranceFragment)getParentFragment()).getAdvancedLayoutInfo(pageID);
            }
        });
        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AutoTrackerAgent.onViewClick(view);
                // Back finishes the whole host activity, not just this fragment.
                Objects.requireNonNull(getActivity()).finish();
            }
        });

        if(null!=tvTitle){
            // The title text, back text and back icon all take the stored title text color.
            // Color.parseColor throws IllegalArgumentException if that string cannot be parsed.
            tvTitle.setTextColor(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(Objects.requireNonNull(getContext()))));
        }
        TextView tvBack = view.findViewById(R.id.tvBack);
        if (tvBack != null) {
            tvBack.setTextColor(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(Objects.requireNonNull(getContext()))));
        }
        ImageView ivCommonBack = view.findViewById(R.id.ivCommonBack);
        if (ivCommonBack != null) {
            ivCommonBack.setColorFilter(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(Objects.requireNonNull(getContext()))));
        }
    }

    /**
     * 中层页面列表
     */
    private void initAdvancedStyleAdapter(){
        advancedStyleDataList = new ArrayList<>();
        discoverAdvancedAdapter = new DiscoverAdvancedAdapter(getContext(), advancedStyleDataList);
        // With nested scrolling off, the list does not pass nested scroll events up to enclosing
        // scrolling parents.
        rvDiscoverAdvanced.setNestedScrollingEnabled(false); // 禁止惯性滑动
        rvDiscoverAdvanced.setLayoutManager(new LinearLayoutManager(getContext()));
        rvDiscoverAdvanced.setAdapter(discoverAdvancedAdapter);
        // Clicks arrive with the item data and the index of its section in advancedStyleDataList.
        discoverAdvancedAdapter.setOnDiscoverAdvancedItemClickListener(new OnDiscoverAdvancedItemClickListener() {
            @Override
            public void onItemClick(Object data, int position) {
                discoverAdvancedItemClick(data, position);
            }
        });
    }

    @Override
    protected void onLayoutInfoNext(Object object, String response) {
        super.onLayoutInfoNext(object, response);
        // The refresh indicators are stopped and the flag is cleared before any early return. An
        // empty or unusable response therefore still ends the spinner.
        srlDiscover.finishRefresh();
        srlDiscover.finishLoadMore();
        isUserRefresh = false;

        if (response.equals("[]") || response.equals("[ ]") || TextUtils.isEmpty(response))
            return;
        TMLog.i(TAG, "getAdvancedLayoutInfo = " + response);
        // Expected shape: a data object holding an id and a param. param is itself a JSON array
        // encoded as a string, so it is parsed a second time below.
        JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
        if (jsonObject == null || !jsonObject.has("data") || jsonObject.get("data").isJsonNull()){
            return;
        }
        JsonObject objectData = jsonObject.getAsJsonObject("data");
        if (objectData == null || !objectData.has("param") || objectData.get("param").isJsonNull())
            return;
        String data = objectData.get("param").getAsString();
        List<AdvancedStyleData> advancedData = new Gson().fromJson(data, new TypeToken<List<AdvancedStyleData>>(){}.getType());
        if (advancedData == null || advancedData.isEmpty())
            return;
        // pageID is taken from the response only once a non-empty section list exists, so later
        // recent-use calls target the layout actually shown.
        pageID = objectData.get("id").getAsString();
        int statusHeight = FindUtil.getStatusHeight(Objects.requireNonNull(getContext()));
        // A user counts as logged in only when a user is stored and its member id is non-zero.
        boolean isLogin = TMSharedPUtil.getTMUser(getContext()) != null && TMSharedPUtil.getTMUser(getContext()).getMember_id() != 0;
        boolean isBanner = false;
        boolean isWeather = false;
        boolean isHeader = false;

        // All three title views are hidden first, so a reload without a visible header does not
        // leave the previous header on screen.
        rlDiscoverTitle.setVisibility(View.GONE);
        rlBack.setVisibility(View.GONE);
        ivNoTitleBar.setVisibility(View.GONE);
        // An iterator is used so that entries can be removed from advancedData while looping.
        Iterator<AdvancedStyleData> listIterator = advancedData.listIterator();
        while (listIterator.hasNext()){
            AdvancedStyleData styleData = listIterator.next();
            switch (styleData.getType()){
                // The header entry only configures the title bar. It is removed whether or not it
                // is shown, so the adapter never receives it.
                case "header": // 头部
                    if (styleData.isShow_header()) {
                        rlDiscoverTitle.setVisibility(View.VISIBLE);
                        tvTitle.setText(styleData.getHeader_text());
                        // The back button shows only when the host title bar is hidden and the
                        // page was not opened from the bottom tab.
                        if (isHideTmTitleBar && !isBottomNavigation) {
                            rlBack.setVisibility(View.VISIBLE);
                        }else {
                            rlBack.setVisibility(View.GONE);
                        }
                        // When the host bar is hidden, the header is pushed down by the status bar
                        // height.
                        if (isHideTmTitleBar){
                            rlDiscoverTitle.setPadding(0, statusHeight, 0, 0);
                        }

                        // Background priority: stored title bar bitmap, then stored RGB color,
                        // then topBackgroundColor, then the theme color.
                        if(TMSharedPUtil.getTMTitleBarColor(getContext()) != null){
                            BitmapDrawable drawable = new BitmapDrawable(getResources(), TMSharedPUtil.getTMTitleBarColor(getContext()));
                            rlDiscoverTitle.setBackground(drawable);
                        }else if(!TextUtils.isEmpty(TMSharedPUtil.getTMTitleBarRgbColor(getContext()))){
                            rlDiscoverTitle.setBackgroundColor(CommonUtil.transferColor(TMSharedPUtil.getTMTitleBarRgbColor(getContext())));
                        }else if(!TextUtils.isEmpty(topBackgroundColor)){
                            rlDiscoverTitle.setBackgroundColor(CommonUtil.transferColor(topBackgroundColor));
                        }else {
                            rlDiscoverTitle.setBackgroundColor(CommonUtil.transferColor(TMSharedPUtil.getTMThemeColor(getContext())));
                        }
                        isHeader = true;
                    }
                    // 移除头部数据
                    listIterator.remove();
                    break;
                case "recently_used": // 最近使用
                    // For example, a logged-out user loses this section even if it carries items.
                    // A logged-in user with empty data loses it too.
                    if(!isLogin || styleData.getData() == null || styleData.getData().isEmpty()){ // 没有登录则不显示最近使用
                        // 移除最近使用数据
                        listIterator.remove();
                    }
                    break;
                case "weather": // 天气
                    // Without is_show the section is removed. Otherwise the flag starts a location
                    // lookup after the list is published.
                    if(styleData.isIs_show()){
                        isWeather = true;
                    }else { // 没有显示权限
                        // 移除天气数据
                        listIterator.remove();
                    }
                    break;
                case "banner": // banner
                    // Banner sections are always kept. The flag only triggers a request for
                    // whether to show them. Types not matched by any case pass through unchanged.
                    isBanner = true;
                    break;
            }
        }
        // The list is refilled in place so that the adapter's reference stays valid.
        advancedStyleDataList.clear();
        advancedStyleDataList.addAll(advancedData);
        discoverAdvancedAdapter.notifyDataSetChanged();

        // 首先获取天气
        if (isWeather){
            // Follow-up requests run only after the list is published, because their callbacks
            // search advancedStyleDataList for entries by type.
            getLocation();
        }
        // 获取是否显示banner
        if (isBanner){
            getBannerShow();
        }

        // With no header shown and the host bar hidden, the fragment fills the status bar area
        // itself.
        if (!isHeader && isHideTmTitleBar){ // 自定义标题栏
            if(TMSharedPUtil.getTMTitleBarColor(Objects.requireNonNull(getContext())) != null){
                ivNoTitleBar.setVisibility(View.VISIBLE);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)ivNoTitleBar.getLayoutParams();
                // The overlay height is 48 dp, converted by dip2px, plus the status bar height.
                layoutParams.height = CommonUtil.dip2px(getContext(), 48) + statusHeight;
                ivNoTitleBar.setLayoutParams(layoutParams);
                BitmapDrawable drawable = new BitmapDrawable(getResources(), TMSharedPUtil.getTMTitleBarColor(getContext()));
                ivNoTitleBar.setBackground(drawable);
            }else if(!TextUtils.isEmpty(TMSharedPUtil.getTMTitleBarRgbColor(getContext()))){
                flContent.setBackgroundColor(CommonUtil.transferColor(TMSharedPUtil.getTMTitleBarRgbColor(getContext())));
            }else if(!TextUtils.isEmpty(topBackgroundColor)){
                flContent.setBackgroundColor(CommonUtil.transferColor(topBackgroundColor));
            }else {
                flContent.setBackgroundColor(CommonUtil.transferColor(TMSharedPUtil.getTMThemeColor(getContext())));
            }

            // In every branch above, the content is pushed below the status bar.
            llContent.setPadding(0, statusHeight, 0, 0);
        }
    }

    @Override
    protected void onLayoutInfoError(Object object, Throwable e) {
        super.onLayoutInfoError(object, e);
        // Error and cancel clear the same state as success, so the spinner never stays on.
        isUserRefresh = false;
        srlDiscover.finishRefresh();
        srlDiscover.finishLoadMore();
    }

    @Override
    protected void onLayoutInfoCancel(Object object, Throwable e) {
        super.onLayoutInfoCancel(object, e);
        isUserRefresh = false;
        srlDiscover.finishRefresh();
        srlDiscover.finishLoadMore();
    }

    /**
     * 获取天气
     * @param tmLocationInfo
     */
    private void getWeather(TMLocationInfo tmLocationInfo){
        // Without a location there is nothing to request, and the weather entry keeps whatever
        // data it had.
        if (tmLocationInfo == null || tmLocationInfo.getLocation() == null)
            return;
        // Latitude and longitude come from the lookup result. The callback runs later and patches
        // the live list.
        TMDiscoverAjaxModelImpl.getInstance(getContext()).getWeather(5, tmLocationInfo.getLocation().getLatitude(), tmLocationInfo.getLocation().getLongitude(), new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                if (response.equals("[]") || response.equals("[ ]") || TextUtils.isEmpty(response))
                    return;
                TMLog.i(TAG, "getWeather = " + response);
                JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
                if (jsonObject == null || !jsonObject.has("data") || jsonObject.get("data").isJsonNull()){
                    return;
                }
                WeatherData data = new Gson().fromJson(jsonObject.get("data").getAsJsonObject(), WeatherData.class);
                // Province, city and district come from the location's address, not from the
                // weather response.
                data.setProvince(tmLocationInfo.getAddressComponent().getProvince());
                data.setCity(tmLocationInfo.getAddressComponent().getCity());
                data.setDistrict(tmLocationInfo.getAddressComponent().getDistrict());
                // No break: every weather entry gets the data. After each update the list scrolls
                // back to the top.
                for (int i = 0 ; i < advancedStyleDataList.size() ; i++){
                    AdvancedStyleData styleData = advancedStyleDataList.get(i);
                    if (styleData.getType().equals("weather")){
                        styleData.setWeather(data);
                        discoverAdvancedAdapter.notifyItemChanged(i);
                        rvDiscoverAdvanced.scrollToPosition(0);
                    }
                }
            }

            // Failures are ignored, and the weather entry keeps its previous data.
            @Override
            public void onError(Object tag, Throwable e) {

            }

            @Override
            public void onCancel(Object tag, Throwable e) {

            }
        });
    }

    /**
     * 获取位置,然后获取天气
     */
    private void getLocation(){
        // Both fine and coarse location are checked together.
        String[] locationPermissions = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};
        if (!TMFindPermission.getInstance().hasPermission(getActivity(), locationPermissions)){
            // If permission is missing, a request is made. Granting either location permission
            // calls getLocation again, which rechecks hasPermission before looking up the
            // location.
            TMFindPermission.getInstance().requestPermission(getActivity(), locationPermissions, new OnRequestPermissionListener() {
                @Override
                public void onGranted(List<String> grantedPermissions) {
                    for (String permission : grantedPermissions){
                        // The match is a substring test against the array's text form, for example
                        // "[android.permission.ACCESS_FINE_LOCATION,
                        // android.permission.ACCESS_COARSE_LOCATION]".
                        if (Arrays.toString(locationPermissions).contains(permission)){
                            getLocation();
                            break;
                        }
                    }
                }

                // On denial nothing happens, and the weather section stays without data.
                @Override
                public void onDenied(List<String> grantedPermissions) {

                }
            }, isUserRefresh);
        }else {
            // The location lookup runs off the calling thread. Its result, possibly null, is
            // posted with what = 1 so that getWeather runs on the handler's thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    TMLocationInfo tmLocationInfo = TMLocationUtils.getLocation(getActivity());

                    Message message = new Message();
                    message.what = 1;
                    message.obj = tmLocationInfo;
                    locationHandler.sendMessage(message);
                }
            }).start();
        }


    }


    /**
     * Static with a weak reference, so a pending message does not keep the fragment alive. If the
     * fragment is gone, the message is dropped.
     */
    private static class LocationHandler extends Handler {
        // 使用弱引用防止内存泄漏
        WeakReference<DiscoverAdvancedLevel1Fragment> mainFragmentWeakReference;
        LocationHandler(DiscoverAdvancedLevel1Fragment fragment){
            mainFragmentWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Only what = 1 is handled; other messages are ignored.
                case 1:
                    if (mainFragmentWeakReference.get() != null)
                        mainFragmentWeakReference.get().getWeather((TMLocationInfo) msg.obj);
                    break;
            }
        }
    }

    /**
     * 保存常用
     * @param contentId
     */
    private void addRecentUsed(String contentId, String pageId, AdvancedStyleData.DataBean data){
        // Logged-out users, meaning no stored user or a member id of 0, send no request.
        if(TMSharedPUtil.getTMUser(Objects.requireNonNull(getContext())) == null || TMSharedPUtil.getTMUser(getContext()).getMember_id() == 0){
            return;
        }
        TMDiscoverAjaxModel tmDiscoverAjaxModel = TMDiscoverAjaxModelImpl.getInstance(getContext());
        JsonObject jsonObject = new JsonObject();
        // The body holds the layout id, the content id and the clicked item, converted to a
        // JsonObject through a Gson round trip.
        jsonObject.addProperty("layout_id", pageId);
        jsonObject.addProperty("content_id", contentId);
        jsonObject.add("recent_data", new Gson().fromJson(new Gson().toJson(data), JsonObject.class));
        tmDiscoverAjaxModel.addRecentUsed(TMSharedPUtil.getTMToken(getContext()), jsonObject.toString(), new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                Log.d(TAG, "onNext: addRecentUsed" + response);
                JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
                if (jsonObject == null || !jsonObject.has("code")){
                    Toast.makeText(getContext(), "网络错误", Toast.LENGTH_LONG).show();
                    return;
                }

                // Code 200 reloads the recently used items for the current pageID. Any other code
                // shows the server's msg text.
                if (200 == jsonObject.get("code").getAsInt()){
                    getRecentUsed(pageID);
                }else {
                    Toast.makeText(getContext(), jsonObject.get("msg").getAsString(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Object tag, Throwable e) {
                // Any transport failure shows the generic network error text.
                Toast.makeText(getContext(), "网络错误", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel(Object tag, Throwable e) {

            }
        });
    }

    /**
     * 获取常用保存
     * @param pageId
     */
    private void getRecentUsed(String pageId){
        // Uses the same login guard as addRecentUsed.
        if(TMSharedPUtil.getTMUser(Objects.requireNonNull(getContext())) == null || TMSharedPUtil.getTMUser(getContext()).getMember_id() == 0){
            return;
        }
        TMDiscoverAjaxModelImpl.getInstance(getContext()).getRecentUsed(TMSharedPUtil.getTMToken(getContext()), pageId, new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                TMLog.i(TAG, "getRecentUsed = " + response);
                // The response uses the same data, param and string-encoded array envelope as the
                // layout response.
                JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
                if (jsonObject == null || !jsonObject.has("data") || jsonObject.get("data").isJsonNull()){
                    return;
                }
                JsonObject objectData = jsonObject.getAsJsonObject("data");
                if (objectData == null || !objectData.has("param") || objectData.get("param").isJsonNull())
                    return;
                String data = objectData.get("param").getAsString();
                List<AdvancedStyleData> advancedData = new Gson().fromJson(data, new TypeToken<List<AdvancedStyleData>>(){}.getType());
                if (advancedData == null || advancedData.isEmpty())
                    return;
                // Each recently_used section in the response copies its items into the first such
                // entry in the current list. If that entry was removed during layout parsing, for
                // example because its data was empty, nothing on screen changes.
                for (AdvancedStyleData styleData : advancedData){
                    if ("recently_used".equals(styleData.getType())){ // 最近使用
                        for (int i = 0 ; i < advancedStyleDataList.size() ; i++){
                            AdvancedStyleData styleData1 = advancedStyleDataList.get(i);
                            if (styleData1.getType().equals(("recently_used"))){
                                styleData1.setData(styleData.getData());
                                discoverAdvancedAdapter.notifyItemChanged(i);
                                break;
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Object tag, Throwable e) {
                // Failures reuse the layout error and cancel paths, which stop the refresh
                // indicators and clear isUserRefresh.
                onLayoutInfoError(tag, e);
            }

            @Override
            public void onCancel(Object tag, Throwable e) {
                onLayoutInfoCancel(tag, e);
            }
        });
    }

    /**
     * 点击事件
     * @param data
     * @param position
     */
    private void discoverAdvancedItemClick(Object data, int position) {
        // 条目点击
        if (data == null)
            return;
        // Only item beans are handled; any other click payload is ignored.
        if (data instanceof AdvancedStyleData.DataBean){
            AdvancedStyleData.DataBean itemData = (AdvancedStyleData.DataBean)data;
            // "more" opens DiscoverAdvancedMoreActivity with the whole section at this position
            // serialized as JSON under "data".
            if (itemData.getComponent_id().equals("more")){
                AdvancedStyleData advancedStyleData = advancedStyleDataList.get(position);
                Intent intent = new Intent(getContext(), DiscoverAdvancedMoreActivity.class);
                Bundle bundle = new Bundle();
                String dataJson = new Gson().toJson(advancedStyleData);
                bundle.putString("data", dataJson);
                intent.putExtras(bundle);
                Objects.requireNonNull(getContext()).startActivity(intent);
            }else {
                // A non-empty content id records a recent use. The request is asynchronous, and
                // the jump below does not wait for it.
                if (!TextUtils.isEmpty(itemData.getContent_id())){ // 保存
                    addRecentUsed(itemData.getContent_id(), pageID, itemData);
                }

                // 跳转
                JsonObject objectParams = new JsonObject(); // 跳转参数
                // Key and value pairs are flattened into one JSON object. With duplicate keys, the
                // later value replaces the earlier one.
                if (itemData.getParams() != null){
                    for (AdvancedStyleData.DataBean.ParamsBean param : itemData.getParams()){
                        objectParams.addProperty(param.getKey(), param.getValue());
                    }
                }
                // Jump type 0 does nothing and 1 goes through goWxApp. Every other type goes
                // through clickService with flag 1 for type 2 and 0 otherwise; for example, type 3
                // passes 0. Only this last branch records the service for the onResume report.
                if (itemData.getJump_type() == 0){ // 不跳转
                }else if (itemData.getJump_type() == 1){ // 检查是否为微信小程序
                    AppUtil.goWxApp(getContext(), objectParams);
                }else {

                    clickServiceId = itemData.getContent_id();
                    clickServiceName = itemData.getText();
                    AppUtil.clickService(getContext(), itemData.getJump_type() == 2 ? 1 : 0, itemData.getContent_id(), itemData.getText(), itemData.getJump_url(), itemData.getAndroid_url(), objectParams);
                }
            }
        }
    }

    /**
     * 获取是否显示banner
     */
    private void getBannerShow(){
        // Asks whether banners should be shown and applies the answer to the first banner section
        // only.
        TMDiscoverAjaxModelImpl.getInstance(getContext()).getBannerShow( new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                if (response.equals("[]") || response.equals("[ ]") || TextUtils.isEmpty(response))
                    return;
                TMLog.i(TAG, "getWeather = " + response);
                JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
                if (jsonObject == null || !jsonObject.has("data") || jsonObject.get("data").isJsonNull()){
                    return;
                }

                JsonObject data = jsonObject.getAsJsonObject("data");
                // Without banner_show the list is left unchanged.
                if (data == null || !data.has("banner_show")){
                    return;
                }
                for (int i = 0 ; i < advancedStyleDataList.size() ; i++){
                    AdvancedStyleData styleData = advancedStyleDataList.get(i);
                    if (styleData.getType().equals("banner")){
                        // After the first banner entry is updated, the callback returns
                        // immediately, so any later banner entries are not touched.
                        styleData.setBanner_show(data.get("banner_show").getAsInt());
                        discoverAdvancedAdapter.notifyItemChanged(i);
                        return;
                    }
                }
            }

            // Failures are ignored, and the banner keeps its current visibility value.
            @Override
            public void onError(Object tag, Throwable e) {

            }

            @Override
            public void onCancel(Object tag, Throwable e) {

            }
        });
    }
}
