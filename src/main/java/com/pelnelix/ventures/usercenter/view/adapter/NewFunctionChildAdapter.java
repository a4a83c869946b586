/*
 * Renders one group of user-center menu entries in a RecyclerView, all in the single layout style
 * passed to the constructor, and turns taps on them into navigation or setting changes. The
 * constructor registers the adapter with EventBus and reads a custom font size; onCreateViewHolder
 * inflates the layout for that style, onBindViewHolder hands each entry to a matching binder, and
 * every binder ends in setListener. setListener wires throttled clicks that first check login,
 * then branch on jump_type and inner_page_id. Tapping the clear-cache entry posts a
 * ClearCacheEvent, and every registered adapter handles it by rebinding its own cache-size row.
 */
package com.pelnelix.ventures.usercenter.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.heytap.msp.push.HeytapPushManager;
import com.huawei.hms.push.HmsMessaging;
import com.jakewharton.rxbinding2.view.RxView;
import com.lljjcoder.style.citylist.Toast.ToastUtils;
import com.meizu.cloud.pushsdk.PushManager;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.log.TMLog;
import com.pelnelix.ventures.share.bean.TMLinkShare;
import com.pelnelix.ventures.share.util.TMShareUtil;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.tools.TMCacheManager;
import com.pelnelix.ventures.tools.TMSharedP;
import com.pelnelix.ventures.usercenter.InviteAwardActivity;
import com.pelnelix.ventures.usercenter.LoginByValidateCodeActivity;
import com.pelnelix.ventures.usercenter.MemberSignInActivity;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.UserCenterAdvActivity;
import com.pelnelix.ventures.usercenter.UserCenterStyleBaseFragment;
import com.pelnelix.ventures.usercenter.event.ClearCacheEvent;
import com.pelnelix.ventures.usercenter.server.bean.NewFunctionBean;
import com.pelnelix.ventures.usercenter.server.impl.TMUserAjaxModelImpl;
import com.pelnelix.ventures.usercenter.utils.AndroidUtil;
import com.pelnelix.ventures.usercenter.utils.AndroidUtils;
import com.pelnelix.ventures.usercenter.utils.MessageUtil;
import com.pelnelix.ventures.usercenter.utils.UrlUtil;
import com.pelnelix.ventures.usercenter.view.PcAboutActivity;
import com.pelnelix.ventures.usercenter.view.PcFeedInfoActivity;
import com.pelnelix.ventures.usercenter.view.PcUserHistoryActivity;
import com.pelnelix.ventures.usercenter.view.UserCollectionActivity;
import com.pelnelix.ventures.usercenter.view.message.SelfAndSystemMessageActivity;
import com.pelnelix.ventures.usercenter.view.setting.SystemSettingsActivity;
import com.pelnelix.ventures.usercenter.widget.dialog.LoginDialog;
import com.pelnelix.ventures.usercenter.widget.dialog.RequestNoticeDialog;
import com.quavovik.tm_own_find.view.FindThreeFragmentActivity;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.MiPushClient;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Each instance shows one list of DataBean entries with a single view type, so a screen showing
 * several groups in different styles uses several instances.
 */
public class NewFunctionChildAdapter extends RecyclerView.Adapter<NewFunctionChildAdapter.FunctionChildViewHolder> {

    final Context context;
    final UserCenterStyleBaseFragment userCenterStyleBaseFragment;
    /**
     * Kept as the reference the caller passed in; a null list is treated as empty by getItemCount
     * and skipped by the clear-cache handler.
     */
    private final List<NewFunctionBean.DataBean> data;
    /**
     * Chosen once at construction and returned for every position, so all rows of this adapter
     * share one layout.
     */
    private final int viewType;
    /**
     * These six values are the only ones onCreateViewHolder inflates a layout for and
     * onBindViewHolder binds; other values leave the row without a view.
     */
    public static final int VIEW_TYPE_LIST_STYLE_1 = 11;
    public static final int VIEW_TYPE_GRID_STYLE_1 = 21;
    public static final int VIEW_TYPE_LONG_BANNER = 31;
    public static final int VIEW_TYPE_LIST_STYLE_2 = 12;
    public static final int VIEW_TYPE_GRID_STYLE_2 = 22;
    public static final int VIEW_TYPE_SHORT_BANNER = 41;
    private static final String TAG = "NewFunctionChildAdapter";
    /**
     * Empty until getInviteTitle finds a non-empty "inviteTitle" config value; after that it stays
     * set, so later invite taps open the page directly without another config request.
     */
    private String inviteTitle = "";
    /**
     * Text size in sp for menu titles, 16 unless getFontSize finds a "tm_user_home_font" entry in
     * the stored base config.
     */
    private int textSize = 16;

