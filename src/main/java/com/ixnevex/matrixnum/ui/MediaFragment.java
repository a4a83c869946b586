/*
 * Builds the media page: a collapsing header with a row of category tabs, a horizontal list of
 * accounts, an optional banner carousel and, below it, a paged set of MediaClassFragment tabs.
 * onViewCreated starts two requests, loadConfig and getConfig. getConfig writes server settings
 * into ServerConfig statics and plateType, and may start loadData and loadClass. It then calls
 * loadBanner, which leads to initHeadTab, which leads to loadTab, so banner and tab setup always
 * run after the settings are known. Clicks on the header tabs refill the account list through
 * loadData or loadMatrix. Every request is held in disposables until onDestroy.
 */
package com.ixnevex.matrixnum.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.Gson;
import com.ixnevex.banner.Banner;
import com.ixnevex.banner.loader.ImageLoaderInterface;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.BannerResp;
import com.ixnevex.matrixnum.bean.BottomConfig;
import com.ixnevex.matrixnum.bean.MatrixConfig;
import com.ixnevex.matrixnum.bean.MatrixContentBean;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.bean.TemplateConf;
import com.ixnevex.matrixnum.binder.adapter.MediaAttentAdapter;
import com.ixnevex.matrixnum.binder.adapter.TopPagerNavigator;
import com.ixnevex.matrixnum.binder.adapter.ViewPagerAdapter;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.ui.activity.ConcerMoreActivity;
import com.ixnevex.matrixnum.ui.activity.MediaChannelManagerActivity;
import com.ixnevex.matrixnum.utils.AppConfiger;
import com.ixnevex.matrixnum.utils.Disposables;
import com.ixnevex.matrixnum.utils.JumpUtils;
import com.ixnevex.matrixnum.utils.MatrixnumUtis;
import com.ixnevex.matrixnum.utils.RoundAngleImageView;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.base.TMFragment;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.devkit.network.TmOkClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * 媒体号
 */
public class MediaFragment extends TMFragment {
    private Toolbar toolbar;
    private MagicIndicator magicIndicatorHead;
    private RecyclerView recyclerView;
    private TextView tvAllRecommend;
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private TextView mTvTitle;
    private TextView tvNothing;
    private FrameLayout frameLayout;
    /**
     * Kept after the view is destroyed so that onCreateView can hand back the same inflated
     * hierarchy when the fragment returns.
     */
    private View rootView;
    /**
     * True only on the first inflation; onViewCreated checks it to skip wiring and loading a
     * hierarchy that is already set up.
     */
    private boolean needBuild;

    /**
     * Filled together by loadTab, so index i of stringList is the title of the page at index i of
     * fragmentList.
     */
    private List<String> stringList = new ArrayList<>();
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Collects every request subscription so that onDestroy can drop the ones still pending.
     */
    private Disposables disposables = new Disposables();

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A null rootView means this is the first call; on later calls the cached view is returned
        // and needBuild stays false.
        needBuild = rootView == null;
        if (needBuild) {
            rootView = inflater.inflate(R.layout.matrix_media_fragment_layout, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every view creation, including reuse, because it comes before the needBuild
        // check.
        MatrixnumUtis.initModule(getContext());

        // A reused view already has its listeners, adapters and data, so the lookups and network
        // loads below run once per fragment instance.
        if (!needBuild) return;
        imageBackground = view.findViewById(R.id.image_background);
        toolbar = view.findViewById(R.id.text_title);
        CollapsingToolbarLayout collapsingToolbarLayout = view.findViewById(R.id.main_collapsing);
        magicIndicatorHead = view.findViewById(R.id.magic_indicator_head);
        recyclerView = view.findViewById(R.id.recyclerView);
        tvAllRecommend = view.findViewById(R.id.tv_all_recommend);
        magicIndicator = view.findViewById(R.id.magic_indicator);
        viewPager = view.findViewById(R.id.viewPager);
        mTvTitle = view.findViewById(R.id.tv_title);
        frameLayout = view.findViewById(R.id.frameLayout_top);
        bannerHead = view.findViewById(R.id.banner_head);
        tvNothing = view.findViewById(R.id.tv_nothing);
        // Runs independently of getConfig; its result only updates stored app config and the
        // client domain.
        loadConfig();
        String conf = TMSharedPUtil.getTMBaseConfigString(view.getContext());
        // Gson returns null for a null or empty string, hence the null check before reading
        // fields.
        BottomConfig configBean = new Gson().fromJson(conf, BottomConfig.class);


        if (null != configBean) {
            if (!TextUtils.isEmpty(configBean.mediaTitle)) {
                mTvTitle.setText(configBean.mediaTitle);
            }
            // Only values of 1 or more replace the shared line spacing; for example, 0 leaves
            // ServerConfig.textViewLineSpance at its current value.
            if (configBean.textLineSpace >= 1) {
                ServerConfig.textViewLineSpance = configBean.textLineSpace;
            }
        }
        //设置contentScrim
        collapsingToolbarLayout.setContentScrimColor(Color.WHITE);
        LinearLayoutManager manager = new LinearLayoutManager(view.getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        mediaAttentAdapter = new MediaAttentAdapter();
        recyclerView.setAdapter(mediaAttentAdapter);
        // The target depends on the recommend_secend setting read by getConfig: 0 opens
        // ConcerMoreActivity with view_type 0, and any other value opens
        // MediaChannelManagerActivity. When the value is 3 the link is hidden.
        tvAllRecommend.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            if (ServerConfig.recommendSecend == 0) {
                Intent intent = new Intent(view.getContext(), ConcerMoreActivity.class);
                intent.putExtra("view_type", 0);
                startActivity(intent);
            } else {
                startActivity(new Intent(view.getContext(), MediaChannelManagerActivity.class));
            }
        });
        //获取配置
        getConfig();
    }

