/*
 * Loads the user-center page setup from the member API and shows one of three header-style child
 * pages in fl_user_center_style, or a default child page when no usable style comes back. A
 * response is read in two steps: the outer JSON gives a bean whose data.value is itself a JSON
 * string, and that string holds the list of function entries. The style comes from the "header"
 * entries, and the whole list is passed to the chosen child as arguments. Errors, cancels and
 * empty answers all end in loadDefaultUserCenter. Each time this page becomes visible after its
 * activity exists, it posts a ModifyMemberSuccessEvent, which the style pages subscribe to so they
 * can refresh member info.
 */
package com.pelnelix.ventures.usercenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.base.TMFragment;
import com.pelnelix.ventures.log.TMLog;
import com.pelnelix.ventures.usercenter.config.TMUCConstant;
import com.pelnelix.ventures.usercenter.event.ModifyMemberSuccessEvent;
import com.pelnelix.ventures.usercenter.server.bean.MemberPageOneBean;
import com.pelnelix.ventures.usercenter.server.bean.NewFunctionBean;
import com.pelnelix.ventures.usercenter.server.impl.TMUserAjaxModelImpl;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UserCenterNew2Fragment extends TMFragment {

    public static final int REQUEST_NOTICE_CODE = 0x123;

    private TextView backTv;
    private boolean showBackButton;
    /**
     * setUserVisibleHint can run before onActivityCreated, for example while a pager is still
     * setting up, so this flag keeps the refresh event from being posted before the page is ready.
     */
    private boolean isActivityCreated = false;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isActivityCreated = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isActivityCreated && isVisibleToUser) {
            // The style child pages subscribe to this event type and call showMemberInfo on it, so
            // becoming visible re-reads the member's state.
            ModifyMemberSuccessEvent event = new ModifyMemberSuccessEvent();
            event.setGetMemberNewMessage(true);
            EventBus.getDefault().post(event);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_center_style, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reset first so that missing arguments or a missing key both leave the back button
        // hidden; Bundle.getBoolean also returns false when the key is absent.
        showBackButton = false;
        backTv = view.findViewById(R.id.back_tv);
        Bundle arguments = getArguments();
        if (arguments != null) {
            showBackButton = arguments.getBoolean(TMUCConstant.BundleParam.SHOW_BACK_BUTTON);
            if (showBackButton) {
                backTv.setVisibility(View.VISIBLE);
                // The click handler is set only when the flag is true, so a hidden back text never
                // gets a listener.
                backTv.setOnClickListener(v -> {
                    AutoTrackerAgent.onViewClick(v);
                    getActivity().finish();
                });
            }
        }
        // The request runs every time the view is created, so a recreated view fetches the setup
        // again rather than reusing an earlier answer.
        getMemberPageOne();
    }

    private void getMemberPageOne() {
        TMUserAjaxModelImpl userAjaxModel = TMUserAjaxModelImpl.getInstance(this.getContext());

        userAjaxModel.getMemberPageOne(new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                // an answer that comes after the page has left has no child pages to set
                if (!isAdded()) return;
                // A response of "[]", "[ ]" or an empty string means no setup was returned, so the
                // default page is shown and nothing is parsed.
                if (response.equals("[]") || response.equals("[ ]") || TextUtils.isEmpty(response)) {
                    loadDefaultUserCenter();
                    return;
                }
                TMLog.i(TAG, "getMemberPageOne" + response);
                MemberPageOneBean memberPageOneBean = new Gson().fromJson(response, MemberPageOneBean.class);
                if (memberPageOneBean != null && memberPageOneBean.getData() != null && memberPageOneBean.getData().getValue() != null) {
                    String value = memberPageOneBean.getData().getValue();
                    // data.value is a JSON string inside the JSON, so it is parsed a second time
                    // into the list of entries.
                    List<NewFunctionBean> newFunctionBeans = new Gson().fromJson(value, new TypeToken<List<NewFunctionBean>>() {
                    }.getType());
                    UserCenterStyleBaseFragment userCenterStyleFragment = null;
                    Bundle bundle = new Bundle();
                    // Gson builds an ArrayList for a List type, and ArrayList is Serializable, so
                    // the cast lets the list go into the bundle.
                    bundle.putSerializable(TMUCConstant.BundleParam.USER_CENTER_FUNCTION_LIST, (Serializable) newFunctionBeans);
                    // The loop never breaks, so the last header entry with a known style wins, and
                    // an unknown style keeps the earlier choice. For example, headers style2 then
                    // style9 give Style2, while style1 then style3 give Style3.
                    for (NewFunctionBean newFunctionBean : newFunctionBeans) {
                        if (newFunctionBean.getType().equals("header")) {
                            String styleType = newFunctionBean.getStyle_type();
                            switch (styleType) {
                                case "style1":
                                    userCenterStyleFragment = new UserCenterStyle1Fragment();
                                    break;
                                case "style2":
                                    userCenterStyleFragment = new UserCenterStyle2Fragment();
                                    break;
                                case "style3":
                                    userCenterStyleFragment = new UserCenterStyle3Fragment();
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    // commitAllowingStateLoss lets the replace run even after state has been
                    // saved, because this is called from an async answer. The change is then not
                    // kept if the state is later restored.
                    if (userCenterStyleFragment != null) {
                        userCenterStyleFragment.setArguments(bundle);
                        getChildFragmentManager().beginTransaction().replace(R.id.fl_user_center_style, userCenterStyleFragment).commitAllowingStateLoss();
                        return;
                    }
                }
                // Reached when the bean, its data or its value is null, or when no header entry
                // has style1, style2 or style3.
                loadDefaultUserCenter();
            }

            @Override
            public void onError(Object tag, Throwable e) {
                // Errors and cancels are only logged and then fall back to the default page, so
                // the container is never left empty by a failed request.
                Log.i(TAG, "getMemberPageOne", e);
                loadDefaultUserCenter();
            }

            @Override
            public void onCancel(Object tag, Throwable e) {
                Log.i(TAG, "getMemberPageOne", e);
                loadDefaultUserCenter();
            }
        });
    }

    private void loadDefaultUserCenter() {
        // This is also called from the async callbacks, so it stops when the fragment is no longer
        // attached and has no child manager to use.
        if (!isAdded()) return;
        // This page's own back text is hidden, and the back-button flag is passed to the default
        // child instead, so only one back control shows.
        backTv.setVisibility(View.GONE);
        UserCenterNew2DefaultFragment userCenterNew2DefaultFragment = new UserCenterNew2DefaultFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(TMUCConstant.BundleParam.SHOW_BACK_BUTTON, showBackButton);
        userCenterNew2DefaultFragment.setArguments(bundle);
        getChildFragmentManager().beginTransaction().replace(R.id.fl_user_center_style, userCenterNew2DefaultFragment).commitAllowingStateLoss();
    }
}
