/*
 * Base for user-center fragments: it splits the passed function list into header and other
 * entries, fetches remote config flags and the logged-in member's profile, sign-in state, message
 * count and collection counts, and leaves rendering to subclasses through showView and
 * refreshNoticeNumber. onViewCreated reads the arguments and starts getConfig, whose flags feed
 * personalData and checkNeedBindPhone; showView runs once that request settles. Parsed results
 * land in shared singletons (MemberInfo, MemberPointSign, MessageUtil) and are announced through
 * EventBus events, some handled here. Config and member info arrive asynchronously, so the
 * bind-phone check repeats after each.
 */
package com.pelnelix.ventures.usercenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.base.TMFragment;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.log.TMLog;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.tools.encrypt.TMEncryptBean;
import com.pelnelix.ventures.usercenter.config.TMUCConstant;
import com.pelnelix.ventures.usercenter.event.MemberPointChangeEvent;
import com.pelnelix.ventures.usercenter.event.ModifyMemberSuccessEvent;
import com.pelnelix.ventures.usercenter.event.NoticeNumberChangeEvent;
import com.pelnelix.ventures.usercenter.event.RefreshNoticeNumberEvent;
import com.pelnelix.ventures.usercenter.event.RefreshPushStateEvent;
import com.pelnelix.ventures.usercenter.server.bean.MemberInfo;
import com.pelnelix.ventures.usercenter.server.bean.MemberPointSign;
import com.pelnelix.ventures.usercenter.server.bean.NewFunctionBean;
import com.pelnelix.ventures.usercenter.server.impl.TMLoginedUserAjaxModelImpl;
import com.pelnelix.ventures.usercenter.server.impl.TMUserAjaxModelImpl;
import com.pelnelix.ventures.usercenter.utils.LoginStateUtil;
import com.pelnelix.ventures.usercenter.utils.MessageUtil;
import com.pelnelix.ventures.usercenter.utils.UrlUtil;
import com.pelnelix.ventures.usercenter.view.PcUserHistoryActivity;
import com.pelnelix.ventures.usercenter.view.UserCollectionActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Subclasses supply the layout and implement showView and refreshNoticeNumber; the protected
 * helpers take the subclass's views as arguments and fill them in from stored or fetched data.
 */
public abstract class UserCenterStyleBaseFragment extends TMFragment {

    protected static final String TAG = UserCenterStyleBaseFragment.class.getSimpleName();

    /**
     * True when the latest member info has a null or empty mobile field; set only by
     * parsingMessageData and read by checkNeedBindPhone. It starts false, so a bind-phone check
     * that runs before member info first arrives does not log out.
     */
    protected boolean noPhone;

    /**
     * 展示在顶部的数据
     */
    protected List<NewFunctionBean> headerNewFunctionBeans;
    /**
     * 其他的数据
     */
    protected List<NewFunctionBean> otherNewFunctionBeans;
    /**
     * Full function list from the arguments; headerNewFunctionBeans and otherNewFunctionBeans
     * partition it by type, so each item lands in exactly one of the two.
     */
    protected List<NewFunctionBean> newFunctionBeans;