    /**
     * Fetches key/value settings, applies each known key as it is met in the list, then starts the
     * banner load. Unknown keys are ignored.
     */
    public void getConfig() {
        Disposable disposable = Api.getInstance().service.getSetting()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(config -> {
                    // Each key is compared against a fixed set of names, so the order of the list
                    // only matters for keys whose handlers start loads.
                    List<MatrixConfig.DataBean> datas = config.getData();

                    //app接口配置
                    for (MatrixConfig.DataBean data : datas) {
                        if ("content_statistics_show".equals(data.getKey())) {
                            // A non-numeric value makes parseInt throw. The error handler then
                            // prints it, and the remaining keys and loadBanner are skipped.
                            ServerConfig.showStatistics = Integer.parseInt(data.getValue());
                        } else if ("recommend_scan_num_show".equals(data.getKey())) {
                            ServerConfig.showScanNum = Integer.parseInt(data.getValue());
                        } else if ("recommend_issue_num_show".equals(data.getKey())) {
                            ServerConfig.showRecommendNum = Integer.parseInt(data.getValue());
                        } else if ("weixin".equals(data.getKey())) {
                            ServerConfig.showShareIcon = Integer.parseInt(data.getValue());
                        } else if ("qa".equals(data.getKey())) {
                            ServerConfig.showSendQuestion = Integer.parseInt(data.getValue());
                        } else if ("banner_show".equals(data.getKey())) {
                            // Only the value 1 enables the banner; any other number disables it.
                            ServerConfig.bannerShow = Integer.parseInt(data.getValue()) == 1;
                        } else if ("follow_show".equals(data.getKey())) {
                            // Read later by initHeadTab, loadClass and the header click handler to
                            // decide whether a followed tab exists at index 1.
                            ServerConfig.follow_show = Integer.parseInt(data.getValue()) == 1;
                        } else if ("recommend_secend".equals(data.getKey())) {
                            ServerConfig.recommendSecend = Integer.parseInt(data.getValue());
                            // A value of 3 hides the "all recommended" link; any other value shows
                            // it.
                            if (ServerConfig.recommendSecend == 3) {
                                tvAllRecommend.setVisibility(View.GONE);
                            } else {
                                tvAllRecommend.setVisibility(View.VISIBLE);
                            }
                        } else if ("area_code".equals(data.getKey())) {
                            ServerConfig.areaCode = data.getValue();
                        } else if ("matrix_plate".equals(data.getKey())) {
                            // plateType must be set before loadData(1) and before loadTab runs,
                            // since both pass it to the server. If the key never arrives, both use
                            // null.
                            plateType = data.getValue();

                            // Loads the first header tab's list right away, matching the default
                            // selection at index 0.
                            loadData(1);
                        } else if ("template_conf".equals(data.getKey())) {
                            TemplateConf templateConf = new Gson().fromJson(data.getValue(), TemplateConf.class);
                            ServerConfig.imageStyle = templateConf.style;
                        } else if ("class_to_top".equals(data.getKey())) {
                            // With 1, loadClass builds the header tabs from server categories, and
                            // initHeadTab skips its own default tabs.
                            addClaaTop = Integer.parseInt(data.getValue());
                            if (addClaaTop == 1) {
                                loadClass();
                            }
                        }
                    }
                    // Runs after the loop so that bannerShow and follow_show are final before
                    // initHeadTab reads them.
                    loadBanner();
                }, Throwable::printStackTrace);
        disposables.add(disposable);
    }

