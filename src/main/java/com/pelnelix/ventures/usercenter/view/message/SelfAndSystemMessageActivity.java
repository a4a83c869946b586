package com.pelnelix.ventures.usercenter.view.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMConstant;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.base.UCBaseActivity;
import com.pelnelix.ventures.usercenter.event.NoticeNumberChangeEvent;
import com.pelnelix.ventures.usercenter.event.ReadedEvent;
import com.pelnelix.ventures.usercenter.server.bean.UcmessageListData;
import com.pelnelix.ventures.usercenter.server.impl.TMLoginedUserAjaxModelImpl;
import com.pelnelix.ventures.usercenter.utils.MessageUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelfAndSystemMessageActivity extends UCBaseActivity implements View.OnClickListener {

    private static final String TAG = "PcUserHistoryActivity";
    private SmartRefreshLayout springView;
    private ListView listView;
    private AdapterForList listAdapter;
    private List<UcmessageListData> mDatas = new ArrayList<>();
    private int tabNum = 1;
    private int index = 1;
    private int page_size = 20;
    private Boolean isMore = true;
    private ImageView common_back_iv;
    private TabLayout shouchang_tab_layout;
    private TMUser tmUser;
    private TextView tvSystemMessageNum, tvSelfMessageNum;

    private List<Fragment> fragments;
    private ViewPager mContentViewPager;
    private FragmentStatePagerAdapter mAdapter;

    private View systemMessageLineView, selfMessageLineView;

    private TextView tagSystemMessageTv, tagSelfMessageTv;

    private RelativeLayout systemMessageRL, selfMessageRL;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(mContext);
        setContentView(R.layout.activity_self_and_system_message);
        common_back_iv = (ImageView) findViewById(R.id.common_back_iv);
        common_back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutoTrackerAgent.onViewClick(v);
                finish();
            }
        });
        tagSystemMessageTv = findViewById(R.id.tv_tag_system_message);
        tagSelfMessageTv = findViewById(R.id.tv_tag_self_message);

        tvSystemMessageNum = findViewById(R.id.tvSystemMessageNum);
        tvSelfMessageNum = findViewById(R.id.tvSelfMessageNum);

        mContentViewPager = findViewById(R.id.message_view_pager);
        fragments = new ArrayList<Fragment>();
        mAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int i) {
                if (fragments.size() > 0) {
                    return fragments.get(i);
                } else {
                    return null;
                }
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                return POSITION_NONE;
            }


            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return "";
            }
        };
        mContentViewPager.setAdapter(mAdapter);

        SelfMessageFragment selfMessageFragment = new SelfMessageFragment();
        fragments.add(selfMessageFragment);

        SystemMessageFragment systemMessageFragment = new SystemMessageFragment();
        fragments.add(systemMessageFragment);

        mAdapter.notifyDataSetChanged();

        systemMessageLineView = findViewById(R.id.systemMessageLineView);
        selfMessageLineView = findViewById(R.id.selfMessageLineView);


        mContentViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    selfMessageLineView.setVisibility(View.VISIBLE);
                    systemMessageLineView.setVisibility(View.GONE);
                } else {
                    selfMessageLineView.setVisibility(View.GONE);
                    systemMessageLineView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        systemMessageRL = findViewById(R.id.systemMessageRL);
        selfMessageRL = findViewById(R.id.selfMessageRL);

        systemMessageRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutoTrackerAgent.onViewClick(v);
                selfMessageLineView.setVisibility(View.GONE);
                systemMessageLineView.setVisibility(View.VISIBLE);
                mContentViewPager.setCurrentItem(1);
            }
        });

        selfMessageRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutoTrackerAgent.onViewClick(v);
                selfMessageLineView.setVisibility(View.VISIBLE);
                systemMessageLineView.setVisibility(View.GONE);
                mContentViewPager.setCurrentItem(0);
            }
        });

        getMessageCount();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(mContext);
    }

    private void setRemindMessage() {
        TMUser tmUser = TMSharedPUtil.getTMUser(mContext);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("type", 2);
        jsonObject.addProperty("replier", "回复者" + 100 * Math.random());
        jsonObject.addProperty("body", "回复者回复给我的内容" + 10000 * Math.random());
        jsonObject.addProperty("title", "发布的资讯标题");
        jsonObject.addProperty("create_time", System.currentTimeMillis() / 1000);
        jsonObject.addProperty("member_id", tmUser.getMember_id());
        jsonObject.addProperty("my_comments", "我的评论内容");
        jsonObject.addProperty("android_info", "android_info");
        TMLoginedUserAjaxModelImpl.getInstance(mContext).setRemindMessage(jsonObject.toString(), new RxStringCallback() {
            @Override
            public void onNext(Object tag, String string) {
                Log.d(TAG, "setRemindMessage: " + string);
                JsonObject jsonObject = GsonUtil.gson.fromJson(string, JsonObject.class);
                if (jsonObject != null && jsonObject.has("code") && 200 == jsonObject.get("code").getAsInt()) {
                    JsonObject dataJsonObject = jsonObject.get("data").getAsJsonObject();
                }
            }

            @Override
            public void onError(Object tag, Throwable e) {
            }

            @Override
            public void onCancel(Object tag, Throwable e) {
            }
        });
    }

    private void getMessageCount() {
        TMUser tmUser = TMSharedPUtil.getTMUser(mContext);
        JsonObject jsonObject = new JsonObject();
        TMLoginedUserAjaxModelImpl.getInstance(mContext).getMessageCount(tmUser.getMember_id(), new RxStringCallback() {
            @Override
            public void onNext(Object tag, String string) {
                Log.d(TAG, "getMessageCount: " + string);
                //{"code":200,"msg":"获取用户消息数量","data":{"notice_num":6,"remind":0}}
                JsonObject jsonObject = GsonUtil.gson.fromJson(string, JsonObject.class);
                if (jsonObject != null && jsonObject.has("code") && 200 == jsonObject.get("code").getAsInt()) {
                    JsonObject dataJsonObject = jsonObject.get("data").getAsJsonObject();
                    if (dataJsonObject.has("notice_num") && dataJsonObject.get("notice_num").getAsInt() > 0) {
                        tvSystemMessageNum.setText(MessageUtil.getInstance().getShowNum(dataJsonObject.get("notice_num").getAsInt()));
                        tvSystemMessageNum.setVisibility(View.VISIBLE);
                    }
                    if (dataJsonObject.has("remind") && dataJsonObject.get("remind").getAsInt() > 0) {
                        tvSelfMessageNum.setText(MessageUtil.getInstance().getShowNum(dataJsonObject.get("remind").getAsInt()));
                        tvSelfMessageNum.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onError(Object tag, Throwable e) {
            }

            @Override
            public void onCancel(Object tag, Throwable e) {
            }
        });
    }


    @Override
    public void onClick(View view) {
        AutoTrackerAgent.onViewClick(view);
        super.onClick(view);
        if (view.getId() == R.id.back_rl) {
            finish();
        }
    }

    private class AdapterForList extends BaseAdapter {
        private Context context = null;
        private List<UcmessageListData> results;
        private ImageView img_icon_video;

        @Override
        public int getItemViewType(int position) {
            if (1 == tabNum) {
                return 0x00000001;
            } else {
                return 0x00000002;
            }
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        public AdapterForList(Context context, List<UcmessageListData> results) {
            this.context = context;
            this.results = results;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public View getView(int position, View subView, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(R.layout.content_pc_weidu_new, parent, false);
            final TextView news_date, news_author, url, title;
            url = (TextView) view.findViewById(R.id.url);
            title = (TextView) view.findViewById(R.id.title);
            ((ImageView) view.findViewById(R.id.iv_logo_message)).setImageResource(TMConstant.logo);
            news_date = (TextView) view.findViewById(R.id.push_time);
            news_author = (TextView) view.findViewById(R.id.content);
            title.setText(results.get(position).getTitle());
            news_date.setText(results.get(position).getPush_time());
            news_author.setText(results.get(position).getContent());
            url.setText("查看详情>>");
            if (TextUtils.isEmpty(results.get(position).getUrl())) {
                url.setVisibility(View.GONE);
            } else {
                url.setVisibility(View.VISIBLE);
            }
            return view;
        }

        public void add(UcmessageListData object) {
            if (results == null) {
                results = new ArrayList<>();
            }
            results.add(object);
            notifyDataSetChanged();
        }

        // 清空数据
        public void clear() {
            if (results != null) {
                results.clear();
            }
            notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position) {
            return results.get(position);
        }

        @Override
        public int getCount() {
            return results.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

    }


    @Override
    protected void initTheme() {
        super.initTheme();
        if (tagSelfMessageTv != null) {
            tagSelfMessageTv.setTextColor(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(mContext)));
        }
        if (tagSystemMessageTv != null) {
            tagSystemMessageTv.setTextColor(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(mContext)));
        }
        if (systemMessageLineView != null) {
            systemMessageLineView.setBackgroundColor(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(mContext)));
        }
        if (selfMessageLineView != null) {
            selfMessageLineView.setBackgroundColor(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(mContext)));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setReadedEvent(ReadedEvent event) {
        if (event.getEventType() == 0) {
            String nums = tvSelfMessageNum.getText().toString();
            int num = Integer.parseInt(nums);
            num = num - 1;
            tvSelfMessageNum.setText(MessageUtil.getInstance().getShowNum(num));
        } else if (event.getEventType() == 1) {
            String nums = tvSystemMessageNum.getText().toString();
            int num = Integer.parseInt(nums);
            num = num - 1;
            tvSystemMessageNum.setText(MessageUtil.getInstance().getShowNum(num));
        }
        EventBus.getDefault().post(new NoticeNumberChangeEvent());
    }

}
