/*
 * Shows the profile page of one media account, whose integer id comes from the matrix_id extra or
 * from a JSON parameter. onCreate binds the views and starts loadData, which fetches the account
 * details on an IO thread. setView then fills the header, builds one tab fragment per entry of
 * details.personLists, and binds two tab strips to a single ViewPager. A single onClick routes
 * every tap: it toggles the related-accounts row, follows or unfollows, shares a link, and opens
 * the coin, follow or fan pages or a logo picker. A picked logo flows from onActivityResult
 * through postImage, which uploads the file, to uploadImage, which stores the returned URL on the
 * server.
 */
package com.ixnevex.matrixnum.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.JsonParameter;
import com.ixnevex.matrixnum.bean.PersonList;
import com.ixnevex.matrixnum.bean.PersonMatrixDetails;
import com.ixnevex.matrixnum.bean.PostImageData;
import com.ixnevex.matrixnum.binder.adapter.AtteentAdapter;
import com.ixnevex.matrixnum.binder.adapter.ViewPagerAdapter;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.config.callBack.BinderViewCallBack;
import com.ixnevex.matrixnum.event.EventRefresh;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.ui.CommunityFragment;
import com.ixnevex.matrixnum.ui.MatrixClassFragment;
import com.ixnevex.matrixnum.ui.MatrixLiveFragment;
import com.ixnevex.matrixnum.ui.QaListFragment;
import com.ixnevex.matrixnum.ui.ShortWaterPullFragment;
import com.ixnevex.matrixnum.ui.dialog.AlbumDialog;
import com.ixnevex.matrixnum.utils.AppConfiger;
import com.ixnevex.matrixnum.utils.Disposables;
import com.ixnevex.matrixnum.utils.FollowUtils;
import com.ixnevex.matrixnum.utils.GetUploaderConfig;
import com.ixnevex.matrixnum.utils.GlideUtils;
import com.ixnevex.matrixnum.utils.MatrixnumUtis;
import com.ixnevex.matrixnum.utils.MediaGetConfig;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.matrixnum.view.MDProgressDialog;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.devkit.TmDevkit;
import com.pelnelix.ventures.devkit.common.UploadListener;
import com.pelnelix.ventures.devkit.network.TmOkClient;
import com.pelnelix.ventures.devkit.pojo.AppConfig;
import com.pelnelix.ventures.devkit.utils.UploadUtils;
import com.pelnelix.ventures.share.bean.TMLinkShare;
import com.pelnelix.ventures.share.util.TMShareUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.greenrobot.eventbus.EventBus;

/**
 * 个人媒体号主页
 */

public class PersonalMatrixActivity extends TMActivity implements View.OnClickListener, BinderViewCallBack {
    /**
     * Two tab strips, this one and person_indicator_title, show the same titles and are both bound
     * to viewPager, so a tap on either one switches the same page.
     */
    private MagicIndicator magicIndicator;
    private MagicIndicator person_indicator_title;
    private ViewPager viewPager;
    //trl_layout
    private ImageView iv_logo;
    private TextView text_factory;
    private TextView tv_message;
    private TextView tv_release_num;
    private TextView tv_attention_num;
    private TextView tv_fans_num;
    private TextView tv_like_num;
    private TextView certification;
    private ImageView image_identify;
    //text_hori
    private ImageView image_triangle;
    private TextView text_guanzhu;
    private ConstraintLayout text_hori_title;
    private RecyclerView hori_recycler;
    //toolbar
    private ImageView image_head_bg;
    private TextView tv_gold;
    private LinearLayout linearNum;
    private LinearLayout linearMsgNum;
    private ImageView ivShare, ivBlackShare;
    private View viewLine;

    /**
     * Parsed in onCreate before findView, because findView already tints the divider and the
     * triangle button with it; it also colours the selected tab, the indicator line and the
     * unfollowed button.
     */
    private int themeColor;

