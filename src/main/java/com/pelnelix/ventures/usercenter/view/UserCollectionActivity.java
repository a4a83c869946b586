/*
 * Shows the signed-in user's stored collection entries in a paged list split by two tabs. Tapping
 * an entry opens it, and an edit mode lets the user delete selected entries or clear the whole
 * current tab. Every list load goes through getStarList. Before each call, tab switches,
 * pull-to-refresh, load-more and successful deletes set the shared page counter index, the tab
 * type tabNum and the lastRequestTime stamp, so only the newest response is applied. changeEdit
 * switches between browsing and selecting, and it turns refresh and paging off while selecting.
 */
package com.pelnelix.ventures.usercenter.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tools.encrypt.TMEncryptBean;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.UserCenterActivity;
import com.pelnelix.ventures.usercenter.base.UCBaseActivity;
import com.pelnelix.ventures.usercenter.event.ModifyMemberSuccessEvent;
import com.pelnelix.ventures.usercenter.server.bean.UcCollectionListData;
import com.pelnelix.ventures.usercenter.server.impl.TMLoginedUserAjaxModelImpl;
import com.pelnelix.ventures.usercenter.view.adapter.CollectionAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UserCollectionActivity extends UCBaseActivity implements View.OnClickListener {
    private static final String TAG = "UserCollectionActivity";
    /**
     * Rows collected across every page loaded for the current tab. A page-1 response clears the
     * list, and later pages are appended to it. The same list instance is handed to the adapter
     * after each load.
     */
    private List<UcCollectionListData> mDatas = new ArrayList<>();
    private CollectionAdapter collectionAdapter;
    private RecyclerView recyclerView;
    private TextView editTv;
    private View deleteLl;
    /**
     * Tracks the mode that changeEdit last set. The tab listener reads it to leave edit mode
     * before loading another tab.
     */
    private boolean isEdit = false;
    private TextView deleteTv1;
    private TextView deleteTv2;
    /**
     * Type value sent with list and clear requests: 1 for the "文章" tab and 2 for the "视频" tab. It
     * starts at 1, so the first load, which runs before any tab is selected, asks for type 1.
     */
    private int tabNum = 1;
    private TMUser tmUser;
    /**
     * Next 1-based page to request. It only advances after a 200 response whose data has both
     * expected keys, and it is reset to 1 on a tab change, a refresh and each successful delete.
     * For example, after pages 1 and 2 have loaded it holds 3, so load-more asks for page 3.
     */
    private int index = 1;
    private int page_size = 20;
    private SmartRefreshLayout springView;
    private TabLayout shouchang_tab_layout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_collection);
        findViewById(R.id.common_back_iv).setOnClickListener(this);
        // The user is read once here, and its member code is reused for every list and clear
        // request.
        tmUser = TMSharedPUtil.getTMUser(UserCollectionActivity.this);
        shouchang_tab_layout = findViewById(R.id.shouchang_tab_layout);
        shouchang_tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A fresh stamp makes any older request that is still pending fail the time check
                // in getStarList's onNext, so its rows never mix into the new tab.
                lastRequestTime = System.currentTimeMillis();

                // Edit mode is closed first, which hides the delete bar and turns refresh and
                // paging back on before the other tab loads.
                if (isEdit) {
                    changeEdit();
                }
                index = 1;
                // The type is chosen by tab label. A label that matches neither string leaves
                // tabNum at its previous value.
                if (tab.getText().toString().equals("视频")) {
                    tabNum = 2;
                }
                if (tab.getText().toString().equals("文章")) {
                    tabNum = 1;
                }
                getStarList(lastRequestTime);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        changeTabsFont();
        lastRequestTime = System.currentTimeMillis();
        // Initial load of page 1 for tabNum 1, stamped the same way as every other load.
        getStarList(lastRequestTime);
        recyclerView = findViewById(R.id.collection_list);

        collectionAdapter = new CollectionAdapter(this);
        collectionAdapter.setClickListener(new CollectionAdapter.CollectionItemListener() {
            @Override
            public void onCollectionItemClick(UcCollectionListData data) {
                // The entry's extend string must parse to JSON holding an androidInfo object with
                // all four keys native, src, paramStr and wwwFolder. Otherwise the tap does
                // nothing.
                String jsonStr = data.getExtend();
                if (TextUtils.isEmpty(jsonStr)) {
                    return;
                }
                JsonObject jsonObject = new Gson().fromJson(jsonStr, JsonObject.class);
                if (jsonObject == null || !jsonObject.has("androidInfo")) {
                    return;
                }
                JsonObject androidJson = jsonObject.get("androidInfo").getAsJsonObject();

                if (androidJson == null || !androidJson.has("native")
                        || !androidJson.has("src") || !androidJson.has("paramStr")
                        || !androidJson.has("wwwFolder")) {
                    return;
                }
                // For a native entry, src is a class name resolved by reflection. An unknown class
                // prints the stack trace and stops, and a known class is started with paramStr
                // passed along as an extra.
                if (androidJson.get("native").getAsBoolean() && !"".equals(androidJson.get("src").getAsString())) {

                    String activityCls = androidJson.get("src").getAsString();
                    Class cls = null;
                    try {
                        cls = Class.forName(activityCls);
                    } catch (ClassNotFoundException onfe) {
                        onfe.printStackTrace();
                        return;
                    }
                    Intent intent = new Intent(UserCollectionActivity.this, cls);
                    intent.putExtra("paramStr", androidJson.get("paramStr").getAsString());
                    startActivity(intent);
                }
                if (!androidJson.get("native").getAsBoolean() && !"".equals(androidJson.get("src").getAsString())) {

                    Intent intent = new Intent();
                    if (androidJson.get("src").getAsString().startsWith("http")) {
                        intent.putExtra("paramStr", androidJson.get("src").getAsString());
                    } else {
                        intent.putExtra("paramStr", "file:///android_asset/pages/" + androidJson.get("wwwFolder").getAsString() + androidJson.get("src").getAsString());
                    }

                    intent.setClass(UserCollectionActivity.this, PcUserCollectionWebActivity.class);
                    startActivity(intent);
                }

            }

            @Override
            public void onSelectSizeChange(int size) {
                // The adapter reports how many rows are selected, and that count drives the delete
                // button. Zero disables it with a plain label, and 3 enables it with the label
                // "删除(3)".
                if (size == 0) {
                    deleteTv2.setEnabled(false);
                    deleteTv2.setText("删除");
                } else {
                    deleteTv2.setEnabled(true);
                    deleteTv2.setText("删除(" + size + ")");
                }
            }
        });
        recyclerView.setAdapter(collectionAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        editTv = findViewById(R.id.title_edit);
        editTv.setOnClickListener(this);

        deleteLl = findViewById(R.id.delete_ll);
        deleteTv1 = findViewById(R.id.delete_tv_1);
        deleteTv1.setOnClickListener(this);

        deleteTv2 = findViewById(R.id.delete_tv_2);
        deleteTv2.setOnClickListener(this);

        springView = findViewById(R.id.springview);
        springView.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull final RefreshLayout refreshLayout) {
                // After 100 ms the spinner is stopped and page 1 is requested again with a fresh
                // stamp, which replaces the list.
                new android.os.Handler().postDelayed(
                        new Runnable() {
                            public void run() {
                                springView.finishRefresh();
                                springView.finishLoadMore();
                                index = 1;
                                lastRequestTime = System.currentTimeMillis();
                                getStarList(lastRequestTime);
                            }
                        },

                        100);


            }

            @Override
            public void onLoadMore(@NonNull final RefreshLayout refreshLayout) {

                // Load-more leaves index as it is, so the next page is requested and its rows are
                // appended to mDatas.
                new android.os.Handler().postDelayed(
                        new Runnable() {
                            public void run() {
                                springView.finishRefresh();
                                springView.finishLoadMore();
                                lastRequestTime = System.currentTimeMillis();
                                getStarList(lastRequestTime);

                            }
                        },

                        100);
            }
        });

        springView.setRefreshHeader(new ClassicsHeader(this));
        springView.setRefreshFooter(new ClassicsFooter(this));

    }

    private void changeTabsFont() {

        // Only a stored Typeface value of 2 changes the tabs. In that case each tab gets a
        // custom_tab TextView using the Songti.ttc asset and the theme title colour. Any exception
        // is printed, and the tabs not yet replaced keep their default views.
        SharedPreferences typeface_shared = UserCollectionActivity.this.getApplicationContext().getSharedPreferences("Typeface", Context.MODE_PRIVATE);
        if (typeface_shared != null) {
            int type = typeface_shared.getInt("Typeface", 0);
            if (type == 2) {
                try {
                    for (int i = 0; i < shouchang_tab_layout.getTabCount(); i++) {

                        TextView tabTextView = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
                        tabTextView.setTypeface(Typeface.createFromAsset(getAssets(), "Songti.ttc"));
                        tabTextView.setTextColor(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(this)));
                        shouchang_tab_layout.getTabAt(i).setCustomView(tabTextView);


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }


    @Override
    public void onClick(View view) {
        AutoTrackerAgent.onViewClick(view);
        super.onClick(view);
        // Dispatches by view id: back closes the screen, the title button switches edit mode, and
        // the two delete-bar buttons start a clear or a delete of the selection.
        int id = view.getId();
        if (id == R.id.common_back_iv) {
            finish();

        } else if (id == R.id.title_edit) {
            changeEdit();

        } else if (id == R.id.delete_tv_1) {
            showClearDialog();

        } else if (id == R.id.delete_tv_2) {
            sendDeleteMessage();

        }
    }

    /**
     * The clear request is only sent after the user confirms in this dialog. Cancelling or
     * dismissing the dialog sends nothing.
     */
    private void showClearDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String msg = "确认要清空吗？清空后将永久无法找回，请谨慎操作。";
        builder.setMessage(msg)
                .setPositiveButton("清空", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        clearAll();

                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        builder.setCancelable(true);
        builder.show();
    }

    /**
     * Sends the member code and the current tabNum, so the clear covers only the type of the tab
     * being shown. Success follows the same steps as a selective delete.
     */
    private void clearAll() {

        JsonObject json = new JsonObject();
        json.addProperty("member_code", tmUser.getMember_code());
        json.addProperty("type", tabNum);

        TMLoginedUserAjaxModelImpl.getInstance(UserCollectionActivity.this).clearCollection(json.toString(), new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                // Other listeners are told through EventBus that member data changed.
                EventBus.getDefault().post(new ModifyMemberSuccessEvent());
                Toast.makeText(UserCollectionActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                // changeEdit toggles the mode, and it is reached here from the edit-mode buttons,
                // so this call returns the screen to browsing before page 1 reloads.
                changeEdit();
                index = 1;
                lastRequestTime = System.currentTimeMillis();
                getStarList(lastRequestTime);
            }

            @Override
            public void onError(Object tag, Throwable e) {
                Toast.makeText(UserCollectionActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(Object tag, Throwable e) {
                Toast.makeText(UserCollectionActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void sendDeleteMessage() {
        // A null id string from the adapter means nothing is selected, so no request is made.
        if (collectionAdapter.getSelectIdString() == null) {
            return;
        }
        JsonObject json = new JsonObject();
        json.addProperty("star_id", collectionAdapter.getSelectIdString());

        TMLoginedUserAjaxModelImpl.getInstance(UserCollectionActivity.this).deleteStarList(json.toString(), new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                EventBus.getDefault().post(new ModifyMemberSuccessEvent());
                Toast.makeText(UserCollectionActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                changeEdit();
                index = 1;
                lastRequestTime = System.currentTimeMillis();
                getStarList(lastRequestTime);
            }

            @Override
            public void onError(Object tag, Throwable e) {
                Toast.makeText(UserCollectionActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(Object tag, Throwable e) {
                Toast.makeText(UserCollectionActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
            }
        });

    }
    private long lastRequestTime;
    /**
     * The callback keeps the stamp passed in and compares it with lastRequestTime when the
     * response arrives. For example, with a tab switch at t1 and a refresh at t2, a late reply for
     * t1 finds t1 != t2 and is dropped. A stamp of 0 skips the check.
     */
    private void getStarList(long requestTime) {
        // Unlike the delete and clear calls, this request builds the model with an encrypted
        // header.
        TMLoginedUserAjaxModelImpl.getInstance(UserCollectionActivity.this, new TMEncryptBean().getEncryptHeader()).getStarList(index, tmUser.getMember_code(), page_size, tabNum, new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {

                // Ignore responses belonging to an outdated request
                if(requestTime != 0 && requestTime != lastRequestTime){
                    Log.d(TAG, "onNext: 丢弃");
                    return;
                }
                Log.d(TAG, "onNext: " + response);

                Gson gson = new Gson();
                JsonObject jsonObject = gson.fromJson(response, JsonObject.class);

                if (jsonObject == null || !jsonObject.has("code")) {
                    Toast.makeText(UserCollectionActivity.this, "网络错误", Toast.LENGTH_LONG).show();
                    return;
                }

                int code = jsonObject.get("code").getAsInt();

                // Code 200 updates the list, code 501 treats the login as expired, and any other
                // code shows the server's msg text.
                if (200 == code) {
                    JsonObject data = jsonObject.get("data").getAsJsonObject();
                    if (data != null && data.has("totla_page") && data.has("list")) {

                        // Page 1 replaces the rows and later pages append to them. index advances
                        // even when the returned list is empty.
                        if (index == 1) {
                            mDatas.clear();
                        }
                        index++;

                        JsonArray jsonArray = data.get("list").getAsJsonArray();
                        if (jsonArray != null) {

                            for (JsonElement jsonElement : jsonArray) {
                                UcCollectionListData listData = gson.fromJson(jsonElement, UcCollectionListData.class);
                                mDatas.add(listData);
                            }

                        }

                        collectionAdapter.setData(mDatas, tabNum);

                    }
                    // This runs for every 200 response, including one without the expected keys.
                    // The edit button is usable only while at least one row is held.
                    if (mDatas.size() == 0) {
                        editTv.setEnabled(false);
                    } else {
                        editTv.setEnabled(true);

                    }


                } else if (501 == code) {
                    Toast.makeText(UserCollectionActivity.this, "用户信息过期，请重新登录", Toast.LENGTH_LONG).show();

                    // Clears the stored user, notifies listeners and opens the user center. This
                    // screen stays in the back stack.
                    TMSharedPUtil.clearTMUser(UserCollectionActivity.this);
                    EventBus.getDefault().post(new ModifyMemberSuccessEvent());
                    startActivity(new Intent(UserCollectionActivity.this, UserCenterActivity.class));
                } else {
                    Toast.makeText(UserCollectionActivity.this, jsonObject.get("msg").getAsString(), Toast.LENGTH_LONG).show();


                }
            }

            @Override
            public void onError(Object tag, Throwable e) {
                Toast.makeText(UserCollectionActivity.this, "网络错误", Toast.LENGTH_LONG).show();

            }

            @Override
            public void onCancel(Object tag, Throwable e) {
                Toast.makeText(UserCollectionActivity.this, "请求取消", Toast.LENGTH_LONG).show();

            }
        });

    }

    /**
     * Switches between browsing and selecting. Each call flips every related widget together, so
     * callers must call it only when the mode should change.
     */
    private void changeEdit() {
        if (isEdit) {
            deleteLl.setVisibility(View.GONE);
            collectionAdapter.setEdit(false);
            isEdit = false;
            editTv.setText("编辑");
            springView.setEnableRefresh(true);
            springView.setEnableLoadMore(true);
        } else {
            deleteLl.setVisibility(View.VISIBLE);
            deleteTv1.setText("一键清空");
            deleteTv2.setText("删除");
            // The delete button stays disabled until onSelectSizeChange reports a selection.
            deleteTv2.setEnabled(false);
            collectionAdapter.setEdit(true);
            isEdit = true;
            editTv.setText("取消");
            // Refresh and paging are off while selecting, so no reload can replace the rows under
            // the user's selection.
            springView.setEnableRefresh(false);
            springView.setEnableLoadMore(false);
        }

    }

    @Override
    protected void initTheme() {
        super.initTheme();
        // Theme colours are applied only when the base header is present. Both tab text states get
        // the same title colour, so the indicator alone marks the selected tab.
        if (((LinearLayout) findViewById(R.id.base_header_rl)) != null) {

            ((TextView) findViewById(R.id.title_edit)).setTextColor(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(this)));
            shouchang_tab_layout.setTabTextColors(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(this)), Color.parseColor(TMSharedPUtil.getTMTitleTextColor(this)));
            shouchang_tab_layout.setSelectedTabIndicatorColor(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(this)));


        }

    }

}