    /**
     * Registration comes before anything else so this adapter receives ClearCacheEvent;
     * getFontSize runs last because it reads the context field assigned just above.
     */
    public NewFunctionChildAdapter(Context context, UserCenterStyleBaseFragment userCenterStyleBaseFragment, List<NewFunctionBean.DataBean> list, int viewType) {
        // The isRegistered check avoids registering the same object twice, which EventBus rejects
        // with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        this.context = context;
        this.data = list;
        this.viewType = viewType;
        this.userCenterStyleBaseFragment = userCenterStyleBaseFragment;
        getFontSize();
    }

    @Override
    public void onViewRecycled(@NonNull FunctionChildViewHolder holder) {
        super.onViewRecycled(holder);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 所有子菜单的Adapter都会注册接收清空缓存的事件,但是九宫格模式下添加的子菜单不一定包含清除缓存！
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void clearCache(ClearCacheEvent clearCacheEvent) {
        /**
         * 处理清除缓存后 缓存数据的更新（后台可能下发清除缓存功能）
         */
        if (data != null) {
            // Only the first entry whose inner_page_id is "10" is refreshed; if no entry has that
            // id, nothing happens.
            for (int i = 0; i < data.size(); i++) {
                // getInner_page_id must be non-null for every entry, since equals is called on it
                // directly.
                if (data.get(i).getInner_page_id().equals("10")) {
                    // Rebinding that row runs bindFunctionChildListStyle1Holder again, which reads
                    // the current cache size from TMCacheManager.
                    notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    @NonNull
    @Override
    public FunctionChildViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Stays null when viewType matches none of the six constants; the ViewHolder then gets no
        // item view.
        View view = null;
        if (viewType == VIEW_TYPE_LIST_STYLE_1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_center_function_menu_list_style_1, parent, false);
        } else if (viewType == VIEW_TYPE_GRID_STYLE_1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_center_function_menu_grid_style_1, parent, false);
        } else if (viewType == VIEW_TYPE_LIST_STYLE_2) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_center_function_menu_list_style_2, parent, false);
        } else if (viewType == VIEW_TYPE_GRID_STYLE_2) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_center_function_menu_grid_style_2, parent, false);
        } else if (viewType == VIEW_TYPE_LONG_BANNER) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_center_function_menu_long_banner, parent, false);
        } else if (viewType == VIEW_TYPE_SHORT_BANNER) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_center_function_menu_short_banner, parent, false);
        }
        return new FunctionChildViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // The position is ignored: the adapter-wide viewType applies to every row.
        return viewType;
    }

    @Override
    public void onBindViewHolder(@NonNull FunctionChildViewHolder holder, int position) {
        // The two list styles share one binder and the two grid styles share another; they differ
        // only in the layout inflated in onCreateViewHolder, so those layouts must contain the
        // view ids the shared binder looks up.
        if (viewType == VIEW_TYPE_LIST_STYLE_1) {
            bindFunctionChildListStyle1Holder(holder, data.get(position));
        } else if (viewType == VIEW_TYPE_GRID_STYLE_1) {
            bindFunctionChildGridStyle1Holder(holder, data.get(position));
        } else if (viewType == VIEW_TYPE_LIST_STYLE_2) {
            bindFunctionChildListStyle1Holder(holder, data.get(position));
        } else if (viewType == VIEW_TYPE_GRID_STYLE_2) {
            bindFunctionChildGridStyle1Holder(holder, data.get(position));
        } else if (viewType == VIEW_TYPE_SHORT_BANNER) {
            bindFunctionChildShortBannerHolder(holder, data.get(position));
        } else if (viewType == VIEW_TYPE_LONG_BANNER) {
            bindFunctionChildLongBannerHolder(holder, data.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder is never called with a null list.
        return data == null ? 0 : data.size();
    }

    @SuppressLint("SetTextI18n")
    private void bindFunctionChildListStyle1Holder(FunctionChildViewHolder holder, NewFunctionBean.DataBean dataBean) {
        ImageView imageIconIv = holder.itemView.findViewById(R.id.function_icon_iv);
        TextView functionNameTv = holder.itemView.findViewById(R.id.function_name_tv);
        SwitchCompat switchCompat = holder.itemView.findViewById(R.id.function_sw);
        TextView functionContentTv = holder.itemView.findViewById(R.id.function_content_tv);
        TextView messageNumTv = holder.itemView.findViewById(R.id.message_num_tv);

        // Applied on every bind, so a textSize read from config takes effect on all rows created
        // after construction.
        functionNameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        String inner_page_id = dataBean.getInner_page_id();
        // Both optional views are hidden first because recycled rows may still show them from an
        // earlier entry; the branches below turn them back on only where they apply.
        switchCompat.setVisibility(View.GONE);
        functionContentTv.setVisibility(View.GONE);
        // Entry "10" (clear cache) shows the current cache size as its content text instead of a
        // switch.
        if (inner_page_id.equals("10")) {
            functionContentTv.setVisibility(View.VISIBLE);
            try {
                // If getTotalCacheSize throws, the exception is printed and the content text keeps
                // whatever it held before.
                functionContentTv.setText(TMCacheManager.getTotalCacheSize(context));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (dataBean.isIs_switch()) {
                switchCompat.setVisibility(View.VISIBLE);
                setSwitchColor(context, switchCompat);
                // The listener is attached before setChecked below, so restoring a stored state
                // that differs from the switch's current checked state also runs this listener,
                // including the preference save and push-vendor calls.
                switchCompat.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    // "11" controls push, "12" the Wi-Fi-only loading preference and "13" list
                    // video autoplay; other switch entries toggle without saving anything.
                    if (inner_page_id.equals("11")) {
                        if (isChecked) {
                            // When system notifications are off, the dialog is shown but the
                            // preference and vendor calls below still run straight away;
                            // cancelling the dialog unchecks the switch, which runs this listener
                            // again with isChecked false and turns push back off.
                            if (!AndroidUtils.isNotificationEnabled(context)) {
                                new RequestNoticeDialog(context, new RequestNoticeDialog.CallBack() {
                                    @Override
                                    public void callBack() {

                                    }

                                    @Override
                                    public void callCancel() {
                                        switchCompat.setChecked(false);
                                    }
                                }).show();
                            }
                            // Saved before the vendor call so the preference reflects the user's
                            // choice even where no vendor branch matches or the vendor call
                            // finishes later.
                            TMSharedPUtil.saveTMPush(context, isChecked);
                            if (AndroidUtil.isVivo()) {
                                // vivo reports the result asynchronously; the callback overwrites
                                // the just-saved preference with the actual outcome, so a failed
                                // enable stores false.
                                PushClient.getInstance(context).turnOnPush(new IPushActionListener() {
                                    @SuppressLint("LongLogTag")
                                    @Override
                                    public void onStateChanged(int state) {
                                        // A state of 0 is taken as success here; any other value
                                        // is logged with the state code and the preference is
                                        // reverted.
                                        if (state == 0) {
                                            TMLog.d(TAG, "vivo推送已开启");
                                            TMSharedPUtil.saveTMPush(context, true);
                                        } else {
                                            TMLog.e(TAG, "vivo推送开启失败：" + state);
                                            TMSharedPUtil.saveTMPush(context, false);
                                        }
                                    }
                                });
                            } else if (AndroidUtil.isOppo()) {
                                // The vendor checks are tried in order and only the first match is
                                // called; on devices matching none of them only the preference is
                                // changed.
                                HeytapPushManager.resumePush();
                            } else if (AndroidUtil.isHuawei()) {
                                HmsMessaging.getInstance(context).turnOnPush();
                            } else if (AndroidUtil.isXiaomi()) {
                                MiPushClient.enablePush(context);
                            } else if (AndroidUtil.isMeizu()) {
                                PushManager.register(context);
                            }
                        } else {
                            // Mirrors the enable branch: the preference is saved first, then the
                            // matching vendor is told to stop delivering push.
                            TMSharedPUtil.saveTMPush(context, isChecked);
                            if (AndroidUtil.isVivo()) {
                                PushClient.getInstance(context).turnOffPush(new IPushActionListener() {
                                    @SuppressLint("LongLogTag")
                                    @Override
                                    public void onStateChanged(int state) {
                                        if (state == 0) {
                                            TMLog.d(TAG, "vivo推送已关闭");
                                            TMSharedPUtil.saveTMPush(context, false);
                                        } else {
                                            TMLog.e(TAG, "vivo推送关闭失败：" + state);
                                            // A failed vivo disable stores true, since push is
                                            // still on.
                                            TMSharedPUtil.saveTMPush(context, true);
                                        }
                                    }
                                });
                            } else if (AndroidUtil.isOppo()) {
                                HeytapPushManager.pausePush();
                            } else if (AndroidUtil.isHuawei()) {
                                HmsMessaging.getInstance(context).turnOffPush();
                            } else if (AndroidUtil.isXiaomi()) {
                                MiPushClient.disablePush(context);
                            } else if (AndroidUtil.isMeizu()) {
                                PushManager.unRegister(context);
                            }
                        }
                    } else if (inner_page_id.equals("12")) {
                        TMSharedPUtil.saveTMOnlyWiFiLoad(context, isChecked);
                    } else if (inner_page_id.equals("13")) {
                        TMSharedPUtil.saveTMListVideoAutoPlay(context, isChecked);
                    }
                });
                // Restores the switch from preferences in the "tm_sp" store; each key defaults to
                // true when nothing has been saved yet.
                switch (inner_page_id) {
                    case "11":
                        // 推送是否开启
                        switchCompat.setChecked(TMSharedP.getBoolean(context, "tm_sp", "tm_push", true) && AndroidUtils.isNotificationEnabled(context));
                        break;
                    case "12":
                        // 仅在WiFi下载信息是否开启
                        switchCompat.setChecked(TMSharedP.getBoolean(context, "tm_sp", "tm_only_wifi_load", true));
                        break;
                    case "13":
                        // 列表中下载视频自动播放开关是否开启
                        switchCompat.setChecked(TMSharedP.getBoolean(context, "tm_sp", "list_video_auto_play", true));
                        break;
                }
            } else {
                // Entries without a switch (and not "10") show the go-more arrow to signal that
                // tapping opens something.
                holder.itemView.findViewById(R.id.iv_go_more).setVisibility(View.VISIBLE);
            }
        }

        // 加载子标签图标
        if (TextUtils.isEmpty(dataBean.getImg_src())) {
            // An empty img_src hides the icon; otherwise Glide loads the URL after
            // UrlUtil.formatUrl.
            imageIconIv.setVisibility(View.GONE);
        } else {
            Glide.with(imageIconIv)
                    .load(UrlUtil.formatUrl(dataBean.getImg_src()))
                    .into(imageIconIv);
        }
        // 显示文字标题
        functionNameTv.setText(dataBean.getText());
        // 显示消息标签
        if ("7".equals(dataBean.getInner_page_id()) && MessageUtil.getInstance().messageNum != 0) {
            messageNumTv.setVisibility(View.VISIBLE);
            messageNumTv.setText(MessageUtil.getInstance().getShowNum(MessageUtil.getInstance().messageNum));
        } else {
            messageNumTv.setVisibility(View.GONE);
        }

        // 点击跳转
        setListener(context, holder.itemView, dataBean);
    }


    /**
     * Grid binder for both grid styles: icon, title, the same message badge rule as the list
     * binder, and the click handler; it has no switch or content text.
     */
    private void bindFunctionChildGridStyle1Holder(FunctionChildViewHolder holder, NewFunctionBean.DataBean dataBean) {
        ImageView imageIconIv = holder.itemView.findViewById(R.id.function_icon_iv);
        TextView functionNameTv = holder.itemView.findViewById(R.id.function_name_tv);
        TextView messageNumTv = holder.itemView.findViewById(R.id.message_num_tv);

        // Unlike the list binder, the icon is loaded even when img_src is empty, and its
        // visibility is never changed.
        Glide.with(imageIconIv)
                .load(UrlUtil.formatUrl(dataBean.getImg_src()))
                .into(imageIconIv);
        functionNameTv.setText(dataBean.getText());
        if ("7".equals(dataBean.getInner_page_id()) && MessageUtil.getInstance().messageNum != 0) {
            messageNumTv.setVisibility(View.VISIBLE);
            messageNumTv.setText(MessageUtil.getInstance().getShowNum(MessageUtil.getInstance().messageNum));
        } else {
            messageNumTv.setVisibility(View.GONE);
        }
        functionNameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        setListener(context, holder.itemView, dataBean);
    }

    /**
     * Short banners show only an image from img_src; the entry's text is not displayed.
     */
    private void bindFunctionChildShortBannerHolder(FunctionChildViewHolder holder, NewFunctionBean.DataBean dataBean) {
        ImageView shortBannerIv = holder.itemView.findViewById(R.id.short_banner_iv);
        Glide.with(shortBannerIv)
                .load(UrlUtil.formatUrl(dataBean.getImg_src()))
                .into(shortBannerIv);
        setListener(context, holder.itemView, dataBean);
    }

    /**
     * Same as the short-banner binder but looks up long_banner_iv in the long-banner layout.
     */
    private void bindFunctionChildLongBannerHolder(FunctionChildViewHolder holder, NewFunctionBean.DataBean dataBean) {
        ImageView shortBannerIv = holder.itemView.findViewById(R.id.long_banner_iv);
        Glide.with(shortBannerIv)
                .load(UrlUtil.formatUrl(dataBean.getImg_src()))
                .into(shortBannerIv);
        setListener(context, holder.itemView, dataBean);
    }


    /**
     * Holds only the item view; binders find child views by id on each bind.
     */
    static class FunctionChildViewHolder extends RecyclerView.ViewHolder {

        public FunctionChildViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 设置选择或未选择时，开关背景的颜色
     *
     * @param context       上下文
     * @param switchCompat  SwitchCompat 组件
     */
    private void setSwitchColor(Context context, SwitchCompat switchCompat) {
        // Color.parseColor throws IllegalArgumentException if the stored theme color string is not
        // a color it can parse, and nothing here catches it.
        int colorPrimary = Color.parseColor(TMSharedPUtil.getTMThemeColor(context));
        // 设置开关上的小圆点的背景色，已选中状态下 当前主题色，未选中 浅灰色
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked},
                new int[]{}
        };
        int[] colors = new int[]{
                colorPrimary, // 选中状态下的颜色
                0xFFF1F1F1  // 未选中状态下的颜色
        };
        ColorStateList colorStateList = new ColorStateList(states, colors);
        // Thumb: theme color when checked, light gray 0xFFF1F1F1 otherwise.
        DrawableCompat.setTintList(switchCompat.getThumbDrawable(), colorStateList);

        // 设置开关背景的颜色，已选中 主题色调整透明度 未选中 半透明灰色
        int halfColorPrimary = (colorPrimary > 0x4D000000) ? (colorPrimary - 0x4D000000) : (colorPrimary + 0x4D000000);
        int[][] states2 = new int[][]{
                new int[]{android.R.attr.state_checked},
                new int[]{}
        };

        int[] colors2 = new int[]{
                halfColorPrimary, // 选中状态下的颜色
                0x4D2F2F2F  // 未选中状态下的颜色
        };
        ColorStateList colorStateList2 = new ColorStateList(states2, colors2);
        // Track: the lowered-alpha theme color when checked, translucent dark gray 0x4D2F2F2F
        // otherwise.
        DrawableCompat.setTintList(switchCompat.getTrackDrawable(), colorStateList2);
    }

    /**
     * 设置菜单点击事件
     * @param context 上下文
     * @param dataBean1 菜单属性
     */
    @SuppressLint("CheckResult")
    private void setListener(Context context, View itemView, NewFunctionBean.DataBean dataBean1) {
        // inner_page_id and jump_type must both be non-null, since equals is called on each
        // directly.
        String inner_page_id = dataBean1.getInner_page_id();
        String jump_type = dataBean1.getJump_type();
        boolean needLogin = false;
        // Collection ("1"), history ("2"), share ("4"), sign-in ("5") and messages ("7") require
        // login; the check applies whatever the jump_type, as long as it is not "0".
        if (inner_page_id.equals("1") || inner_page_id.equals("2")
                || inner_page_id.equals("4") || inner_page_id.equals("5")
                || inner_page_id.equals("7")) {
            needLogin = true;
        }
        // With jump_type "0" no click subscription is made, so the row does not react to taps.
        if (jump_type.equals("0")) {
            // 0 无跳转
            return;
        }
        boolean finalNeedLogin = needLogin;
        // throttleFirst passes the first click and drops any further clicks within one second, so
        // a quick double tap opens a page only once.
        RxView.clicks(itemView).throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    // 判断是否需要登录
                    if (finalNeedLogin && !isLogin(context)) {
                        login(context);
                        return;
                    }
                    // 判断跳转方式
                    if (dataBean1.getJump_type().equals("2")) {// 本地原生
                        goToNativeComponent(context, dataBean1);
                    } else if (dataBean1.getJump_type().equals("3")) {//外链
                        goToExternalLink(context, dataBean1.getJump_url());
                    } else {
                        // 处理原生页相关跳转
                        switch (inner_page_id) {
                            case "1":// 我的收藏
                                goToUserCollectionActivity(context);
                                break;
                            case "2":// 浏览记录
                                goToPcUserHistoryActivity(context);
                                break;
                            // Invite is not in the login list; it checks the token itself and
                            // shows LoginDialog instead of opening the login page.
                            case "3":// 邀请
                                // 判断是否登录
                                if (TextUtils.isEmpty(TMSharedPUtil.getTMToken(context))) {
                                    // 进行弹窗提示登录/注册
                                    new LoginDialog(context).show();
                                } else {
                                    // 没有邀请标题时先请求配置获取，否则直接进入
                                    if (TextUtils.isEmpty(inviteTitle)) {
                                        getInviteTitle(context);
                                    } else {
                                        goToInviteActivity(context);
                                    }
                                }
                                break;
                            case "4":// 分享
                                goToShareApp(context);
                                break;
                            case "5":// 会员签到
                                goToMemberSignIn(context);
                                break;
                            case "6":// 设置
                                goToSystemSettings(context);
                                break;
                            case "7":// 消息
                                goToPcWeiduNewActivity(context);
                                break;
                            case "8":// 关于
                                getShowAndroid(context);
                                break;
                            case "9":// 意见反馈
                                goToPcFeedInfoActivity(context);
                                break;
                            case "10":// 清除缓存
                                // The tapped row's view is passed on so its cache-size text can be
                                // updated in place.
                                clearCache(context, itemView);
                                break;
                        }
                    }

                });
    }

    /**
     * 判断是否登录
     * @param context 上下文
     */
    protected boolean isLogin(Context context) {

        // Logged in means a stored user exists and has a non-empty member code.
        TMUser user = TMSharedPUtil.getTMUser(context);
        return user != null && !TextUtils.isEmpty(user.getMember_code());
    }

    /**
     * 去消息列表
     */
    private void goToPcWeiduNewActivity(Context context) {
        Intent intent = new Intent(context, SelfAndSystemMessageActivity.class);
        context.startActivity(intent);
    }

    /**
     * 去登录
     */
    protected void login(Context context) {
        // 跳转到验证码登录页面
        Intent loginIntent = new Intent(context, LoginByValidateCodeActivity.class);
        context.startActivity(loginIntent);
    }

    /**
     * 客户端清除缓存
     * @param context       上下文
     * @param itemView      子布局
     */
    private void clearCache(Context context, View itemView) {
        // The tapped row is updated directly, then the event makes every registered adapter, this
        // one included, rebind its cache row.
        TMCacheManager.clearAllCache(context);
        ToastUtils.showShortToast(context, "清除成功");
        // 清除缓存后，缓存大小要刷新
        try {
            // If this row's layout has no function_content_tv, findViewById returns null and the
            // resulting exception is caught, so the cache is still cleared and the event still
            // posted.
            TextView functionContentTv = itemView.findViewById(R.id.function_content_tv);
            functionContentTv.setText(TMCacheManager.getTotalCacheSize(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventBus.getDefault().post(new ClearCacheEvent());
    }

    /**
     * 关于
     */
    private void goToPcAboutActivity(Context context, boolean showAndroid) {
        // PcAboutActivity reads the "showAndroid" flag, which getShowAndroid derives from server
        // config.
        Intent intent = new Intent(context, PcAboutActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("showAndroid", showAndroid);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 意见反馈
     */
    public void goToPcFeedInfoActivity(Context context) {
        Intent intent = new Intent(context, PcFeedInfoActivity.class);
        context.startActivity(intent);
    }

    /**
     * 设置
     */
    public void goToSystemSettings(Context context) {
        Intent intent = new Intent(context, SystemSettingsActivity.class);
        context.startActivity(intent);
    }

    /**
     * 会员签到
     */
    public void goToMemberSignIn(Context context) {
        Intent intent = new Intent(context, MemberSignInActivity.class);
        context.startActivity(intent);
    }

    /**
     * Reached only through entry "4", which requires login, so getTMUser has returned a user by
     * the time this runs.
     */
    private void goToShareApp(Context context) {
        TMUser tmUser = TMSharedPUtil.getTMUser(context);
        TMLinkShare tmLinkShare = new TMLinkShare();
        // The title uses the nickname, falling back to the member name when the nickname is empty.
        tmLinkShare.setTitle("您的好友" + (TextUtils.isEmpty(tmUser.getMember_nickname()) ? tmUser.getMember_name() : tmUser.getMember_nickname()) + "邀您下载客户端");
        tmLinkShare.setDescription("下载体验");
        // A thumbnail is set only when a logo has been stored under "local_logo" in the
        // "local_logo" preferences file.
        SharedPreferences preferences  = context.getSharedPreferences("local_logo", Context.MODE_PRIVATE);
        String logo = preferences.getString("local_logo", "");
        if (!TextUtils.isEmpty(logo)) {
            tmLinkShare.setThumb(logo);
        }
        // The share link is the configured server base URL plus a fixed share-page path.
        tmLinkShare.setUrl(TMServerConfig.BASE_URL + "/public/html/share/index.html ");
        TMShareUtil.getInstance(context).shareLink(tmLinkShare);
    }


    private void goToInviteActivity(Context context) {
        Intent inviteMaterialIntent = new Intent(context, InviteAwardActivity.class);
        Bundle bundle = new Bundle();
        // inviteTitle may still be empty here when the config request failed or had no usable
        // value; the activity receives it either way.
        bundle.putString("inviteTitle", inviteTitle);
        inviteMaterialIntent.putExtras(bundle);
        context.startActivity(inviteMaterialIntent);
    }

    /**
     * 跳转到浏览记录
     * @param context 上下文
     */
    private void goToPcUserHistoryActivity(Context context) {
        Intent userHistoryIntent = new Intent(context, PcUserHistoryActivity.class);
        context.startActivity(userHistoryIntent);
    }

    /**
     * 跳转到我的收藏
     */
    private void goToUserCollectionActivity(Context context) {
        Intent inviteMaterialIntent = new Intent(context, UserCollectionActivity.class);
        context.startActivity(inviteMaterialIntent);
    }


    /**
     * 跳转到外链
     * @param url 外链地址
     */
    private void goToExternalLink(Context context, String url) {
        // The intent is built up front but started only when the URL does not ask for the new JS
        // page.
        Intent advActivityIntent = new Intent(context, UserCenterAdvActivity.class);

        advActivityIntent.putExtra("launchAdvertisingLinksAndroid", url);
        // The title extra is a single space.
        advActivityIntent.putExtra("launchAdvertisingTitleAndroid", " ");
        // getValueByName is case-sensitive, so both spellings of the flag are checked; either one
        // equal to "1" routes to gotoNewJS.
        String ans = getValueByName(url, "isNewJS");
        String ansIs = getValueByName(url, "isnewjs");
        if ("1".equals(ans) || "1".equals(ansIs)) {
            gotoNewJS(context, url);
        } else {
            context.startActivity(advActivityIntent);
        }
    }

    /**
     * 从url的查询参数中取出指定参数的值
     *
     * @return 参数值，没有则为空字符串
     */
    public static String getValueByName(String url, String name) {
        // Keeps everything after the first "?"; with no "?" indexOf returns -1, so the whole URL
        // is scanned as parameters.
        url = url.substring(url.indexOf("?") + 1);
        String[] param = url.split("&");
        String value = "";
        for (String aParam : param) {
            // Matching is by substring, and the first parameter containing name wins. For
            // "page?isNewJS=1&x=2" and name "isNewJS", "isNewJS=1" matches and "1" is returned;
            // with no match the result is "".
            if (aParam.contains(name)) {
                value = aParam.replace(name + "=", "");
                break;
            }
        }
        return value;
    }

    /**
     * url 带 isNewJS=1 时，用新的 js 页面打开
     *
     * @param urlStr  外链地址
     */
    private void gotoNewJS(Context context, String urlStr) {
        // Started through an implicit action built from the app's package name, so some activity
        // in the app must declare this action.
        String action = context.getPackageName() + ".find.normal";
        Intent intent = new Intent(action);

        Bundle bundle = new Bundle();
        // "url" carries the class name of the fragment to host, not a web address; the web address
        // goes into the "param" JSON as urlStr.
        bundle.putString("url", "com.quavovik.tm_new_time.entrance.frag.TmNewJsFragment");
        Gson gson = new Gson();
        JsonObject object = new JsonObject();
        object.addProperty("urlStr", urlStr);
        // A URL containing this marker also gets tmHideNavgation set to 1 in the JSON parameters.
        if (urlStr.contains("tenma02xsdwmjs_woryx")) { // 带该标记时隐藏导航栏
            object.addProperty("tmHideNavgation", 1);
        }
        bundle.putString("param", gson.toJson(object));

        bundle.putInt("type", 1);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }



    private void goToNativeComponent(Context context, NewFunctionBean.DataBean dataBean1) {

        // Opens the native module named by android_url inside FindThreeFragmentActivity, passing
        // the entry text as model_name.
        Intent menu0 = new Intent(context, FindThreeFragmentActivity.class);
        Bundle bundle0 = new Bundle();
        bundle0.putString("model_name", dataBean1.getText());
        bundle0.putString("url", dataBean1.getAndroid_url());
        List<NewFunctionBean.DataBean.ParamsBean> params = dataBean1.getParams();
        JsonObject jsonObject = new JsonObject();
        if (params != null && params.size() > 0) {
            for (NewFunctionBean.DataBean.ParamsBean param : params) {
                String key = param.getKey();
                String value = param.getValue();
                // Pairs with an empty key or value are dropped; a repeated key replaces the
                // earlier value in the JsonObject. For example, params (a,1), (b,""), (a,2) give
                // {"a":"2"}.
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    // 只有key、value都不为空的时候才能传递数据
                    jsonObject.addProperty(key, value);
                }
            }
        }
        // The parameters travel as a JSON string, "{}" when there are none.
        bundle0.putString("param", GsonUtil.gson.toJson(jsonObject));

        bundle0.putInt("type", 1);
        menu0.putExtras(bundle0);
        context.startActivity(menu0);
    }

    /**
     * 点击邀请奖励菜单栏请求接口获取邀请标题
     */
    private void getInviteTitle(Context context) {
        // The config response is expected to look like
        // {"code":200,"data":{"data":[{"key":...,"value":...}]}}; getShowAndroid parses the same
        // shape.
        TMUserAjaxModelImpl.getInstance(context).getConfigs(new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                Log.d(TAG, "getConfigs: " +  response);
                JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
                if (jsonObject != null && jsonObject.has("code")) {
                    int code = jsonObject.get("code").getAsInt();
                    if (200 == code && jsonObject.has("data")) {
                        JsonObject dataObject = jsonObject.getAsJsonObject("data");
                        if (dataObject.has("data")) {
                            JsonArray jsonArray = dataObject.getAsJsonArray("data");
                            if (jsonArray != null && jsonArray.size() > 0) {
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    JsonObject itemData = jsonArray.get(i).getAsJsonObject();
                                    // Each array item must have string "key" and "value" fields;
                                    // an item without them makes get return null and getAsString
                                    // throw.
                                    String key = itemData.get("key").getAsString();
                                    if (key.equals("inviteTitle")) {
                                        String inviteTile = itemData.get("value").getAsString();
                                        if (!TextUtils.isEmpty(inviteTile)) {
                                            // 如果 inviteTile 不为 空
                                            inviteTitle = jsonArray.get(i).getAsJsonObject().get("value").getAsString();
                                            goToInviteActivity(context);
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Any other outcome (wrong code, missing data, no usable title) falls back to
                // onError, so the invite page still opens with the current title.
                onError(null, null);
            }

            @Override
            public void onError(Object tag, Throwable throwable) {
                goToInviteActivity(context);
            }

            // A cancelled request opens nothing.
            @Override
            public void onCancel(Object tag, Throwable throwable) {

            }
        });
    }

    /**
     * 根据配置项 show_android 打开关于页
     */
    private void getShowAndroid(Context context) {
        // Decides whether the About page gets showAndroid true or false, based on the
        // "show_android" config value.
        TMUserAjaxModelImpl.getInstance(context).getConfigs(new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                Log.d(TAG, "getConfigs: " +  response);
                JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
                if (jsonObject != null && jsonObject.has("code")) {
                    int code = jsonObject.get("code").getAsInt();
                    if (200 == code && jsonObject.has("data")) {
                        JsonObject dataObject = jsonObject.getAsJsonObject("data");
                        if (dataObject.has("data")) {
                            JsonArray jsonArray = dataObject.getAsJsonArray("data");
                            if (jsonArray != null && jsonArray.size() > 0) {
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    JsonObject itemData = jsonArray.get(i).getAsJsonObject();
                                    String key = itemData.get("key").getAsString();
                                    // The first "show_android" item decides, even if its value is
                                    // empty.
                                    if (key.equals("show_android")) {
                                        String showValue = itemData.get("value").getAsString();
                                        // Only the exact value "0" hides it; an empty value or
                                        // anything else, such as "1", passes true.
                                        if (!TextUtils.isEmpty(showValue) && showValue.equals("0")) {
                                            // 配置为 0 时 showAndroid 传 false
                                            goToPcAboutActivity(context,false);
                                        } else {
                                            // 其他情况 showAndroid 传 true
                                            goToPcAboutActivity(context,true);
                                        }
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
                // A response without a usable "show_android" item is handled like a failed
                // request, opening About with true.
                onError(null, null);
            }

            @Override
            public void onError(Object o, Throwable throwable) {
                // 默认 showAndroid 为 true
                goToPcAboutActivity(context,true);
            }

            // As with the invite request, a cancelled request opens nothing.
            @Override
            public void onCancel(Object o, Throwable throwable) {

            }
        });
    }

    /**
     * 获取自定义设置的字体大小
     */
    private void getFontSize() {
        try {
            // With no stored base config the default size of 16 is kept.
            String configString = TMSharedPUtil.getTMBaseConfigString(context);
            if (TextUtils.isEmpty(configString)) {
                return;
            }
            JsonObject configData = new Gson().fromJson(configString, JsonObject.class);
            if (configData != null && configData.has("androidFont")) {
                JsonArray androidFont = configData.getAsJsonArray("androidFont");
                if (!androidFont.isJsonNull()) {
                    // Every entry named "tm_user_home_font" overwrites textSize, so the last match
                    // wins.
                    for (JsonElement font : androidFont) {
                        // Entries must have a string "name"; a non-object entry is skipped, but an
                        // object without "name" throws and ends the scan early.
                        if (font.isJsonObject() && font.getAsJsonObject().get("name").getAsString().equals("tm_user_home_font")) {
                            textSize = font.getAsJsonObject().get("fontSize").getAsInt();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure (malformed JSON, "androidFont" not an array, a missing field) is logged,
            // and textSize keeps the value it had when the exception was thrown.
            TMLog.i(TAG, "获取自定义字体大小失败");
        }
    }
}