    /**
     * Holds one fragment per personLists entry, in list order, so pager page i always matches tab
     * title i; it is filled only once, guarded by isAddViewed.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Stays null until the first successful loadData, which is why each click branch that reads it
     * checks for null first.
     */
    private PersonMatrixDetails details;
    /**
     * A value of 0 means the intent carried no matrix_id extra, which sends onCreate to the
     * json_parameter fallback.
     */
    private int matrixId;

    private Context mContext;
    private Disposables disposables = new Disposables();
    /**
     * Stays null unless the storage settings pass the check in onCreate; a tap on the logo returns
     * early while it is null, so logo changes are disabled.
     */
    private GetUploaderConfig uploaderConfig;
    private UploadUtils uploadUtils;
    /**
     * Path of the image to upload; setFile assigns it before the album dialog opens, and the
     * picker result branch overwrites it with the chosen path.
     */
    private String logoFile;
    private MDProgressDialog mdProgressDialog;
    /**
     * Tracks whether the related-accounts row is expanded; each relat_triangle tap flips it.
     */
    private boolean isShowRecommed = false;
    private AtteentAdapter atteentAdapter;
    /**
     * Mirrors details.follow as 1 or 0; getState returns it, and onRefreshView and the follow
     * callback overwrite it.
     */
    public int isFollowed = 0;
    /**
     * Keeps a later setView, run after onRefreshView reloads, from adding the same tabs a second
     * time.
     */
    private boolean isAddViewed = false;
    /**
     * Formats to year_month_day_hour_minute_second joined by underscores, with no spaces or
     * colons, so the result can be used directly as a file name.
     */
    private SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.CHINESE);
    /**
     * Filled only by loadConfig; share prefers its shareLogo as the thumbnail.
     */
    private AppConfig.Config appConfig;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.matrix_layout_person_matrix);
        getWindow().setStatusBarColor(Color.BLACK);
        MatrixnumUtis.initModule(this);
        // Color.parseColor throws IllegalArgumentException if the stored theme string is not a
        // valid colour.
        themeColor = Color.parseColor(TMSharedPUtil.getTMThemeColor(this));
        mContext = this;
        MediaGetConfig.getConfig();
        MediaGetConfig.getSpace(this);
        findView();

        // Any exception while reading these settings leaves uploaderConfig null, which disables
        // logo uploads.
        try {
            String endpoint = TmDevkit.getInstance().getOssEndpoint();
            String bucket = TmDevkit.getInstance().getOssBucketName();
            String sts = TmDevkit.getInstance().getOssStsServerUrl();
            // An uploader is built only when a bucket name is present and both the endpoint and
            // the STS URL are empty; every other combination leaves uploaderConfig null.
            if (!TextUtils.isEmpty(bucket) && TextUtils.isEmpty(endpoint) && TextUtils.isEmpty(sts)) {
                uploaderConfig = new GetUploaderConfig(this);
            }
        } catch (Exception e) {
            uploaderConfig = null;
        }
        mdProgressDialog = new MDProgressDialog(this);

        // An explicit non-zero matrix_id extra wins; the json_parameter extra is parsed only when
        // that extra is missing or 0.
        matrixId = getIntent().getIntExtra("matrix_id", 0);
        if (matrixId == 0) {
            try {
                String json_parameter = getIntent().getStringExtra("json_parameter");
                if (!TextUtils.isEmpty(json_parameter)) {
                    JsonParameter parameter = new Gson().fromJson(json_parameter, JsonParameter.class);
                    if (parameter != null) {
                        matrixId = parameter.matrixId;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A malformed JSON string finishes the activity.
                finish();
            }
        }
        // The response is delivered on the main thread after onCreate returns, so the adapter
        // created below is already in place when setView calls atteentAdapter.addList.
        loadData();
        atteentAdapter = new AtteentAdapter(null, 1);
        hori_recycler.setAdapter(atteentAdapter);
    }

    /**
     * Must run after setContentView and after themeColor is assigned, since it both looks up views
     * and paints them.
     */
    private void findView() {
        magicIndicator = findViewById(R.id.person_indicator);
        person_indicator_title = findViewById(R.id.person_indicator_title);
        viewPager = findViewById(R.id.person_viewPager);
        iv_logo = findViewById(R.id.iv_logo);
        text_factory = findViewById(R.id.text_factory);
        tv_message = findViewById(R.id.tv_message);
        tv_release_num = findViewById(R.id.tv_release_num);
        tv_attention_num = findViewById(R.id.tv_attention_num);
        tv_fans_num = findViewById(R.id.tv_fans_num);
        tv_like_num = findViewById(R.id.tv_like_num);
        certification = findViewById(R.id.certification);
        image_triangle = findViewById(R.id.image_triangle);
        text_guanzhu = findViewById(R.id.text_guanzhu);
        text_hori_title = findViewById(R.id.text_hori_title);
        hori_recycler = findViewById(R.id.hori_recycler);

        image_head_bg = findViewById(R.id.image_head_bg);
        image_identify = findViewById(R.id.image_identify);
        tv_gold = findViewById(R.id.tv_gold);
        linearNum = findViewById(R.id.linear_number);
        linearMsgNum = findViewById(R.id.linear_mes_num);
        ivShare = findViewById(R.id.iv_share);
        ivBlackShare = findViewById(R.id.iv_black_share);
        viewLine = findViewById(R.id.view_line);

        viewLine.setBackgroundColor(themeColor);

        RelativeLayout relat_triangle = findViewById(R.id.relat_triangle);
        // mutate() gives this view its own copy of the drawable, so tinting it leaves other views
        // that share the same background resource unchanged; the cast requires the background to
        // be a GradientDrawable.
        GradientDrawable drawable_guanzhu = (GradientDrawable) relat_triangle.getBackground().mutate();
        drawable_guanzhu.setColor(themeColor);
        relat_triangle.setBackground(drawable_guanzhu);

        // Lays out the related-accounts list horizontally.
        LinearLayoutManager hori_layoutManager = new LinearLayoutManager(this);
        hori_layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        hori_recycler.setLayoutManager(hori_layoutManager);

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_black_back).setOnClickListener(this);
        relat_triangle.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        ivBlackShare.setOnClickListener(this);
        tv_gold.setOnClickListener(this);
        findViewById(R.id.text_attention).setOnClickListener(this);
        findViewById(R.id.text_fans).setOnClickListener(this);
        text_guanzhu.setOnClickListener(this);
        tv_attention_num.setOnClickListener(this);
        tv_fans_num.setOnClickListener(this);
        iv_logo.setOnClickListener(this);
        text_hori_title.setOnClickListener(this);
    }

    /**
     * Requests the details for matrixId and the current user id; on success it stores them, copies
     * follow into isFollowed and renders them; on a null details object or on any error it shows a
     * toast and finishes. Both onCreate and onRefreshView call it.
     */
    private void loadData() {
        Disposable disposable = Api.getInstance().service.getInfomation(matrixId, ServerConfig.getUserId(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(info -> {
                    if (info.details != null) {
                        details = info.details;
                        isFollowed = details.follow;
                        setView();
                    } else {
                        UITools.toastShowLong(this, "获取媒体号信息失败");
                        finish();
                    }
                }, e -> {
                    e.printStackTrace();
                    UITools.toastShowLong(this, "获取媒体号信息失败");
                    finish();
                });
        disposables.add(disposable);
    }

    private void setView() {
        // When statistics are hidden, linearNum is removed from the layout, but linearMsgNum is
        // only made invisible and keeps its space.
        if (details.showStatistics == 1) {
            linearNum.setVisibility(View.VISIBLE);
            linearMsgNum.setVisibility(View.VISIBLE);
        } else {
            linearNum.setVisibility(View.GONE);
            linearMsgNum.setVisibility(View.INVISIBLE);
        }
        // Tabs are built only on the first render; later refreshes only update the header values.
        if (!isAddViewed) {
            for (int i = 0; i < details.personLists.size(); i++) {
                // fuc_id 10, 11, 6 and 12 map to ShortWaterPullFragment, QaListFragment,
                // MatrixLiveFragment and CommunityFragment, but only when plateType is not
                // "tagPlate". Any other id, or every id under "tagPlate", becomes a
                // MatrixClassFragment carrying that id as "type". For example, ids [10, 3] under
                // "tagPlate" give two MatrixClassFragments, with types 10 and 3.
                if (details.personLists.get(i).fuc_id == 10 && !TextUtils.equals(details.plateType, "tagPlate")) {
                    ShortWaterPullFragment shortWaterPullFragment = ShortWaterPullFragment.newInstance(matrixId);
                    fragmentList.add(shortWaterPullFragment);
                } else if (details.personLists.get(i).fuc_id == 11 && !TextUtils.equals(details.plateType, "tagPlate")) {
                    QaListFragment qaListFragment = QaListFragment.newInstance(matrixId, details.member_identify);
                    fragmentList.add(qaListFragment);
                } else if (details.personLists.get(i).fuc_id == 6 && !TextUtils.equals(details.plateType, "tagPlate")) {
                    MatrixLiveFragment liveFragment = MatrixLiveFragment.newInstance(matrixId, details.matrix_name, details.matrix_logo, details.member_identify);
                    fragmentList.add(liveFragment);
                } else if (details.personLists.get(i).fuc_id == 12 && !TextUtils.equals(details.plateType, "tagPlate")) {
                    CommunityFragment fragment = CommunityFragment.newInstance(matrixId);
                    fragmentList.add(fragment);
                } else {
                    MatrixClassFragment classFragment = new MatrixClassFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", details.personLists.get(i).fuc_id);
                    bundle.putInt("matrix_id", details.matrix_id);
                    bundle.putInt("user_self", details.member_identify);
                    classFragment.setArguments(bundle);
                    fragmentList.add(classFragment);
                }
            }
            //绑定indicator
            initIndicatorAndPager(details.personLists);
            isAddViewed = true;
        }

        //以下判断用于隐藏显示金币
        if (details.member_identify == 1) {
            tv_gold.setText("金币");
            tv_gold.setVisibility(View.VISIBLE);
        } else if (ServerConfig.showSendQuestion == 1) {
            tv_gold.setText("我要提问");
            tv_gold.setVisibility(View.VISIBLE);
        } else {
            tv_gold.setVisibility(View.GONE);
        }

        Glide.with(this)
                .load(details.matrix_background)
                .into(image_head_bg);

        GlideUtils.loadCircleImage(this, details.matrix_logo, iv_logo);
        text_factory.setText(details.matrix_name);
        if (!TextUtils.isEmpty(details.matrix_intro)) {
            tv_message.setText(details.matrix_intro);
        } else {
            tv_message.setText("暂无简介");
        }
        tv_release_num.setText(UITools.int2String(details.publish_count));
        tv_attention_num.setText(UITools.int2String(details.focus_num));
        tv_fans_num.setText(UITools.int2String(details.follow_num));
        tv_like_num.setText(UITools.int2String(details.like_num));
        if (!TextUtils.isEmpty(details.identify_notes)) {
            certification.setText(details.identify_notes);
        } else {
            certification.setText("暂无认证信息");
        }
        if (details.identify == 1 && !TextUtils.isEmpty(details.typeIcon)) {
            GlideUtils.loadCircleImage(this, details.typeIcon, image_identify);
            image_identify.setVisibility(View.VISIBLE);
        } else {
            image_identify.setVisibility(View.GONE);
        }
        // The follow button is grey when follow is 1 and in themeColor otherwise; the follow
        // callback in onClick applies the same two styles.
        GradientDrawable drawable_guanzhu = (GradientDrawable) text_guanzhu.getBackground().mutate();
        if (details.follow == 1) {
            text_guanzhu.setText("已关注");
            drawable_guanzhu.setColor(Color.parseColor("#D4D4D4"));
            text_guanzhu.setBackground(drawable_guanzhu);
        } else {
            text_guanzhu.setText("+ 关注");
            drawable_guanzhu.setColor(themeColor);
            text_guanzhu.setBackground(drawable_guanzhu);
        }
        // Share icons and the config fetch depend on the same flag, so when it is not 1 appConfig
        // is never fetched.
        if (ServerConfig.showShareIcon == 1) {
            ivShare.setVisibility(View.VISIBLE);
            ivBlackShare.setVisibility(View.VISIBLE);
            loadConfig();
        } else {
            ivShare.setVisibility(View.GONE);
            ivBlackShare.setVisibility(View.GONE);
        }
        // Runs on every setView, so the related accounts are handed to the adapter again on each
        // refresh.
        atteentAdapter.addList(details.relatedMatrixBeans);
    }

    /**
     * Each MagicIndicator gets its own CommonNavigator, each with its own adapter instance over
     * the same personLists.
     */
    private void initIndicatorAndPager(List<PersonList> personLists) {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setSkimOver(true);
        commonNavigator.setAdjustMode(false);
        commonNavigator.setAdapter(new PagerNavigator(personLists));

        CommonNavigator commonNavigator2 = new CommonNavigator(this);
        commonNavigator2.setSkimOver(true);
        commonNavigator2.setAdjustMode(false);
        commonNavigator2.setAdapter(new PagerNavigator(personLists));

        // Reuses an existing ViewPagerAdapter by resetting its data; otherwise it creates one over
        // fragmentList.
        if (viewPager.getAdapter() instanceof ViewPagerAdapter) {
            ((ViewPagerAdapter) viewPager.getAdapter()).resetData(fragmentList);

            viewPager.setCurrentItem(0);
        } else {
            ViewPagerAdapter mainPageAdapter = new ViewPagerAdapter(getSupportFragmentManager(), this, fragmentList);

            // ViewPager keeps up to 8 pages alive on each side of the current one, so with 9 tabs
            // or fewer no page is destroyed, whichever tab is selected.
            viewPager.setOffscreenPageLimit(8);
            viewPager.setAdapter(mainPageAdapter);

            viewPager.setCurrentItem(0);
        }

        // Binding after the adapter is set lets both strips follow swipes as well as taps.
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);

        person_indicator_title.setNavigator(commonNavigator2);
        ViewPagerHelper.bind(person_indicator_title, viewPager);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the subscriptions that loadData, uploadImage and loadConfig added to
        // disposables.
        disposables.clear();
    }

    @Override
    public void onClick(View v) {
        // Records the click before any branch below can return early.
        AutoTrackerAgent.onViewClick(v);
        if (v.getId() == R.id.iv_back || v.getId() == R.id.iv_black_back) {
            finish();
        } else if (v.getId() == R.id.relat_triangle) {
            if (!isShowRecommed) {
                image_triangle.setImageResource(R.mipmap.matrix_iv_tria_up);
                isShowRecommed = true;
                text_hori_title.setVisibility(View.VISIBLE);
                hori_recycler.setVisibility(View.VISIBLE);
            } else {
                image_triangle.setImageResource(R.mipmap.matrix_iv_tria_down);
                isShowRecommed = false;
                text_hori_title.setVisibility(View.GONE);
                hori_recycler.setVisibility(View.GONE);
            }
        } else if (v.getId() == R.id.iv_share || v.getId() == R.id.iv_black_share) {
            share();
        } else if (v.getId() == R.id.text_guanzhu) {
            // Returns before the details have loaded, when member_identify is 1, or when
            // UITools.toLogin returns null.
            if (details == null) return;
            if (details.member_identify == 1) return;
            if (UITools.toLogin(mContext) == null) return;
            // Sends the current follow value to the server. On success the local state is flipped
            // without reloading: follow 0 becomes 1 with the grey "已关注" style, and 1 becomes 0
            // with the themed "+ 关注" style, and isFollowed is updated to match.
            FollowUtils.matrixFollowState(details.matrix_id, ServerConfig.getUserId(mContext), details.follow, new FollowUtils.FollowMatrixCallBack() {
                @Override
                public void onSucc(String message) {
                    UITools.toastShowLong(mContext, message);
                    GradientDrawable drawable_guanzhu = (GradientDrawable) text_guanzhu.getBackground().mutate();
                    if (details.follow == 0) {
                        text_guanzhu.setText("已关注");
                        details.follow = 1;
                        PersonalMatrixActivity.this.isFollowed = 1;
                        drawable_guanzhu.setColor(Color.parseColor("#D4D4D4"));
                        text_guanzhu.setBackground(drawable_guanzhu);
                    } else {
                        text_guanzhu.setText("+ 关注");
                        drawable_guanzhu.setColor(themeColor);
                        text_guanzhu.setBackground(drawable_guanzhu);
                        details.follow = 0;
                        PersonalMatrixActivity.this.isFollowed = 0;
                    }
                }

                @Override
                public void onFail(String message) {
                    UITools.toastShowLong(mContext, message);
                }
            });
        } else if (v.getId() == R.id.tv_gold) {
            //金币
            if (details == null) return;
            // When member_identify is 1 it opens MyGoldActivity with the id and coin count.
            // Otherwise it must pass toLogin before opening PostMediaActivity in "QA_type" mode
            // for this account.
            if (details.member_identify == 1) {
                Intent intent = new Intent(PersonalMatrixActivity.this, MyGoldActivity.class);
                intent.putExtra("matrix_id", matrixId);
                intent.putExtra("coin_num", details.coin_number);
                startActivity(intent);
            } else {
                if (UITools.toLogin(this) == null) return;
                //发布提问
                Intent intent = new Intent(PersonalMatrixActivity.this, PostMediaActivity.class);
                intent.putExtra("class_type", "QA_type");
                intent.putExtra("matrix_id", matrixId);
                intent.putExtra("matrix_name", details.matrix_name);
                startActivity(intent);
            }
        } else if (v.getId() == R.id.tv_attention_num || v.getId() == R.id.text_attention) {//关注单击事件
            if (details == null) return;
            // The follow list opens only when member_identify is 1; for anyone else the tap does
            // nothing.
            if (details.member_identify == 1) {
                //跳转至关注页面
                Intent intent = new Intent(PersonalMatrixActivity.this, ConcerMoreActivity.class);
                intent.putExtra("view_type", 0);
                startActivity(intent);
            }
        } else if (v.getId() == R.id.tv_fans_num || v.getId() == R.id.text_fans) {//粉丝单击事件
            if (details == null) return;
            // The fan list is likewise limited to member_identify 1 and receives matrixId.
            if (details.member_identify == 1) {
                //跳转至粉丝页面
                Intent intent = new Intent(PersonalMatrixActivity.this, FansAttentActivity.class);
                intent.putExtra("matrix_id", matrixId);
                startActivity(intent);
            }
        } else if (v.getId() == R.id.iv_logo) {
            // A logo change needs loaded details, an uploader and member_identify 1; failing any
            // of these silently ignores the tap.
            if (details == null || uploaderConfig == null) return;
            if (details.member_identify == 1) {
                getPermission();
            }
        } else if (v.getId() == R.id.text_hori_title) {
            // Opens the same follow list as the attention branch, but without the member_identify
            // check.
            Intent intent = new Intent(this, ConcerMoreActivity.class);
            intent.putExtra("view_type", 0);
            startActivity(intent);
        }
    }

    /**
     * Builds the share link. The thumbnail comes first from appConfig.shareLogo, then from
     * matrix_logo, and is left unset when both are empty. The URL is built from
     * ServerConfig.VERSION_URL and matrixId.
     */
    private void share() {
        TMLinkShare linkShare = new TMLinkShare();
        linkShare.setDescription("简介:欢迎来到" + details.matrix_name + "的个人主页");
        linkShare.setTitle(details.matrix_name + "-" + UITools.getAppName(this));
        if (appConfig != null && !TextUtils.isEmpty(appConfig.shareLogo)) {
            linkShare.setThumb(appConfig.shareLogo);
        } else {
            if (!TextUtils.isEmpty(details.matrix_logo)) {
                linkShare.setThumb(details.matrix_logo);
            }
        }
        linkShare.setUrl(ServerConfig.VERSION_URL + "/application/fcmatrix/matrixmobile/?matrix_id=" + matrixId);
        TMShareUtil.getInstance(this).shareLink(linkShare, new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // Only a completed share gives feedback; errors and cancellations are ignored.
                UITools.toastShowLong(PersonalMatrixActivity.this, "分享成功");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
    }

    @Override
    public void onRefreshView(int isFollowed) {
        // Stores the reported state, then reloads the details; on success loadData overwrites
        // isFollowed again with the server's follow value, and isAddViewed keeps the tabs from
        // being rebuilt.
        this.isFollowed = isFollowed;
        loadData();
    }

    @Override
    public int getState(int status) {
        // Ignores status and always reports the follow state currently held.
        return isFollowed;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For this pair of codes, a returned matrix_id opens a fresh page for that account and
        // closes this one.
        if (requestCode == 10002 && resultCode == 10001) {
            if (data != null) {
                Intent intent = new Intent(mContext, PersonalMatrixActivity.class);
                intent.putExtra("matrix_id", data.getIntExtra("matrix_id", 0));
                startActivity(intent);
                finish();
            }
        } else if (requestCode == 100 && data != null) {
            ArrayList<String> selectData = data.getStringArrayListExtra("select_result");
            GlideUtils.loadCircleImage(this, selectData.get(0), iv_logo);
            logoFile = selectData.get(0);
            postImage();
        } else if (requestCode == 10000 && resultCode == RESULT_OK) {
            GlideUtils.loadCircleImage(this, logoFile, iv_logo);
            postImage();
        }
    }

    /**
     * Expects uploaderConfig and logoFile to be set. A null uploader ends with a toast before the
     * progress dialog is shown, so no dialog is left open.
     */
    private void postImage() {
        uploadUtils = uploaderConfig.getUploader();
        if (uploadUtils == null) {
            UITools.toastShowLong(this, "上传失败");
            return;
        }
        mdProgressDialog.show();
        // Concatenates the millisecond timestamp and the user id with no separator; for example,
        // the digits 123 followed by id 42 give "12342".
        String fileName = System.currentTimeMillis() + "" + ServerConfig.getUserId(this);
        uploadUtils.uploadFiles(fileName, logoFile, new UploadListener() {
            @Override
            public void uploadComplete(String url) {
                // Hands the URL to uploadImage, whose Rx callbacks later dismiss the progress
                // dialog on the main thread.
                uploadImage(url);
            }

            @Override
            public void uploadFail(String message) {
                // The toast and the dialog are touched inside runOnUiThread, so this works even if
                // the failure is reported off the main thread.
                runOnUiThread(() -> {
                    UITools.toastShowLong(PersonalMatrixActivity.this, "上传失败");
                    mdProgressDialog.dismiss();
                });
            }

            @Override
            public void updateProgress(int progress) {


            }
        });
    }

    /**
     * Second step of a logo change: stores the uploaded URL for this account. On success it posts
     * an EventRefresh so other EventBus subscribers can reload; success and failure both dismiss
     * the progress dialog.
     */
    private void uploadImage(String url) {
        PostImageData postImageData = new PostImageData();
        postImageData.matrix_id = matrixId;
        postImageData.matrix_logo = url;
        Disposable disposable = Api.getInstance().service.updateLogo(postImageData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseResult -> {
                    UITools.toastShowLong(this, "上传成功");
                    mdProgressDialog.dismiss();
                    EventBus.getDefault().post(new EventRefresh());
                }, e -> {
                    UITools.toastShowLong(this, "上传失败");
                    mdProgressDialog.dismiss();
                });
        disposables.add(disposable);
    }

    /**
     * On API 23 and above the album dialog opens only when camera, storage-read and audio
     * permissions are all granted; otherwise camera and storage-read are requested under code
     * 1024. Below API 23 the dialog opens at once. Each path calls setFile, which also updates
     * logoFile.
     */
    private void getPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            int checkExSD = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            int checkAudio = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
            if (checkPermission == PackageManager.PERMISSION_GRANTED && checkExSD == PackageManager.PERMISSION_GRANTED && checkAudio == PackageManager.PERMISSION_GRANTED) {

                // Request code 100 is the one onActivityResult handles for the picked image.
                new AlbumDialog(this, 1).createAlbumDialog(this,
                        null,
                        new File(setFile()),
                        100).show();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE},
                        1024);
            }
        } else {

            new AlbumDialog(this, 1).createAlbumDialog(this,
                    null,
                    new File(setFile()),
                    100).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1024) {
            // Needs at least two results, with both the camera and storage-read grants, before it
            // opens the same album dialog; any denial only shows a toast.
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                new AlbumDialog(this, 1).createAlbumDialog(this,
                        null,
                        new File(setFile()),
                        100).show();
            } else {
                UITools.toastShowLong(this, "需要获取相关权限");
            }
        }
    }

    /**
     * 生成以时间命名的头像文件路径
     */

    private String setFile() {
        // Builds a .jpg path under the external storage root and stores it in logoFile, so a later
        // result can upload it. Two calls within the same second give the same path.
        String fileName;
        fileName = timeStampFormat.format(new Date());

        logoFile = Environment.getExternalStorageDirectory()
                + "/"
                + fileName
                + ".jpg";
        return logoFile;
    }

    /**
     * Left empty; colours come from themeColor, read in onCreate.
     */
    @Override
    protected void initTheme() {
    }

    /**
     * Supplies one title per PersonList, showing fuc_name, grey when idle and themeColor when
     * selected; tapping a title selects the page at the same index.
     */
    private class PagerNavigator extends CommonNavigatorAdapter {
        private List<PersonList> categoryList;

        PagerNavigator(List<PersonList> categoryList) {
            this.categoryList = categoryList;
        }

        @Override
        public int getCount() {
            // A null list gives zero titles rather than an exception.
            return categoryList == null ? 0 : categoryList.size();
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
            simplePagerTitleView.setNormalColor(Color.rgb(90, 90, 90));
            simplePagerTitleView.setTextSize(16);
            simplePagerTitleView.setSelectedColor(themeColor);
            simplePagerTitleView.setText(categoryList.get(index).fuc_name);
            simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AutoTrackerAgent.onViewClick(v);
                    viewPager.setCurrentItem(index);
                }
            });
            return simplePagerTitleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
            // MODE_EXACTLY draws the line at the fixed width set below, instead of matching the
            // title width; the sizes are 20dp wide, 2dp high and 4dp corner radius, converted to
            // pixels.
            linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
            linePagerIndicator.setLineWidth(UITools.dip2px(PersonalMatrixActivity.this, 20f));
            linePagerIndicator.setLineHeight(UITools.dip2px(PersonalMatrixActivity.this, 2f));
            linePagerIndicator.setRoundRadius(UITools.dip2px(PersonalMatrixActivity.this, 4f));
            linePagerIndicator.setColors(themeColor);
            return linePagerIndicator;
        }
    }

    /**
     * Fetches the app config each time setView shows the share icons. It keeps the config for
     * share, saves it through AppConfiger, and replaces the static TmOkClient.SAAS_V2 when
     * saasDomain is non-empty, which affects every later user of that field. Errors are only
     * printed.
     */
    private void loadConfig() {
        Disposable disposable = com.pelnelix.ventures.devkit.ServerConfig.getAppConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(appConfig -> {
                    if (appConfig != null && appConfig.config != null) {
                        this.appConfig = appConfig.config;
                        AppConfiger.getInstance().saveConfig(this, appConfig.config);
                        if (!TextUtils.isEmpty(appConfig.config.saasDomain)) {//切换之后的域名
                            TmOkClient.SAAS_V2 = appConfig.config.saasDomain;
                        }
                    }
                }, e -> {
                    e.printStackTrace();
                });
        disposables.add(disposable);
    }
}
