/*
 * Shows the style-2 user-center header, which adds a title, a personal-data button, and a
 * collection and history row to the style-1 layout. Views are bound in onViewCreated, and
 * throttled click listeners are set on the login button, the avatar, the personal-data button, and
 * the collection and history items. EventBus registration, kept until onDestroyView, refreshes
 * member info on each ModifyMemberSuccessEvent. showView fills the header from the first header
 * entry and builds the header grid and lower list. The overridden showMemberInfo passes a callback
 * to the base version that shows or hides the logged-in views and requests the collection and
 * history counts.
 */
package com.pelnelix.ventures.usercenter;

import android.annotation.SuppressLint;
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
import com.coorchice.library.SuperTextView;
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

public class UserCenterStyle2Fragment extends UserCenterStyleBaseFragment {

    private ImageView ucBackgroundIv;
    private RecyclerView functionRv;
    private RecyclerView headerFunctionRv;
    private TextView headerTitleTv;
    private LinearLayout collectionLl;
    private LinearLayout historyLl;
    private TextView collectionTv;
    private TextView historyTv;
    private LinearLayout collectionHistoryLl;
    private SuperTextView personalDataBtn;
    private TextView signTv;
    private TextView loginBtn;
    private ImageView avatarIv;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_center_style_2, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Registration here pairs with the unregister in onDestroyView, so events only arrive
        // while the views exist.
        EventBus.getDefault().register(this);
        initView(view);
        setListener(loginBtn, false);
        setListener(avatarIv, false);
        // The personal-data, collection and history actions need a logged-in user; the login
        // button and the avatar pass false because they decide between login and personal data
        // themselves.
        setListener(personalDataBtn, true);
        setListener(collectionLl, true);
        setListener(historyLl, true);
        // The views are bound first, so the fields read by showView and showMemberInfo are set
        // before super.onViewCreated runs.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    void showView() {
        if (!headerNewFunctionBeans.isEmpty()) {
            NewFunctionBean newFunctionBean = headerNewFunctionBeans.get(0);
            // An empty or null title hides the title view rather than showing a blank line.
            if (TextUtils.isEmpty(newFunctionBean.getTitle())) {
                headerTitleTv.setVisibility(View.GONE);
            } else {
                headerTitleTv.setVisibility(View.VISIBLE);
                headerTitleTv.setText(newFunctionBean.getTitle());
            }
            // The layout's button text is replaced only when this entry is of type "header" and
            // has non-empty desc_text; otherwise the text from the layout stays.
            if (newFunctionBean.getType().equals("header") && !TextUtils.isEmpty(newFunctionBean.getDesc_text())) {
                personalDataBtn.setText(newFunctionBean.getDesc_text());
            }
            RequestOptions options = new RequestOptions()
                    .error(R.drawable.bg_user_center_style_2)
                    .placeholder(R.drawable.bg_user_center_style_2);
            // requireNonNull throws when the fragment has no context. The style-2 drawable is
            // shown while the image loads and if it fails.
            Glide.with(Objects.requireNonNull(getContext())).load(UrlUtil.formatUrl(newFunctionBean.getImg_src())).apply(options).into(ucBackgroundIv);
            NewFunctionChildAdapter newFunctionChildAdapter = new NewFunctionChildAdapter(getContext(), this, newFunctionBean.getData(), 21);
            // Four columns, so 5 header items fill one row of 4 and put 1 item on a second row.
            headerFunctionRv.setLayoutManager(new GridLayoutManager(getContext(), 4));
            headerFunctionRv.setNestedScrollingEnabled(false);
            headerFunctionRv.setAdapter(newFunctionChildAdapter);
        }
        // The lower list is built even when there is no header entry, from the entries other than
        // the header.
        NewFunctionAdapter newFunctionAdapter = new NewFunctionAdapter(getContext(), this, otherNewFunctionBeans, 1);
        functionRv.setLayoutManager(new LinearLayoutManager(getContext()));
        functionRv.setNestedScrollingEnabled(false);
        functionRv.setAdapter(newFunctionAdapter);
        showMemberInfo(signTv, loginBtn, avatarIv);
    }

    @Override
    void refreshNoticeNumber() {
        // Only the header grid, the background and the lower list are rebuilt here. The title, the
        // desc_text button label and member info are left as they were.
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
        // isActivityCreated keeps a visibility change that comes before the views exist from
        // reaching showMemberInfo, which would update the collection views.
        if (isVisibleToUser && isActivityCreated) {
            showMemberInfo(signTv, loginBtn, avatarIv);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering with the view stops events from reaching views that are gone.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 刷新用户数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshMemberInfo(ModifyMemberSuccessEvent event) {
        // Runs on the main thread because the overridden showMemberInfo changes view visibility
        // and starts the count request.
        showMemberInfo(signTv, loginBtn, avatarIv);
    }

    private void initView(View view) {
        ucBackgroundIv = view.findViewById(R.id.uc_background_iv);
        functionRv = view.findViewById(R.id.function_rv);
        headerFunctionRv = view.findViewById(R.id.header_function_rv);
        headerTitleTv = view.findViewById(R.id.header_title_tv);
        collectionLl = view.findViewById(R.id.collection_ll);
        historyLl = view.findViewById(R.id.history_ll);
        collectionTv = view.findViewById(R.id.collection_tv);
        historyTv = view.findViewById(R.id.history_tv);
        collectionHistoryLl = view.findViewById(R.id.collection_history_ll);
        personalDataBtn = view.findViewById(R.id.personal_data_btn);
        signTv = view.findViewById(R.id.sign_tv);
        loginBtn = view.findViewById(R.id.login_btn);
        avatarIv = view.findViewById(R.id.avatar_iv);
    }

    private void setListener(View view) {
        setListener(view, true);
    }

    @SuppressLint("CheckResult")
    private void setListener(View view, boolean needLogin) {
        // Only the first click in each one-second window is handled, so a quick double tap opens
        // one screen, not two.
        RxView.clicks(view)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    // This check runs first, so the personal-data, collection and history actions
                    // below only run for a logged-in user; otherwise login opens.
                    if (needLogin && !isLogin()) {
                        login();
                        return;
                    }
                    // The login button and the avatar need no login first, so they check login
                    // state themselves: personal data when logged in, login otherwise.
                    if (view.getId() == R.id.login_btn || view.getId() == R.id.avatar_iv) {
                        if (isLogin()) {
                            personalData();
                        } else {
                            login();
                        }
                    } else if (view.getId() == R.id.personal_data_btn) {
                        personalData();
                    } else if (view.getId() == R.id.collection_ll) {
                        goToUserCollectionActivity();
                    } else if (view.getId() == R.id.history_ll) {
                        goToPcUserHistoryActivity();
                    }
                });
    }


    @Override
    protected void showMemberInfo(TextView signTv, TextView loginTv, ImageView avatarIv) {
        // The base method receives the same text and image views plus this callback, which adds
        // the style-2 views that depend on login state.
        super.showMemberInfo(signTv, loginTv, avatarIv, () -> {
                    if (isLogin()) {
                        personalDataBtn.setVisibility(View.VISIBLE);
                        collectionHistoryLl.setVisibility(View.VISIBLE);
                        // When logged in, the button and the collection and history row are shown,
                        // and the counts are requested into collectionTv and historyTv.
                        requestCollectionAndHistory(collectionTv, historyTv);
                    } else {
                        personalDataBtn.setVisibility(View.GONE);
                        collectionHistoryLl.setVisibility(View.GONE);
                        // When logged out, the login-only views are hidden, and the avatar passed
                        // in as the parameter is reset to the default image.
                        avatarIv.setImageResource(R.drawable.ic_user_center_default_avatar_style_1);
                    }
                }
        );
    }
}
