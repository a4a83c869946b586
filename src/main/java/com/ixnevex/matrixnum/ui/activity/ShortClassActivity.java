/*
 * Shows the posts under one category or one topic in four tabbed pages, plus a header with follow
 * and join counts. The "class_type" extra picks the mode. "topic" fills the topic header and sets
 * clsType to 2, and any other value, absent included, fills the category header with its icon and
 * sets clsType to 1. Each page fragment is given clsType and the "id" extra. The follow button
 * calls followGroup and then flips the local state and count. showGroup, showTopic and follow are
 * public, so code outside this class can fill in the count and the follow state.
 */
package com.ixnevex.matrixnum.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.binder.adapter.PagerNavigator;
import com.ixnevex.matrixnum.binder.adapter.ViewPagerAdapter;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.ui.GroupTopicShortListFragment;
import com.ixnevex.matrixnum.ui.MicTopGroupFragment;
import com.ixnevex.matrixnum.utils.Disposables;
import com.ixnevex.matrixnum.utils.GlideUtils;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.bean.TMUser;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

/**
 * 分类或话题下的动态列表
 */
public class ShortClassActivity extends TMActivity {
    private List<String> stringList = new ArrayList<>();
    private List<Fragment> fragmentList = new ArrayList<>();
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private ImageView ivAgenctIcon;
    private TextView tvAgenctName;
    private TextView tvFollowNum;
    private TextView tvJoinNum;
    private TextView tvFollow;
    private TextView tvTopicName;
    private TextView tvTitle;
    /**
     * The raw "class_type" extra, or null when it is not sent, which then selects the category
     * mode.
     */
    private String classType;
    /**
     * The category or topic id from the "id" extra, 0 when it is missing. It is passed to every
     * tab and to followGroup.
     */
    private int groupId;
    private int clsType = 0;
    private String head_url;
    /**
     * The follower count shown in the header, first set by showGroup and then changed by one after
     * each successful follow or unfollow.
     */
    private int groupAttent;
    private int topicJion;
    /**
     * The follow state: 1 means followed. attent() treats any value other than 0 as followed.
     */
    private int isFollow;
    private ConstraintLayout constrainClas;
    private LinearLayout mLinearTopic;
    private Disposables disposables = new Disposables();


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.matrix_activity_short_class);
        UITools.initTitleBar(this, findViewById(R.id.short_class_layout));
        findId();
        if (getIntent().hasExtra("class_type")) {
            classType = getIntent().getStringExtra("class_type");
        }
        groupId = getIntent().getIntExtra("id", 0);
        String titleName = getIntent().getStringExtra("title");
        // The constant goes first, so a null classType simply falls to the category branch.
        if ("topic".equals(classType)) {//话题
            clsType = 2;
            stringList.add("全部动态");
            tvTitle.setText("话题");
            // The topic name is put into the matrix_topic_string format before it is shown.
            String topicName = String.format(getResources().getString(R.string.matrix_topic_string), titleName);
            tvTopicName.setText(topicName);
            mLinearTopic.setVisibility(View.VISIBLE);
        } else {
            head_url = getIntent().getStringExtra("head_url");
            clsType = 1;
            stringList.add("全部");
            tvTitle.setText("分类");
            tvAgenctName.setText(titleName);
            GlideUtils.loadCircleImage(this, head_url, ivAgenctIcon);//分类图标
            constrainClas.setVisibility(View.VISIBLE);
        }
        // The labels line up with fragmentList by index. The first label differs by mode, and the
        // other three are the same in both modes.
        stringList.add("最新");
        stringList.add("最热");
        stringList.add("微图文");
        // The middle argument gives each post-list tab its own list type (1, 2, 3) for the same
        // clsType and groupId, and the fourth tab uses a different fragment.
        fragmentList.add(GroupTopicShortListFragment.newInstance(clsType, 1, groupId));
        fragmentList.add(GroupTopicShortListFragment.newInstance(clsType, 2, groupId));
        fragmentList.add(GroupTopicShortListFragment.newInstance(clsType, 3, groupId));
        fragmentList.add(MicTopGroupFragment.newInstance(clsType, groupId));
        initIndicatorAndPager(stringList);//初始化标签和页面
    }

    private void initIndicatorAndPager(List<String> stringList) {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setSkimOver(true);
        commonNavigator.setAdjustMode(true);
        PagerNavigator pagerNavigator = new PagerNavigator(stringList, viewPager);
        commonNavigator.setAdapter(pagerNavigator);
        // If the pager already has a ViewPagerAdapter, its pages are replaced. Otherwise a new
        // adapter is made.
        if (viewPager.getAdapter() instanceof ViewPagerAdapter) {
            ((ViewPagerAdapter) viewPager.getAdapter()).resetData(fragmentList);
        } else {
            ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), this, fragmentList);
            // A limit of 8 is more than the four pages, so every page stays loaded while tabs are
            // switched.
            viewPager.setOffscreenPageLimit(8);
            viewPager.setAdapter(adapter);
        }
        magicIndicator.setNavigator(commonNavigator);
        // Binding ties the indicator to page swipes, so the tab highlight follows the pager.
        ViewPagerHelper.bind(magicIndicator, viewPager);
        // The screen opens on the second tab, index 1, which is "最新", not on the first tab.
        viewPager.setCurrentItem(1);
    }

    /**
     * 组件初始化
     */
    private void findId() {
        ImageView ivBack = findViewById(R.id.image_media_back);
        tvTitle = findViewById(R.id.image_media_title);
        UITools.setImageColor(ivBack);
        UITools.setTitleColor(tvTitle);
        ivAgenctIcon = (ImageView) findViewById(R.id.agency_icon);
        tvAgenctName = (TextView) findViewById(R.id.agency_name);
        tvFollowNum = (TextView) findViewById(R.id.follow_num);
        tvJoinNum = (TextView) findViewById(R.id.tv_join);
        tvFollow = (TextView) findViewById(R.id.tv_follow);
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        constrainClas = (ConstraintLayout) findViewById(R.id.constrain_clas);
        mLinearTopic = (LinearLayout) findViewById(R.id.linear_topic);
        tvTopicName = (TextView) findViewById(R.id.topic_name);
        ivBack.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            finish();
        });

        //关注
        tvFollow.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            attent();
        });
    }


    /**
     * 关注或取消关注，未登录时先去登录
     */
    private void attent() {
        // A null user means nobody is logged in, and nothing is sent.
        TMUser user = UITools.toLogin(this);
        if (user == null) {
            return;
        }
        //关注 || 取消关注
        tvFollow.setEnabled(false);
        // followGroup is called the same way for follow and unfollow. The screen works out which
        // one happened from its own isFollow, not from the response.
        Disposable disposable = Api.getInstance()
                .service
                .followGroup(groupId, user.getMember_id())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // Only code 200 changes the state. Any other code leaves the button and count
                    // as they were and shows a failure toast.
                    if (result.code == 200) {
                        if (isFollow == 0) {//未关注
                            isFollow = 1;
                            tvFollow.setText("取消关注");
                            tvFollow.setBackground(getResources().getDrawable(R.drawable.matrix_fans_btn_bg));
                            tvFollow.setTextColor(Color.parseColor("#333333"));
                            UITools.toastShowLong(this, "关注成功");
                            // Example: 12 followers, and a successful follow shows "13人关注".
                            // Unfollowing then shows 12 again.
                            groupAttent++;
                            tvFollowNum.setText(groupAttent + "人关注");
                        } else {//已关注
                            //取消关注
                            isFollow = 0;
                            tvFollow.setText("关注");
                            tvFollow.setBackground(getResources().getDrawable(R.drawable.matrix_asset_btn_bg));
                            tvFollow.setTextColor(Color.parseColor("#ffffff"));
                            UITools.toastShowLong(this, "取消成功");
                            groupAttent--;
                            tvFollowNum.setText(groupAttent + "人关注");
                        }
                    } else {
                        UITools.toastShowLong(this, "操作失败");
                    }
                    // Set again in both the result and the error handler, so one failed request
                    // cannot leave the button disabled.
                    tvFollow.setEnabled(true);

                }, throwable -> {
                    throwable.printStackTrace();
                    tvFollow.setEnabled(true);
                });

        disposables.add(disposable);
    }

    @Override
    protected void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }

    /**
     * 关注人数
     */
    public void showGroup(int groupAttent) {
        this.groupAttent = groupAttent;
        // The stored value is kept so that later follow or unfollow taps count from it.
        tvFollowNum.setText(this.groupAttent + "人关注");
    }

    /**
     * 参与人数
     */
    public void showTopic(int topicJion) {
        this.topicJion = topicJion;
        tvJoinNum.setText(this.topicJion + "人参与");
    }

    /**
     * 是否关注
     */
    public void follow(int isFollow) {
        // Only 1 shows the followed look, and any other value shows the plain "关注" button.
        this.isFollow = isFollow;
        if (this.isFollow == 1) {
            tvFollow.setText("取消关注");
            tvFollow.setBackground(getResources().getDrawable(R.drawable.matrix_fans_btn_bg));
            tvFollow.setTextColor(Color.parseColor("#333333"));
        } else {
            tvFollow.setText("关注");
            tvFollow.setBackground(getResources().getDrawable(R.drawable.matrix_asset_btn_bg));
            tvFollow.setTextColor(Color.parseColor("#ffffff"));
        }
    }
}
