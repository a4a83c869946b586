/*
 * Shows the style-1 user-center header and function list. It binds its views, sets throttled click
 * listeners on the login button, the avatar and the sign button, and registers on EventBus so each
 * ModifyMemberSuccessEvent refreshes member info. showView uses the first header entry for the
 * background image and a four-column grid, lists the other entries below, and then shows member
 * info. refreshNoticeNumber rebuilds the same adapters without touching member info. EventBus
 * registration is made in onViewCreated and removed in onDestroyView, so it follows the view's
 * lifecycle.
 */
package com.pelnelix.ventures.usercenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

public class UserCenterStyle1Fragment extends UserCenterStyleBaseFragment {

    private ImageView ucBackgroundIv;
    private RecyclerView functionRv;
    private RecyclerView headerFunctionRv;
    private TextView signTv;
    private TextView loginBtn;
    private ImageView avatarIv;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_center_style_1, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Registering here pairs with the unregister in onDestroyView, so events reach this page
        // only while its view exists.
        EventBus.getDefault().register(this);
        initView(view);
        // The login button and avatar pass needLogin false because their handler chooses between
        // login and personal data itself; the sign button needs the user to be logged in first.
        setListener(loginBtn, false);
        setListener(avatarIv, false);
        setListener(view.findViewById(R.id.sign_btn), true);
        // The views are bound before super.onViewCreated runs, so the fields read by showView and
        // showMemberInfo are already set at that point.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    void showView() {
        // Only the first header entry is used. With no header entries, the background and header
        // grid are left as the layout has them, and the lower list is still built.
        if (!headerNewFunctionBeans.isEmpty()) {
            NewFunctionBean newFunctionBean = headerNewFunctionBeans.get(0);
            RequestOptions options = new RequestOptions()
                    .error(R.drawable.bg_user_center_style_1)
                    .placeholder(R.drawable.bg_user_center_style_1);
            // requireNonNull throws if the fragment has no context. The style-1 background is
            // shown while the image loads and also if it fails.
            Glide.with(Objects.requireNonNull(getContext())).load(UrlUtil.formatUrl(newFunctionBean.getImg_src())).apply(options).into(ucBackgroundIv);
            NewFunctionChildAdapter newFunctionChildAdapter = new NewFunctionChildAdapter(getContext(), this, newFunctionBean.getData(), 21);
            // Four columns, so for example 6 header items take two rows, of 4 and 2.
            headerFunctionRv.setLayoutManager(new GridLayoutManager(getContext(), 4));
            // Nested scrolling is off so the grid does not scroll by itself inside the page.
            headerFunctionRv.setNestedScrollingEnabled(false);
            headerFunctionRv.setAdapter(newFunctionChildAdapter);
        }
        NewFunctionAdapter newFunctionAdapter = new NewFunctionAdapter(getContext(), this, otherNewFunctionBeans, 1);
        functionRv.setLayoutManager(new LinearLayoutManager(getContext()));
        functionRv.setNestedScrollingEnabled(false);
        functionRv.setAdapter(newFunctionAdapter);
        showMemberInfo(signTv, loginBtn, avatarIv);
    }

    @Override
    void refreshNoticeNumber() {
        // New adapters are built from the current bean lists rather than notifying the old ones,
        // so any change in the lists shows up. Unlike showView, member info is not refreshed here.
        if (!headerNewFunctionBeans.isEmpty()) {
            NewFunctionBean newFunctionBean = headerNewFunctionBeans.get(0);
            RequestOptions options = new RequestOptions()
                    .error(R.drawable.bg_user_center_style_1)
                    .placeholder(R.drawable.bg_user_center_style_1);
            Glide.with(Objects.requireNonNull(getContext())).load(UrlUtil.formatUrl(newFunctionBean.getImg_src())).apply(options).into(ucBackgroundIv);
            NewFunctionChildAdapter newFunctionChildAdapter = new NewFunctionChildAdapter(getContext(), this, newFunctionBean.getData(), 21);
            headerFunctionRv.setLayoutManager(new GridLayoutManager(getContext(), 4));
            headerFunctionRv.setNestedScrollingEnabled(false);
            headerFunctionRv.setAdapter(newFunctionChildAdapter);
        }
        NewFunctionAdapter newFunctionAdapter = new NewFunctionAdapter(getContext(), this, otherNewFunctionBeans, 1);
        functionRv.setLayoutManager(new LinearLayoutManager(getContext()));
        functionRv.setNestedScrollingEnabled(false);
        functionRv.setAdapter(newFunctionAdapter);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isActivityCreated stops a visibility change that comes before the views exist from
        // reaching showMemberInfo.
        if (isVisibleToUser && isActivityCreated) {
            showMemberInfo(signTv, loginBtn, avatarIv);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering with the view stops later events from calling showMemberInfo on views that
        // are gone.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 刷新用户数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshMemberInfo(ModifyMemberSuccessEvent event) {
        // Runs on the main thread because it updates views. It fires for every
        // ModifyMemberSuccessEvent, including the one the parent posts when it becomes visible.
        showMemberInfo(signTv, loginBtn, avatarIv);
    }

    private void initView(View view) {
        ucBackgroundIv = view.findViewById(R.id.uc_background_iv);
        functionRv = view.findViewById(R.id.function_rv);
        headerFunctionRv = view.findViewById(R.id.header_function_rv);
        signTv = view.findViewById(R.id.sign_tv);
        loginBtn = view.findViewById(R.id.login_btn);
        avatarIv = view.findViewById(R.id.avatar_iv);
    }

    private void setListener(View view) {
        // The one-argument form treats the view as needing login.
        setListener(view, true);
    }

    @SuppressLint("CheckResult")
    private void setListener(View view, boolean needLogin) {
        // throttleFirst lets through the first click in each one-second window and drops the rest.
        // For example, taps at 0 s, 0.4 s and 1.2 s handle only the first and the last.
        RxView.clicks(view)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    // The login check comes first, so a view that needs login opens the login flow
                    // instead of its own action when no one is logged in.
                    if (needLogin && !isLogin()) {
                        login();
                        return;
                    }
                    // The login button and the avatar share one action: personal data when logged
                    // in, login otherwise.
                    if (view.getId() == R.id.login_btn || view.getId() == R.id.avatar_iv) {
                        if (isLogin()) {
                            personalData();
                        } else {
                            login();
                        }
                    } else if (view.getId() == R.id.sign_btn) {
                        startActivity(new Intent(getActivity(), MemberSignInActivity.class));
                    }
                });
    }
}
