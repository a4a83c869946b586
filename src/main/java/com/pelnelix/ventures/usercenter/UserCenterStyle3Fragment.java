/*
 * Builds the style-3 user-center screen. It inflates the layout, binds its widgets and attaches
 * throttled click handlers. It fills a header (title, background image and a 4-column grid menu)
 * from the first entry of headerNewFunctionBeans, and a vertical menu list from
 * otherNewFunctionBeans; both lists come from the base class. Member state is redrawn through
 * showMemberInfo when the screen becomes visible to the user or when a ModifyMemberSuccessEvent
 * arrives. The default EventBus registration made in onViewCreated is released in onDestroyView,
 * so each view creation is paired with one unregister.
 */
package com.pelnelix.ventures.usercenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jakewharton.rxbinding2.view.RxView;
import com.pelnelix.ventures.usercenter.event.ModifyMemberSuccessEvent;
import com.pelnelix.ventures.usercenter.server.bean.MemberInfo;
import com.pelnelix.ventures.usercenter.server.bean.NewFunctionBean;
import com.pelnelix.ventures.usercenter.utils.UrlUtil;
import com.pelnelix.ventures.usercenter.view.adapter.NewFunctionAdapter;
import com.pelnelix.ventures.usercenter.view.adapter.NewFunctionChildAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserCenterStyle3Fragment extends UserCenterStyleBaseFragment {

    // 背景图
    private ImageView ucBackgroundIv;
    // 功能布局
    private RecyclerView functionRv;
    // 功能布局2
    private RecyclerView headerFunctionRv;
    // 头部标题
    private TextView headerTitleTv;
    // 签到按钮
    private TextView signTv;
    // 登录按钮
    private TextView loginBtn;
    // 用户头像
    private ImageView avatarIv;
    // 我的积分
    private TextView pointsTv;
    // 我的收藏+我的浏览
    private LinearLayout collectionHistoryLl;
    // 我的收藏
    private LinearLayout collectionLl;
    /**
     * Receives the collection count written by requestCollectionAndHistory when a member is logged
     * in.
     */
    private TextView collectionTv;
    // 我的浏览
    private LinearLayout historyLl;
    /**
     * Receives the browsing-history count written by requestCollectionAndHistory when a member is
     * logged in.
     */
    private TextView historyTv;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_center_style_3, container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        initView(view);
        // The login button and avatar pass false because their own handler branches on login
        // state. The sign, collection and history entries pass true, so a logged-out user is sent
        // to login before reaching them.
        setListener(loginBtn, false);
        setListener(avatarIv, false);
        // The clickable sign button is looked up here and not kept in a field; signTv is a
        // separate widget that only shows sign text.
        setListener(view.findViewById(R.id.sign_btn), true);
        setListener(collectionLl, true);
        setListener(historyLl, true);
        // The base call runs only after every widget field is bound and every listener is
        // attached.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    void showView() {
        // Only the first header entry is used. When the list is empty, the title, background and
        // header grid keep their layout defaults, but the bottom menu and member info are still
        // set up.
        if (!headerNewFunctionBeans.isEmpty()) {
            NewFunctionBean newFunctionBean = headerNewFunctionBeans.get(0);
            // TextUtils.isEmpty is true for both null and "", so either one hides the title row.
            if (TextUtils.isEmpty(newFunctionBean.getTitle())) {
                headerTitleTv.setVisibility(View.GONE);
            } else {
                headerTitleTv.setVisibility(View.VISIBLE);
                headerTitleTv.setText(newFunctionBean.getTitle());
            }

            // 背景图
            RequestOptions options = new RequestOptions()
                    .error(R.drawable.bg_user_center_style_3)
                    .placeholder(R.drawable.bg_user_center_style_3);
            // requireNonNull throws if the fragment is not attached to a context. The bundled
            // drawable shows while the image loads and stays if the load fails.
            Glide.with(Objects.requireNonNull(getContext()))
                    .load(UrlUtil.formatUrl(newFunctionBean.getImg_src()))
                    .apply(options)
                    .into(ucBackgroundIv);

            // 头部的功能菜单
            NewFunctionChildAdapter headerAdapter = new NewFunctionChildAdapter(getContext(), this, newFunctionBean.getData(), 21);
            // Four columns per row, so for example 9 header items fill two full rows and put one
            // item on a third row.
            headerFunctionRv.setLayoutManager(new GridLayoutManager(getContext(), 4));
            // Nested scrolling is turned off so the grid moves with the enclosing scroll instead
            // of scrolling by itself; the same is done for the bottom list.
            headerFunctionRv.setNestedScrollingEnabled(false);
            headerFunctionRv.setAdapter(headerAdapter);
        }

        // 底部的功能菜单
        NewFunctionAdapter adapter = new NewFunctionAdapter(getContext(), this, otherNewFunctionBeans, 1);
        functionRv.setLayoutManager(new LinearLayoutManager(getContext()));
        functionRv.setNestedScrollingEnabled(false);
        functionRv.setAdapter(adapter);

        // 有关会员的相关信息
        showMemberInfo(signTv, loginBtn, avatarIv);
    }

    @Override
    void refreshNoticeNumber() {
        // Rebuilds the same background, header grid and bottom list as showView, but leaves the
        // header title and member info untouched. Each call creates fresh adapters and layout
        // managers.
        if (!headerNewFunctionBeans.isEmpty()) {
            NewFunctionBean newFunctionBean = headerNewFunctionBeans.get(0);

            // 背景图
            RequestOptions options = new RequestOptions()
                    .error(R.drawable.bg_user_center_style_3)
                    .placeholder(R.drawable.bg_user_center_style_3);
            Glide.with(Objects.requireNonNull(getContext()))
                    .load(UrlUtil.formatUrl(newFunctionBean.getImg_src()))
                    .apply(options)
                    .into(ucBackgroundIv);

            // 头部的功能菜单
            NewFunctionChildAdapter headerAdapter = new NewFunctionChildAdapter(getContext(), this, newFunctionBean.getData(), 21);
            headerFunctionRv.setLayoutManager(new GridLayoutManager(getContext(), 4));
            headerFunctionRv.setNestedScrollingEnabled(false);
            headerFunctionRv.setAdapter(headerAdapter);
        }

        // 底部的功能菜单
        NewFunctionAdapter adapter = new NewFunctionAdapter(getContext(), this, otherNewFunctionBeans, 1);
        functionRv.setLayoutManager(new LinearLayoutManager(getContext()));
        functionRv.setNestedScrollingEnabled(false);
        functionRv.setAdapter(adapter);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isActivityCreated guards against the hint arriving before the view exists, when the
        // widget fields are still null.
        if (isVisibleToUser && isActivityCreated) {
            showMemberInfo(signTv, loginBtn, avatarIv);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because showMemberInfo changes views and visibility.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshMemberInfo(ModifyMemberSuccessEvent event) {
        showMemberInfo(signTv, loginBtn, avatarIv);
    }

    /**
     * 初始化 View
     */
    private void initView(View view) {
        // Every lookup targets fragment_user_center_style_3, which onCreateView inflated; the
        // other methods read these fields afterwards.
        ucBackgroundIv = view.findViewById(R.id.uc_background_iv);
        functionRv = view.findViewById(R.id.function_rv);
        headerFunctionRv = view.findViewById(R.id.header_function_rv);
        headerTitleTv = view.findViewById(R.id.header_title_tv);
        pointsTv = view.findViewById(R.id.points_tv);
        collectionHistoryLl = view.findViewById(R.id.collection_history_ll);
        collectionLl = view.findViewById(R.id.collection_ll);
        historyLl = view.findViewById(R.id.history_ll);
        collectionTv = view.findViewById(R.id.collection_tv);
        historyTv = view.findViewById(R.id.history_tv);

        signTv = view.findViewById(R.id.sign_tv);
        loginBtn = view.findViewById(R.id.login_btn);
        avatarIv = view.findViewById(R.id.avatar_iv);
    }

    /**
     * The Disposable returned by subscribe is not kept, hence the CheckResult suppression.
     * throttleFirst lets through only the first click in each one-second window, so taps at 0 s,
     * 0.4 s and 1.2 s handle the first and third.
     */
    @SuppressLint("CheckResult")
    private void setListener(View view, boolean login) {
        // 处理点击逻辑
        RxView.clicks(view)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(unused -> {
                    // 是否登录
                    if (login) {
                        // For guarded views, a logged-out user is sent to login and the view's own
                        // action is skipped.
                        if (!isLogin()) {
                            login();
                            return;
                        }
                    }
                    // The login button and avatar share one action: login when logged out,
                    // otherwise open personal data.
                    if (view.getId() == R.id.login_btn || view.getId() == R.id.avatar_iv) {
                        if (!isLogin()) {
                            login();
                        } else {
                            personalData();
                        }
                    } else if (view.getId() == R.id.sign_btn) {
                        startActivity(new Intent(getActivity(), MemberSignInActivity.class));
                    } else if (view.getId() == R.id.collection_ll) {
                        goToUserCollectionActivity();
                    } else if (view.getId() == R.id.history_ll) {
                        goToPcUserHistoryActivity();
                    }
                });
    }

    /**
     * 有关会员的相关信息
     *
     * @param signTv   签到文本
     * @param loginBtn 登录文本
     * @param avatarIv 头像
     */
    @Override
    protected void showMemberInfo(TextView signTv, TextView loginBtn, ImageView avatarIv) {
        // The callback runs inside the base method's member update. When logged in, it shows
        // points from the MemberInfo singleton and requests the collection and history counts.
        // When logged out, it hides both the points and the collection/history row.
        super.showMemberInfo(signTv, loginBtn, avatarIv, () -> {
            if (isLogin()) {
                collectionHistoryLl.setVisibility(View.VISIBLE);
                pointsTv.setVisibility(View.VISIBLE);
                pointsTv.setText(String.valueOf(MemberInfo.getInstance().getPoint()));
                requestCollectionAndHistory(collectionTv, historyTv);
            } else {
                collectionHistoryLl.setVisibility(View.GONE);
                pointsTv.setVisibility(View.GONE);
            }
        });
    }
}