    /**
     * Platform type from the matrix_plate setting; it is sent with every list request and given to
     * each MediaClassFragment.
     */
    private String plateType = null;

    /**
     * Builds the default header tabs unless class_to_top supplied them, sizes the header for the
     * banner, and then starts the lower tab load.
     */
    private void initHeadTab() {
        // The default set is a recommended tab, plus a followed tab only when follow_show is on.
        if (addClaaTop != 1) {
            Matrixlist recommendBean = new Matrixlist();
            recommendBean.matrix_name = "推荐";
            contentLists.add(recommendBean);
            if (ServerConfig.follow_show) {
                Matrixlist focusBean = new Matrixlist();
                focusBean.matrix_name = "已关注";
                contentLists.add(focusBean);
            }
            initHeadIndicator(contentLists);
        }
        int width = UITools.getWindowWidth(getContext());
        ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
        // The header spans the full window width, and its height is chosen below.
        layoutParams.width = width;

        // The header is 470dp tall with a visible banner and 320dp without one. A banner needs
        // both the setting and at least one item.
        if (ServerConfig.bannerShow && bannerRespList.size() > 0) {
            layoutParams.height = UITools.dip2px(getContext(), 470);
            bannerHead.setVisibility(View.VISIBLE);
            initBanner();
        } else {
            layoutParams.height = UITools.dip2px(getContext(), 320);
            bannerHead.setVisibility(View.GONE);
        }
        frameLayout.setLayoutParams(layoutParams);
        // Started last, after the header layout is settled.
        loadTab();
    }

    private Banner bannerHead;
    /**
     * bannerRespList and bannerList share indices: bannerList holds the img of each item, in the
     * same order.
     */
    private List<BannerResp> bannerRespList = new ArrayList<>();
    private List<String> bannerList = new ArrayList<>();
    private ImageView imageBackground;

    /**
     * Configures and starts the carousel from bannerList. Per the library's own note, start must
     * come after all setters.
     */
    private void initBanner() {
        bannerHead.setBannerStyle(0);
        bannerHead.setImageLoader(new CustomRoundedImageLoader());
        // With one image there is nothing to preview, so the gallery padding and scaling are only
        // applied for two or more.
        if (bannerList.size() > 1) {
            bannerHead.setOffscreenPageLimit(10);
            bannerHead.setClipToPadding(false);//设置 false ，就可以显示画廊效果了
            bannerHead.setPadding(25, 20, 25, 0);
            bannerHead.setPageTransformer(true, new ScalePageTransformer());
        }

        bannerHead.setPageMargin(UITools.dip2px(getContext(), 14)); //设置左右页边距和图片间隔
        bannerHead.setDelayTime(5000);
        bannerHead.setImages(bannerList);
        // The click position indexes bannerRespList, which matches the displayed image because
        // both lists were built in the same loop.
        bannerHead.setOnBannerListener(position -> {
            BannerResp data = bannerRespList.get(position);
            JumpUtils.bannerJump(getContext(), data);
        });
        //banner设置方法全部调用完毕时最后调用
        bannerHead.start();
    }

