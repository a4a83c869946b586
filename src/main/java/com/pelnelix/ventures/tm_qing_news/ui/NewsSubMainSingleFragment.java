/*
 * Resolves a plate id, fetches that plate's categories, and hosts a `NewsSubMainFragment` built
 * from them in `fragment_sub_main`. In parallel it fetches the app config, stores it in
 * `AppConfiger`, and has `TMMainHeadView` add the top bar to `top_layout`. The plate id is taken
 * from the "plate_id" argument first, then from the `plantId` of the "json_parameter" JSON, then
 * from `plateId3` of the stored base config. Only a resolved id leads to `loadDatas`.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.pelnelix.ventures.base.TMFragment;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.AppConfiger;
import com.pelnelix.ventures.tm_qing_news.common.Disposables;
import com.pelnelix.ventures.tm_qing_news.common.NewsUtils;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.network.Api;
import com.pelnelix.ventures.tm_qing_news.pojo.BottomConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.ServiceConfigResp;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 新闻频道 Fragment
 */
public class NewsSubMainSingleFragment extends TMFragment {

    private Context context;

    /**
     * 0 means not yet resolved; `loadDatas` runs only after it has been set from one of the three
     * sources.
     */
    private int plateId = 0;

    private String parameter;
    private Disposables disposables = new Disposables();
    private TMMainHeadView headView;

    public NewsSubMainSingleFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tm_qing_news_sub_main_single_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        NewsUtils.initModule(context);
        // the news home's top bar, in the style the app config's topStyle names; the config is
        // kept for the module (AppConfiger), whose list rows read it (isShowClassTag)
        headView = new TMMainHeadView(this);
        ViewGroup topLayout = getView().findViewById(R.id.top_layout);
        disposables.add(com.pelnelix.ventures.devkit.ServerConfig.getAppConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(appConfig -> {
                    AppConfiger.getInstance().saveConfig(context, appConfig.config);
                    headView.addHeadView(appConfig.config, topLayout);
                }, Throwable::printStackTrace));

        Bundle arguments = getArguments();
        if (arguments != null) {
            plateId = arguments.getInt("plate_id");
            parameter = arguments.getString("json_parameter");
        }

        // A positive "plate_id" wins; otherwise an unparsable `plantId` or `plateId3` is printed,
        // and no channel list loads.
        if (plateId > 0) {
            loadDatas();
        } else {
            if (!TextUtils.isEmpty(parameter)) {
                try {
                    Gson gson = new Gson();
                    ServiceConfigResp serviceConfigResp = gson.fromJson(parameter, ServiceConfigResp.class);
                    if (serviceConfigResp != null) {
                        plateId = Integer.parseInt(serviceConfigResp.plantId);
                        loadDatas();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                String tmBaseConfigString = TMSharedPUtil.getTMBaseConfigString(context);
                BottomConfig bottomConfig = new Gson().fromJson(tmBaseConfigString, BottomConfig.class);
                if (bottomConfig != null && !TextUtils.isEmpty(bottomConfig.plateId3)) {
                    try {
                        plateId = Integer.parseInt(bottomConfig.plateId3);
                        // Both spacings are copied to `ServerConfig` only when `textLineSpace` is
                        // at least 1; otherwise the existing values stay.
                        if (bottomConfig.textLineSpace >=1) {
                            ServerConfig.textViewLineSpance = bottomConfig.textLineSpace;
                            ServerConfig.textViewLetterSpace = bottomConfig.textViewLetterSpace;
                        }
                        loadDatas();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void loadDatas() {
        // The request carries the user id and plate id; a null result or an empty category list
        // adds no child fragment.
        Disposable disposable = Api.getInstance().service.getCategoryByPlateId(ServerConfig.getUserId(context), plateId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(categories -> {
                    if (categories != null) {
                        if (!categories.categoryList.isEmpty()) {
                            NewsSubMainFragment fragment = new NewsSubMainFragment();
                            Bundle bundle = new Bundle();
                            String json = new Gson().toJson(categories.categoryList);
                            bundle.putString(NewsSubMainFragment.CATEGORY_LIST, json);
                            fragment.setArguments(bundle);
                            FragmentManager fragmentManager = getChildFragmentManager();
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            // `replace` swaps out any earlier child, so a repeat load leaves only
                            // one channel fragment in the container.
                            transaction.replace(R.id.fragment_sub_main, fragment)
                                    .commit();
                        }
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                });
        disposables.add(disposable);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume once the head view exists.
        if (headView != null) headView.updatePoint();
    }

    @Override
    public void onDestroyView() {
        disposables.clear();
        super.onDestroyView();
    }

}