    /**
     * Set to true once onActivityCreated runs; nothing in this class resets it.
     */
    protected boolean isActivityCreated = false;
    /**
     * Flags filled from the remote config in getConfig. Each one moves only from its default
     * toward the configured value (cantEditInformation, showChannel, use_newinvite_acinfo and
     * appBindMobile to true; useInvite and is_bind_phine to false), so a later config response
     * with different values does not revert them while this instance lives.
     */
    protected boolean cantEditInformation = false;
    protected boolean showChannel = false;
    protected boolean use_newinvite_acinfo = false;
    protected boolean useInvite = true;
    protected boolean appBindMobile = false;
    /**
     * Replaced only by a non-empty inviteTitle config value; otherwise it stays empty and is
     * passed as-is to PersonalDataActivity.
     */
    private String inviteTitle = "";
    /**
     * Defaults to true, so the bind-phone logout stays possible unless the config sends
     * is_bind_phine with value 0.
     */
    boolean is_bind_phine = true;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isActivityCreated = true;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The lists are recreated on every view creation, so entries from an earlier view of this
        // fragment are not carried over.
        this.newFunctionBeans = new ArrayList();
        headerNewFunctionBeans = new ArrayList();
        otherNewFunctionBeans = new ArrayList();
        Bundle bundle = getArguments();
        if (null != bundle) {
            this.newFunctionBeans.clear();
            this.otherNewFunctionBeans.clear();
            // The argument is read as a serialized List of NewFunctionBean stored under
            // USER_CENTER_FUNCTION_LIST.
            this.newFunctionBeans.addAll((List<NewFunctionBean>) bundle.getSerializable(TMUCConstant.BundleParam.USER_CENTER_FUNCTION_LIST));
            if (null != this.newFunctionBeans) {
                for (NewFunctionBean item : this.newFunctionBeans) {
                    // Items whose type is exactly "header" go to the header list and any other
                    // value goes to the others; getType must return non-null for each item.
                    if (item.getType().equals("header")) {
                        headerNewFunctionBeans.add(item);
                    } else {
                        otherNewFunctionBeans.add(item);
                    }
                }
            }
            // The config request starts only when arguments exist; without them showView is not
            // triggered from this path.
            getConfig();
        }
    }

    /**
     * 是否登录
     *
     * @return true 表示已经登录 false 表示没有登录
     */
    protected boolean isLogin() {
        // Logged in means a stored user with a non-empty member code; a stored user whose code is
        // empty counts as logged out.
        TMUser tmUser = TMSharedPUtil.getTMUser(getActivity());
        return null != tmUser && !TextUtils.isEmpty(tmUser.getMember_code());
    }

    /**
     * 跳转到我的足迹
     */
    protected void goToPcUserHistoryActivity() {
        Intent intent = new Intent(getActivity(), PcUserHistoryActivity.class);
        startActivity(intent);
    }

    /**
     * 跳转到我的收藏
     */
    protected void goToUserCollectionActivity() {
        Intent intent = new Intent(getActivity(), UserCollectionActivity.class);
        startActivity(intent);
    }

    /**
     * 到登录页面
     */
    protected void login() {
        startActivity(new Intent(getActivity(), LoginByValidateCodeActivity.class));
    }

    /**
     * 个人资料
     */
    protected void personalData() {
        Intent intent = new Intent(getActivity(), PersonalDataActivity.class);
        Bundle bundle = new Bundle();
        // The extra named "editInformation" carries cantEditInformation, so true means editing is
        // blocked. showNewInvite needs both flags: use_newinvite_acinfo set by a value of 1
        // together with useInvite turned off by 0 gives false.
        bundle.putBoolean("editInformation", cantEditInformation);
        bundle.putBoolean("showChannel", showChannel);
        bundle.putBoolean("showNewInvite", use_newinvite_acinfo && useInvite);
        bundle.putString("inviteTitle", inviteTitle);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 获取我的收藏和足迹数量
     *
     * @param tvCollection
     * @param tvFootPrint
     */
    protected void requestCollectionAndHistory(TextView tvCollection, TextView tvFootPrint) {
        TMUser tmUser = TMSharedPUtil.getTMUser(getActivity());
        if (null != tmUser) {
            TMEncryptBean tmEncryptBean = new TMEncryptBean();
            // The counts come back asynchronously and nothing is requested when no user is stored.
            TMLoginedUserAjaxModelImpl.getInstance(getActivity(), tmEncryptBean.getEncryptHeader()).getStarAndFoot(tmUser.getMember_code(), new RxStringCallback() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onNext(Object tag, String response) {
                    Log.d(TAG, "onNext: " + response);
                    Gson gson = new Gson();
                    JsonObject jsonObject = gson.fromJson(response, JsonObject.class);
                    // Only the presence of code is checked, not its value; any response whose data
                    // object carries both starNum and footprintNum updates the two views.
                    if (null != jsonObject && jsonObject.has("code") && jsonObject.has("data")) {
                        JsonObject dataObject = jsonObject.get("data").getAsJsonObject();
                        if (dataObject.has("starNum") && dataObject.has("footprintNum")) {
                            tvCollection.setText(dataObject.get("starNum").getAsString());
                            tvFootPrint.setText(dataObject.get("footprintNum").getAsString());
                        }
                    }
                }

                // Errors and cancellations leave the previous count text in place.
                @Override
                public void onError(Object tag, Throwable e) {

                }

                @Override
                public void onCancel(Object tag, Throwable cause) {

                }
            });
        }
    }

    /**
     * 积分签到请求网络
     *
     * @param txtSign
     */
    protected void requestMemberPointSign(TextView txtSign) {
        TMEncryptBean tmEncryptBean = new TMEncryptBean();
        // Uses the stored user's member code; the parsed result goes into the MemberPointSign
        // singleton before refreshSignIn reads it back.
        TMLoginedUserAjaxModelImpl.getInstance(getActivity(), tmEncryptBean.getEncryptHeader()).getMemberPointSign(TMSharedPUtil.getTMUser(getActivity()).getMember_code(), new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                Log.d(TAG, "onNext: " + response);
                Gson gson = new Gson();
                JsonObject jsonObject = gson.fromJson(response, JsonObject.class);
                // Only a code of 200 with a data object updates the singleton; every other
                // response leaves the sign text as it was.
                if (null != jsonObject && jsonObject.has("code") && 200 == jsonObject.get("code").getAsInt()){
                    if (jsonObject.has("data")){
                        JsonObject dataObject = jsonObject.getAsJsonObject("data");
                        //客户端解析
                        MemberPointSign.getMemberPointSign().setMessage(dataObject);
                        refreshSignIn(txtSign);
                    }
                }
            }

            @Override
            public void onError(Object tag, Throwable e) {

            }

            @Override
            public void onCancel(Object tag, Throwable cause) {

            }
        });
    }

    /**
     * 刷新显示签到还是已签到
     *
     * @param txtSign
     */
    @SuppressLint("SetTextI18n")
    private void refreshSignIn(TextView txtSign) {
        // The text depends only on the singleton's state as last parsed by setMessage:
        // isTodayIsSign true gives the not-yet-signed prompt, false gives the streak, so a
        // getSignNum of 5 shows 已连续签到5天.
        MemberPointSign memberPointSign = MemberPointSign.getMemberPointSign();
        if (memberPointSign.isTodayIsSign()) {
            //体签到，签到两个字
            txtSign.setText("今天还没签到哦");
        } else {
            //已签到
            txtSign.setText("已连续签到" + memberPointSign.getSignNum() + "天");
        }
    }

    /**
     * 显示用户信息
     */
    protected void showMemberInfo(final TextView txtSign, final TextView txtName, final ImageView imgHead) {
        // Same as the four-argument form with no completion callback.
        showMemberInfo(txtSign, txtName, imgHead, null);
    }

    /**
     * 显示用户信息
     */
    protected void showMemberInfo(final TextView txtSign, final TextView txtName, final ImageView imgHead, final RefreshUserListener refreshUserListener) {
        // 从本地获取
        TMUser tmUser = TMSharedPUtil.getTMUser(Objects.requireNonNull(getActivity()));
        // The sign text starts hidden and is shown only on the logged-in path.
        txtSign.setVisibility(View.GONE);
        // Same logged-out test as isLogin: no stored user or an empty member code shows the
        // default avatar and the register/login label, and no requests are made.
        if (null == tmUser || TextUtils.isEmpty(tmUser.getMember_code())) {
            imgHead.setImageResource(R.drawable.ic_user_center_default_avatar_style_1);//默认头像
            txtName.setText("注册/登录");
        } else {
            txtSign.setVisibility(View.VISIBLE);
            // The nickname is preferred; an empty nickname falls back to member_name.
            txtName.setText(TextUtils.isEmpty(tmUser.getMember_nickname()) ? tmUser.getMember_name() : tmUser.getMember_nickname());
            // The default avatar covers both the loading state and a failed load.
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.ic_user_center_default_avatar_style_1)//默认头像
                    .error(R.drawable.ic_user_center_default_avatar_style_1);
            Glide.with(getActivity()).load(UrlUtil.formatUrl(tmUser.getHead_pic())).apply(options).into(imgHead);
            // Three independent requests start here and may complete in any order: sign-in state,
            // message count and fresh member info.
            requestMemberPointSign(txtSign);
            requestPersonAndSystemNotice();
            //拉取最新数据
            TMEncryptBean tmEncryptBean = new TMEncryptBean();
            TMLoginedUserAjaxModelImpl.getInstance(getActivity(), tmEncryptBean.getEncryptHeader()).getMemberInfoNew(tmUser.getMember_code(), new RxStringCallback() {
                @Override
                public void onNext(Object tag, String response) {
                    Log.d(TAG, "onNext: " + response);
                    Gson gson = new Gson();
                    JsonObject jsonObject = gson.fromJson(response, JsonObject.class);
                    if (null != jsonObject && jsonObject.has("code")) {
                        // parsingMessageData runs before the listener, so on a 200 response the
                        // callback sees MemberInfo already updated; on 501 or any other code the
                        // callback still runs.
                        parsingMessageData(jsonObject);
                        if (null != refreshUserListener) {
                            refreshUserListener.refreshCallback();
                        }
                    } else {
                        // A response without a code gets the same toast as a network failure.
                        Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onError(Object tag, Throwable e) {
                    Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onCancel(Object tag, Throwable cause) {

                }
            });
        }
    }

    /**
     * 解析最新的会员信息数据
     */
    protected void parsingMessageData(JsonObject jsonObject) {
        // The caller must ensure code exists. A code of 200 updates member data, 501 clears the
        // stored user, and anything else shows the server's msg text.
        int code = jsonObject.get("code").getAsInt();
        if (200 == code) {//返回数据成功
            if (jsonObject.has("data")) {
                JsonObject dataObject = jsonObject.getAsJsonObject("data");
                //更新用户新的信息
                MemberInfo.getInstance().parsingMessage(dataObject);
                if (null != dataObject) {
                    // A JSON null or empty mobile marks the account as lacking a phone and may log
                    // out through checkNeedBindPhone.
                    if (dataObject.get("mobile").isJsonNull() || TextUtils.isEmpty(dataObject.get("mobile").getAsString())) {
                        noPhone = true;
                        checkNeedBindPhone();
                    } else {
                        noPhone = false;
                    }
                }
                //通知更新积分
                EventBus.getDefault().post(new MemberPointChangeEvent());
            }
        } else if (501 == code) {
            // Clearing the stored user makes isLogin return false; ModifyMemberSuccessEvent tells
            // other screens the member changed.
            Toast.makeText(getActivity(), "用户信息过期，请重新登录", Toast.LENGTH_LONG).show();
            TMSharedPUtil.clearTMUser(Objects.requireNonNull(getActivity()));
            EventBus.getDefault().post(new ModifyMemberSuccessEvent());
        } else {
            Toast.makeText(getActivity(), jsonObject.get("msg").getAsString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Logs out only when all four hold: no phone, is_bind_phine not turned off, appBindMobile
     * turned on, and LoginStateUtil reporting NO. It is called after both member info and config
     * because either may arrive last: if config comes first noPhone is still false, and if member
     * info comes first appBindMobile is still false, so the second arrival sees both.
     */
    private void checkNeedBindPhone() {
        if (noPhone && is_bind_phine && appBindMobile && LoginStateUtil.getInstance().getCurrentState() == LoginStateUtil.IS_LOGIN_STATE.NO)
            logout();
    }

    /**
     * Same clearing and event as the 501 path in parsingMessageData.
     */
    private void logout() {
        TMSharedPUtil.clearTMUser(getActivity());
        EventBus.getDefault().post(new ModifyMemberSuccessEvent());
    }

    /**
     * 请求个人和系统消息数量
     */
    private void requestPersonAndSystemNotice() {
        // Skips the request when the fragment has no activity.
        if (getActivity() != null) {
            TMUser tmUser = TMSharedPUtil.getTMUser(getActivity());
            // Uses the member id rather than the member code, and the getInstance form without the
            // encrypt header that the other member requests pass.
            TMLoginedUserAjaxModelImpl.getInstance(getActivity()).getMessageCount(tmUser.getMember_id(), new RxStringCallback() {
                @Override
                public void onNext(Object tag, String response) {
                    Log.d(TAG, "getMessageCount: " + response);
                    JsonObject jsonObject = GsonUtil.gson.fromJson(response, JsonObject.class);
                    if (null != jsonObject && jsonObject.has("code") && 200 == jsonObject.get("code").getAsInt()) {
                        JsonObject data = jsonObject.get("data").getAsJsonObject();
                        if (data.has("total")){
                            int total = data.get("total").getAsInt();
                            // The total is stored in the shared MessageUtil before the event is
                            // posted, so refreshNoticeNumber implementations can read it; a
                            // response without total leaves the old count.
                            MessageUtil.getInstance().messageNum = total;
                            EventBus.getDefault().post(new RefreshNoticeNumberEvent());
                        }
                    }
                }

                @Override
                public void onError(Object tag, Throwable e) {

                }

                @Override
                public void onCancel(Object tag, Throwable cause) {

                }
            });
        }
    }

    private void getConfig() {
        // Expected shape: a code, then data.data as an array of key/value objects. Every coded or
        // failed path ends in showView: success after the loop, and a non-200 or missing code
        // through onError.
        TMUserAjaxModelImpl.getInstance(getActivity()).getConfigs(new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                Log.d(TAG, "getConfigs: " + response);
                Gson gson = new Gson();
                JsonObject jsonObject = gson.fromJson(response, JsonObject.class);
                if (null != jsonObject && jsonObject.has("code")) {
                    if (200 == jsonObject.get("code").getAsInt()) {
                        if (jsonObject.has("data")) {
                            JsonObject jsonObject_data = jsonObject.getAsJsonObject("data");
                            if (jsonObject_data.has("data")) {
                                JsonArray jsonArray = jsonObject_data.getAsJsonArray("data");
                                if (null != jsonArray && jsonArray.size() > 0) {
                                    for (int i = 0; i < jsonArray.size(); i++) {
                                        // Example: an entry with key editInformation and value 0
                                        // sets cantEditInformation to true; any other value leaves
                                        // it unchanged.
                                        if (jsonArray.get(i).getAsJsonObject().get("key").getAsString().equals("editInformation") && jsonArray.get(i).getAsJsonObject().get("value").getAsString().equals("0")) {
                                            cantEditInformation = true;
                                        }
                                        // useoldinvite
                                        if (jsonArray.get(i).getAsJsonObject().get("key").getAsString().equals("useoldinvite")) {
                                            // Each entry must have string key and value fields;
                                            // for these invite keys an empty value is skipped.
                                            if (!TextUtils.isEmpty(jsonArray.get(i).getAsJsonObject().get("value").getAsString())) {
                                                if (jsonArray.get(i).getAsJsonObject().get("value").getAsString().equals("1")) {
                                                    showChannel = true;
                                                }
                                            }
                                        }

                                        if (jsonArray.get(i).getAsJsonObject().get("key").getAsString().equals("useInvite")) {
                                            if (!TextUtils.isEmpty(jsonArray.get(i).getAsJsonObject().get("value").getAsString())) {
                                                if (jsonArray.get(i).getAsJsonObject().get("value").getAsString().equals("0")) {
                                                    useInvite = false;
                                                }
                                            }
                                        }

                                        if (jsonArray.get(i).getAsJsonObject().get("key").getAsString().equals("use_newinvite_acinfo")) {
                                            if (!TextUtils.isEmpty(jsonArray.get(i).getAsJsonObject().get("value").getAsString())) {
                                                if (jsonArray.get(i).getAsJsonObject().get("value").getAsString().equals("1")) {
                                                    use_newinvite_acinfo = true;
                                                }
                                            }
                                        }

                                        // appBindMobile
                                        if (jsonArray.get(i).getAsJsonObject().get("key").getAsString().equals("appBindMobile") && jsonArray.get(i).getAsJsonObject().get("value").getAsString().equals("1")) {
                                            appBindMobile = true;
                                        }
                                        //是否必须绑定手机号
                                        if (jsonArray.get(i).getAsJsonObject().get("key").getAsString().equals("is_bind_phine") && jsonArray.get(i).getAsJsonObject().get("value").getAsString().equals("0")) {
                                            is_bind_phine = false;
                                        }

                                        //邀请标题
                                        if (jsonArray.get(i).getAsJsonObject().get("key").getAsString().equals("inviteTitle") && !TextUtils.isEmpty(jsonArray.get(i).getAsJsonObject().get("value").getAsString())) {
                                            inviteTitle = jsonArray.get(i).getAsJsonObject().get("value").getAsString();
                                        }
                                    }
                                    // after the loop, so the check sees every entry's flags
                                    checkNeedBindPhone();
                                }
                            }
                        }
                        // Runs even when data or its array is missing or empty, as long as the
                        // code is 200.
                        showView();
                    } else {
                        // Non-200 and missing code both reuse onError, so the view is still shown
                        // with whatever flags are current.
                        onError(null, null);
                    }
                } else {
                    onError(null, null);
                }
            }

            @Override
            public void onError(Object tag, Throwable e) {
                // A failed request still renders, with the defaults or any flags set earlier.
                showView();
            }

            @Override
            public void onCancel(Object tag, Throwable cause) {

            }
        });
    }

    /**
     * Implemented by subclasses to render; called after the config request settles, on
     * RefreshPushStateEvent, and on a result for request code 291.
     */
    abstract void showView();

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Called when RefreshNoticeNumberEvent is delivered, after requestPersonAndSystemNotice has
     * updated MessageUtil.messageNum.
     */
    abstract void refreshNoticeNumber();

    /**
     * These EventBus handlers run on the main thread, so they can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshPushStateEvent(RefreshPushStateEvent refreshPushStateEvent) {
        TMLog.i(TAG, "refreshPushStateEvent: ");
        showView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshNoticeNumberEvent(RefreshNoticeNumberEvent refreshNoticeNumberEvent) {
        TMLog.i(TAG, "refreshNoticeNumberEvent: ");
        refreshNoticeNumber();
    }

    /**
     * A NoticeNumberChangeEvent triggers a fresh count request, which posts
     * RefreshNoticeNumberEvent on success, so this handler chains into refreshNoticeNumberEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void noticeNumberChangeEvent(NoticeNumberChangeEvent noticeNumberChangeEvent) {
        TMLog.i(TAG, "noticeNumberChangeEvent: ");
        requestPersonAndSystemNotice();//请求网络
    }

    /**
     * Only request code 291 re-renders; other results get no handling here beyond the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 291) {
            showView();
        }
    }

    /**
     * Optional hook passed to showMemberInfo; refreshCallback runs after a member-info response
     * that has a code has been parsed.
     */
    public interface RefreshUserListener {
        void refreshCallback();
    }
}