    /**
     * Fetches banner items, then calls initHeadTab on both success and failure, so the tabs and
     * lower pager load even when banners don't.
     */
    private void loadBanner() {
        Disposable disposable = Api.getInstance().service.getBannerList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tWithTransBean -> {
                    if (!tWithTransBean.data.isEmpty()) {
                        bannerRespList.addAll(tWithTransBean.data);
                        for (BannerResp item : bannerRespList) {
                            bannerList.add(item.img);
                        }
                    }
                    initHeadTab();
                }, throwable -> {
                    throwable.printStackTrace();
                    initHeadTab();
                });
        disposables.add(disposable);
    }

    /**
     * Value of the class_to_top setting, with 1 meaning the server categories form the header
     * tabs.
     */
    private int addClaaTop;         //是否添加分类到顶部

    /**
     * Requests categories and rebuilds contentLists as the default tabs followed by any server
     * categories, then redraws the header indicator.
     */
    private void loadClass() {
        Disposable hot = Api.getInstance().service.gethot(1)
                // A failed request still builds the default tabs below.
                .onErrorReturnItem(new MatrixContentBean())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resutlList -> {
                    // The list is rebuilt with the default tabs, then the server's categories
                    // when it returns any.
                    contentLists.clear();
                    Matrixlist recommendBean = new Matrixlist();
                    recommendBean.matrix_name = "推荐";
                    contentLists.add(recommendBean);
                    if (ServerConfig.follow_show) {
                        Matrixlist focusBean = new Matrixlist();
                        focusBean.matrix_name = "已关注";
                        contentLists.add(focusBean);
                    }
                    if (null != resutlList.contentBean) {
                        // Server categories follow the defaults, so a category's tab index is
                        // offset by one or two depending on follow_show.
                        contentLists.addAll(resutlList.contentBean.contentLists);
                    }
                    // The navigator receives the contentLists reference itself, so its count and
                    // titles read the list as rebuilt here.
                    initHeadIndicator(contentLists);
                }, Throwable::printStackTrace);
        disposables.add(hot);
    }

    /**
     * @param matrixId 专栏id
     */
    private void loadMatrix(int matrixId) {
        // Asks for accounts in one category and passes them to the adapter. When the response has
        // no accounts, it shows the empty text instead of the list.
        Disposable disposable = Api.getInstance().service.getFieldMatrix(matrixId, ServerConfig.getUserId(getActivity()), plateType, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(t -> {
                    // Each nested level is checked for null before reading the account list, and
                    // an empty list takes the empty branch.
                    if (null != t && null != t.attent && !t.attent.matrixInfos.isEmpty()) {
                        mediaAttentAdapter.addList(t.attent.matrixInfos);
                        recyclerView.setVisibility(View.VISIBLE);
                        tvNothing.setVisibility(View.GONE);
                    } else {
                        tvNothing.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                }, Throwable::printStackTrace);
        disposables.add(disposable);
    }

    /**
     * Fetches the lower tabs and the header background. Each tab adds a title and a
     * MediaClassFragment built from its code and the current plateType.
     */
    private void loadTab() {
        Disposable disposable = Api.getInstance().service.getTabList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tTabBean -> {
                    if (null != tTabBean.data) {
                        if (!TextUtils.isEmpty(tTabBean.data.background)) {
                            // The background image is loaded only when the response names one;
                            // otherwise the layout's own image stays.
                            Glide.with(getContext()).load(tTabBean.data.background).into(imageBackground);
                        }

                        // Nothing is added and the pager is not set up when the server returns no
                        // tabs.
                        if (null != tTabBean.data.tabLists && !tTabBean.data.tabLists.isEmpty()) {
                            for (int i = 0; i < tTabBean.data.tabLists.size(); i++) {
                                stringList.add(tTabBean.data.tabLists.get(i).name);

                                fragmentList.add(MediaClassFragment.newInstance(tTabBean.data.tabLists.get(i).code, plateType));
                            }
                            initIndicator(stringList);
                        }
                    }
                }, Throwable::printStackTrace);
        disposables.add(disposable);
    }

    /**
     * Header tab entries, shared by reference between initHeadTab, loadClass and HeadNavigator.
     */
    private List<Matrixlist> contentLists = new ArrayList<>();
    private MediaAttentAdapter mediaAttentAdapter;

    /**
     * position is 1 for the recommended tab and 2 for the followed tab, as passed by the header
     * click handler.
     */
    private void loadData(int position) {
        Disposable disposable = Api.getInstance().service.getHongxinMatrixs(ServerConfig.getUserId(getActivity()), position, plateType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(t -> {
                    // A null or empty list shows the empty text and hides the account row.
                    if (null != t.datas && !t.datas.isEmpty()) {
                        mediaAttentAdapter.addList(t.datas);
                        tvNothing.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        tvNothing.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                }, Throwable::printStackTrace);
        disposables.add(disposable);
    }

    /**
     * Binds the lower indicator to the pager, using stringList for the titles and fragmentList for
     * the pages.
     */
    private void initIndicator(List<String> stringList) {

        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setSkimOver(true);
        commonNavigator.setAdjustMode(false);
        TopPagerNavigator navigator = new TopPagerNavigator(stringList, viewPager);
        commonNavigator.setAdapter(navigator);
        // A pager that already has a ViewPagerAdapter is given the new fragment list instead of a
        // new adapter, and returns to the first page.
        if (viewPager.getAdapter() instanceof ViewPagerAdapter) {
            ViewPagerAdapter pagerAdapter = (ViewPagerAdapter) viewPager.getAdapter();
            pagerAdapter.resetData(fragmentList);
            viewPager.setCurrentItem(0);
        } else {
            ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager(), getActivity(), fragmentList);
            // Keeps up to eight pages on each side alive, so switching between nearby tabs does
            // not recreate them.
            viewPager.setOffscreenPageLimit(8);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(0);
        }

        magicIndicator.setNavigator(commonNavigator);
        // Links scroll and selection in both directions between the lower indicator and the pager.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    /**
     * The header indicator has no ViewPager; its selection is driven by HeadNavigator's click
     * handler.
     */
    private void initHeadIndicator(List<Matrixlist> categoryList) {
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setSkimOver(true);
        commonNavigator.setAdjustMode(false);
        HeadNavigator navigator = new HeadNavigator(categoryList);
        commonNavigator.setAdapter(navigator);
        magicIndicatorHead.setNavigator(commonNavigator);
    }

    //Banner
    private class CustomRoundedImageLoader implements ImageLoaderInterface {

        @Override
        public void displayImage(Context context, Object path, View imageView) {
            // path is an image URL taken from bannerList.
            Glide.with(context).load(path).into((ImageView) imageView);
        }

        @Override
        public ImageView createImageView(Context context) {
            // Each banner page is drawn in a rounded-corner image view.
            return new RoundAngleImageView(context);
        }
    }

    @Override
    public void onDestroy() {
        // Pending requests are dropped with the fragment, not with its view: the cached view is
        // reused without reloading, so a load cut short there would never be made again.
        disposables.clear();
        super.onDestroy();
    }

    private class HeadNavigator extends CommonNavigatorAdapter {
        /**
         * Parsed once per navigator from the stored theme color string. Color.parseColor throws if
         * that string is not a valid color.
         */
        private final int themeColor;
        private List<Matrixlist> categoryList;


        public HeadNavigator(List<Matrixlist> categoryList) {
            this.categoryList = categoryList;
            themeColor = Color.parseColor(TMSharedPUtil.getTMThemeColor(getContext()));
        }

        @Override
        public int getCount() {
            // Returns zero for a null list, so the indicator shows no tabs.
            return categoryList == null ? 0 : categoryList.size();
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
            colorTransitionPagerTitleView.setNormalColor(Color.parseColor("#828282"));
            colorTransitionPagerTitleView.setTextSize(16);
            colorTransitionPagerTitleView.setSelectedColor(Color.BLACK);
            colorTransitionPagerTitleView.setText(categoryList.get(index).matrix_name);

            colorTransitionPagerTitleView.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                // Because no pager is bound, the selected tab and indicator position are set by
                // hand on each click.
                magicIndicatorHead.onPageSelected(index);
                magicIndicatorHead.onPageScrolled(index, 0, 0);
                // Index 0 loads recommended accounts with loadData(1). Index 1 loads followed
                // accounts with loadData(2) only when follow_show is on. Otherwise index 1 and
                // every later index is a category and is loaded by its matrix_id.
                if (index == 0) {
                    loadData(index + 1);
                } else if (index == 1 && ServerConfig.follow_show) {
                    loadData(index + 1);
                } else {
                    loadMatrix(categoryList.get(index).matrix_id);
                }

            });
            return colorTransitionPagerTitleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            // A fixed 20dp by 2dp line in the theme color, with 4dp rounded corners.
            LinePagerIndicator indicator = new LinePagerIndicator(context);
            indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
            indicator.setLineWidth(UITools.dip2px(context, 20));
            indicator.setLineHeight(UITools.dip2px(context, 2));
            indicator.setRoundRadius(UITools.dip2px(context, 4));
            indicator.setColors(themeColor);
            return indicator;
        }
    }

    /**
     * 中间突出，两边滚动 ViewPager
     */
    private static class ScalePageTransformer implements ViewPager.PageTransformer {
        /**
         * Lower bound on the vertical scale, so side pages never shrink below 80% height.
         */
        private float MIN_SCALE = 0.8f;

        @Override
        public void transformPage(@NonNull View page, float position) {
            // Only pages within one and a half widths of center are scaled. Pages further out keep
            // the scale they last had.
            if ((position >= -1.5) && position <= 1.5) {
                // The scale is 1 minus the distance from center, floored at MIN_SCALE. For
                // example, position 0.1 gives 0.9 and position 0.5 gives 0.8.
                page.setScaleY(Math.max(MIN_SCALE, 1 - Math.abs(position)));
            }
        }
    }

    /**
     * Fetches app config and, when present, saves it locally. A non-empty saasDomain also replaces
     * TmOkClient.SAAS_V2.
     */
    private void loadConfig() {
        Disposable disposable = com.pelnelix.ventures.devkit.ServerConfig.getAppConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    if (bean != null && bean.config != null) {
                        //本地持久化存储
                        AppConfiger.getInstance().saveConfig(getContext(), bean.config);
                        if (!TextUtils.isEmpty(bean.config.saasDomain))
                            TmOkClient.SAAS_V2 = bean.config.saasDomain;
                    }
                }, Throwable::printStackTrace);
        disposables.add(disposable);
    }
}
