/*
 * Shows a region-based directory: a list of top-level areas, an optional horizontal strip of
 * sub-areas, an optional hot-category strip, and a paged, searchable list of accounts for the
 * selected area. onViewCreated wires the adapters and then either uses the area code already held
 * in ServerConfig or fetches the server settings first; both paths end in loadArea, which picks an
 * area, sets areaCode and calls loadAreaMatrix. Area clicks, sub-area clicks and searches all
 * reset mPage to 1 before reloading, while load-more reuses the current mPage. areaCode, keyWord,
 * mPage and the two selection indices are shared by every loader, and all requests are held in
 * disposables until onDestroyView clears them.
 */
package com.ixnevex.matrixnum.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.AreaList;
import com.ixnevex.matrixnum.bean.AreaMatrix;
import com.ixnevex.matrixnum.bean.MatrixConfig;
import com.ixnevex.matrixnum.bean.TemplateConf;
import com.ixnevex.matrixnum.binder.adapter.AreaClassAdapter;
import com.ixnevex.matrixnum.binder.adapter.AreaMediaAdapter;
import com.ixnevex.matrixnum.binder.adapter.ClassItemAdapter;
import com.ixnevex.matrixnum.binder.adapter.MediaNmAdapter;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.ui.activity.HotClassActivity;
import com.ixnevex.matrixnum.utils.Disposables;
import com.ixnevex.matrixnum.utils.LinearSpaceItemDecoration;
import com.ixnevex.matrixnum.utils.MediaGetConfig;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.base.TMFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻媒体 属地栏目
 */
public class MediaChannelManagerFragment extends TMFragment {
    /**
     * cityRecycler lists the top-level areas and mediaRecycler lists the paged accounts.
     */
    private RecyclerView cityRecycler, mediaRecycler;
    private AreaMediaAdapter areaMediaAdapter;
    private MediaNmAdapter nmAdapter;
    private ClassItemAdapter classItemAdapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * Collects every request subscription so that onDestroyView can cancel them together.
     */
    private Disposables disposables = new Disposables();
    /**
     * Top-level areas from getAreaList; their isChecked flags are rewritten on every selection,
     * and this same list is handed to areaMediaAdapter.
     */
    private List<AreaList> areaLists = new ArrayList<>();

    // 属地栏目
    private int selectCityIndexArea = 0;
    /**
     * Horizontal strip showing the children of the selected top-level area; it is hidden when that
     * area has no children.
     */
    private RecyclerView recyclerArea;
    private AreaClassAdapter areaClassAdapter;
    private ConstraintLayout matrixListTitle;
    /**
     * Index into the childrenList of the area at selectCityIndexArea; it is reset to 0 whenever a
     * different top-level area is picked.
     */
    private int selectAreaIndexArea = 0;

    /**
     * Next page to request; it is 1 after any filter change and is incremented only after a page
     * arrives with data.
     */
    private int mPage = 1;
    private EditText editSearch;
    /**
     * When non-empty, loadAreaMatrix searches under ServerConfig.areaCode instead of the selected
     * areaCode.
     */
    private String keyWord;

    // 地区code
    private String areaCode;

    private RecyclerView recyclerClas;
    /**
     * Rows accumulated across pages; page 1 replaces them and later pages append to them.
     */
    private List<AreaMatrix> areaMatrixList = new ArrayList<>();
    /**
     * The latest list request, kept so that a newer call can cancel it before its result arrives.
     */
    private Disposable matrixDisposable;
    // 版块栏目Code
    private String plateType;


    /**
     * Stores the channel code under "plate_type"; onViewCreated reads it into plateType, which
     * every getAreaMatrixs call sends.
     */
    public static MediaChannelManagerFragment newInstance(String channelCode) {

        MediaChannelManagerFragment fragment = new MediaChannelManagerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("plate_type", channelCode);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Calls MediaGetConfig.getConfig each time the host activity is created, independent of this
     * fragment's own settings fetch in loadConfig.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //读取栏目配置
        MediaGetConfig.getConfig();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_media_channel_manager, container, false);
    }

    /**
     * The order matters: plateType and every adapter must be set before loadArea or loadConfig can
     * deliver results, and setListener runs last because it needs the adapters.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        cityRecycler = view.findViewById(R.id.city_recycler);
        mediaRecycler = view.findViewById(R.id.media_recycler);
        editSearch = view.findViewById(R.id.edit_search);
        recyclerClas = view.findViewById(R.id.recycler_clas);
        matrixListTitle = view.findViewById(R.id.matrix_list_title);

        recyclerArea = view.findViewById(R.id.recycler_area);
        TextView textTitle = view.findViewById(R.id.text_title);
        textTitle.setText("推荐分类");
        MediaGetConfig.getSpace(view.getContext());

        refreshLayout = view.findViewById(R.id.refreshLayout);

        // The arrow image and the "more" text both open HotClassActivity.
        view.findViewById(R.id.image_right).setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            Intent intent = new Intent(view.getContext(), HotClassActivity.class);
            startActivity(intent);
        });

        view.findViewById(R.id.text_more).setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            Intent intent = new Intent(view.getContext(), HotClassActivity.class);
            startActivity(intent);
        });

        cityRecycler.setLayoutManager(new LinearLayoutManager(view.getContext()));
        mediaRecycler.setLayoutManager(new LinearLayoutManager(view.getContext()));
        LinearLayoutManager manager2 = new LinearLayoutManager(view.getContext());
        manager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerClas.setLayoutManager(manager2);
        initRefreshAndLoad(view.getContext());

        Bundle bundle = getArguments();
        if (bundle != null) {
            plateType = bundle.getString("plate_type");
        }

        areaMediaAdapter = new AreaMediaAdapter();
        cityRecycler.setAdapter(areaMediaAdapter);

        nmAdapter = new MediaNmAdapter();
        mediaRecycler.setAdapter(nmAdapter);

        classItemAdapter = new ClassItemAdapter();
        recyclerClas.setAdapter(classItemAdapter);

        LinearLayoutManager manager = new LinearLayoutManager(view.getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerArea.setLayoutManager(manager);
        LinearSpaceItemDecoration spaceItemDecoration = new LinearSpaceItemDecoration(view.getContext(), 0, 8);
        // The spacing decoration is added only when the strip has none, so spacing is never
        // applied twice.
        if (recyclerArea.getItemDecorationCount() == 0) {
            recyclerArea.addItemDecoration(spaceItemDecoration);
        }
        areaClassAdapter = new AreaClassAdapter();
        recyclerArea.setAdapter(areaClassAdapter);

        // A stored area code together with the class-type flag lets the settings fetch be skipped.
        // In every other case loadConfig runs, fills ServerConfig and then calls loadArea itself.
        if (!TextUtils.isEmpty(ServerConfig.areaCode) && ServerConfig.isShowClassType) {
            areaCode = ServerConfig.areaCode;
            loadArea();
        } else {
            //  读取配置
            loadConfig();
        }

        setListener();
    }

    /**
     * Pull-to-refresh is disabled, so this layout only pages forward: each manual load-more calls
     * loadAreaMatrix with the mPage left by the last success.
     */
    private void initRefreshAndLoad(Context context) {
        refreshLayout.setRefreshHeader(new ClassicsHeader(context));
        refreshLayout.setRefreshFooter(new ClassicsFooter(context));
        refreshLayout.setFooterHeight(80.f);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableScrollContentWhenLoaded(true);//是否在加载完成时滚动列表显示新的内容
        refreshLayout.setDisableContentWhenRefresh(false);
        refreshLayout.setDisableContentWhenLoading(false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(refreshLayout1 -> loadAreaMatrix());

    }

    /**
     * Requests hot-category page 1 and fills the category strip only when the list is non-empty; a
     * failure is only printed.
     */
    private void loadClas() {
        Disposable disposable = Api.getInstance().service.gethot(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(matrixContentBean -> {
                    if (matrixContentBean.contentBean != null && !matrixContentBean.contentBean.contentLists.isEmpty()) {
                        classItemAdapter.addList(matrixContentBean.contentBean.contentLists, true);
                    }
                }, Throwable::printStackTrace);
        disposables.add(disposable);
    }

    private void setListener() {
        // Picking a top-level area: the check flag moves to that area. If it has children, the
        // first child becomes areaCode and the strip is shown; otherwise the area's own code is
        // used and the strip is hidden.
        areaMediaAdapter.setOnItemClickListener(index -> {
            selectCityIndexArea = index;
            for (AreaList areaList : areaLists) {
                areaList.isChecked = false;
            }
            areaLists.get(selectCityIndexArea).isChecked = true;
            areaMediaAdapter.addList(areaLists);
            if (areaLists.get(selectCityIndexArea).childrenList != null && !areaLists.get(selectCityIndexArea).childrenList.isEmpty()) {
                areaCode = areaLists.get(selectCityIndexArea).childrenList.get(0).areaCode;
                selectAreaIndexArea = 0;
                for (AreaList areaList : areaLists.get(selectCityIndexArea).childrenList) {
                    areaList.isChecked = false;
                }
                areaLists.get(selectCityIndexArea).childrenList.get(0).isChecked = true;
                areaClassAdapter.addList(areaLists.get(selectCityIndexArea).childrenList);
                if (recyclerArea.getVisibility() == View.GONE) {
                    recyclerArea.setVisibility(View.VISIBLE);
                }
            } else {
                areaCode = areaLists.get(selectCityIndexArea).areaCode;
                recyclerArea.setVisibility(View.GONE);
            }
            // Clearing keyWord makes loadAreaMatrix use the newly chosen areaCode rather than the
            // configured one.
            keyWord = "";
            editSearch.setText(keyWord);
            mPage = 1;
            loadAreaMatrix();
        });

        // The index refers to the children of the area at selectCityIndexArea, which is the list
        // this adapter was last given.
        areaClassAdapter.setOnItemClickListener(index -> {
            refreshLayout.finishRefresh();
            selectAreaIndexArea = index;
            areaCode = areaLists.get(selectCityIndexArea).childrenList.get(selectAreaIndexArea).areaCode;
            mPage = 1;
            keyWord = "";
            editSearch.setText(keyWord);

            List<AreaList> childList = areaLists.get(selectCityIndexArea).childrenList;
            for (AreaList item : childList) {
                item.isChecked = false;
            }
            childList.get(selectAreaIndexArea).isChecked = true;
            areaClassAdapter.addList(childList);
            loadAreaMatrix();
        });

        // Search uses the trimmed text. Empty text falls back to the selected areaCode. Returning
        // false leaves the editor action to its default handling.
        editSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                refreshLayout.finishRefresh();
                keyWord = editSearch.getText().toString().trim();
                mPage = 1;
                loadAreaMatrix();
                UITools.closeKeyboard(editSearch);
            }

            return false;
        });


    }

    private void loadArea() {
        // Without the class-type flag, the hot-category strip and its title are hidden and never
        // loaded.
        if (ServerConfig.isShowClassType) {
            loadClas();
        } else {
            recyclerClas.setVisibility(View.GONE);
            matrixListTitle.setVisibility(View.GONE);
        }
        Disposable disposable = Api.getInstance().service.getAreaList(areaCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // A non-empty result replaces areaLists but keeps selectCityIndexArea, so that
                    // index must still be in range. On the first load it is 0, and the first area
                    // and its first child are selected.
                    if (!result.data.isEmpty()) {
                        areaLists.clear();
                        areaLists.addAll(result.data);
                        areaLists.get(selectCityIndexArea).isChecked = true;
                        areaMediaAdapter.addList(areaLists);

                        if (areaLists.get(selectCityIndexArea) != null) {
                            if (!areaLists.get(selectCityIndexArea).childrenList.isEmpty()) {
                                areaCode = areaLists.get(selectCityIndexArea).childrenList.get(0).areaCode;
                                areaLists.get(selectCityIndexArea).childrenList.get(0).isChecked = true;
                                areaClassAdapter.addList(areaLists.get(selectCityIndexArea).childrenList);
                                recyclerArea.setVisibility(View.VISIBLE);
                            } else {
                                areaCode = areaLists.get(selectCityIndexArea).areaCode;
                                recyclerArea.setVisibility(View.GONE);
                            }

                        } else {
                            recyclerArea.setVisibility(View.GONE);
                        }
                    }
                    // Page 1 of the account list is requested even when the area list comes back
                    // empty; in that case areaCode keeps its previous value.
                    mPage = 1;
                    loadAreaMatrix();
                }, Throwable::printStackTrace);

        disposables.add(disposable);
    }

    /**
     * Sends one page request for the current filters. On success, page 1 replaces the rows and
     * later pages append to them.
     */
    private void loadAreaMatrix() {
        String areaCodeTemp;
        // Example: with keyWord "" the selected areaCode is sent; with keyWord "news"
        // ServerConfig.areaCode is sent, so a search covers the configured region instead.
        if (TextUtils.isEmpty(keyWord)) {
            areaCodeTemp = areaCode;
        } else {
            areaCodeTemp = ServerConfig.areaCode;
        }
        // A cancelled request never calls its callbacks, so the load-more footer is finished here
        // to stop its animation.
        if (matrixDisposable != null && !matrixDisposable.isDisposed()) {
            matrixDisposable.dispose();
            refreshLayout.finishLoadMore();
        }
        Disposable disposable = Api.getInstance().service.getAreaMatrixs(ServerConfig.getUserId(getContext()), areaCodeTemp, plateType, keyWord, mPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // No data leaves mPage unchanged. Page 1 just ends the refresh, while a later
                    // page marks the footer as having no more data.
                    if (result.data == null) {
                        if (mPage == 1) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                        return;
                    }
                    // Page 1 resets the no-more-data flag, so load-more works again after a filter
                    // change that followed an exhausted list.
                    if (mPage == 1) {
                        areaMatrixList.clear();
                        refreshLayout.setNoMoreData(false);
                        refreshLayout.finishRefresh();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                    // The whole accumulated list goes to the adapter. Example: after page 1
                    // succeeds, mPage becomes 2, so the next load-more asks for page 2.
                    areaMatrixList.addAll(result.data.datas);
                    nmAdapter.addList(areaMatrixList);
                    mPage++;
                }, throwable -> {
                    throwable.printStackTrace();
                    refreshLayout.finishLoadMore();
                });

        // Stored after subscribing so that the next call can cancel this request.
        matrixDisposable = disposable;
        disposables.add(disposable);
    }

    /**
     * Cancels pending requests before the views go away, so no callback touches a released view.
     */
    @Override
    public void onDestroyView() {
        disposables.clear();
        super.onDestroyView();
    }

    /**
     * Copies each known settings key into the static ServerConfig fields, then starts loadArea if
     * an area code is known. If a value is not an integer, Integer.parseInt throws inside the
     * callback; RxJava passes that to the error handler, which only prints it, so the remaining
     * keys and loadArea are skipped.
     */
    private void loadConfig() {
        Disposable disposable = Api.getInstance().service.getSetting()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(matrixConfig -> {
                    for (MatrixConfig.DataBean bean : matrixConfig.getData()) {

                        // Each key matches at most one branch, and continue skips the remaining
                        // comparisons.
                        if ("content_statistics_show".equals(bean.getKey())) {
                            //判断资讯是否展示统计数据
                            ServerConfig.showStatistics = Integer.parseInt(bean.getValue());
                            continue;
                        }

                        if ("recommend_scan_num_show".equals(bean.getKey())) {
                            ServerConfig.showScanNum = Integer.parseInt(bean.getValue());
                            continue;
                        }

                        if ("recommend_issue_num_show".equals(bean.getKey())) {
                            ServerConfig.showRecommendNum = Integer.parseInt(bean.getValue());
                            continue;
                        }

                        if ("weixin".equals(bean.getKey())) {
                            //判断是否显示分享按钮
                            ServerConfig.showShareIcon = Integer.parseInt(bean.getValue());
                            continue;
                        }

                        if ("qa".equals(bean.getKey())) {
                            //判断是否显示提问
                            ServerConfig.showSendQuestion = Integer.parseInt(bean.getValue());
                            continue;
                        }

                        if ("banner_show".equals(bean.getKey())) {
                            //资讯首页 banner是否展示
                            ServerConfig.bannerShow = Integer.parseInt(bean.getValue()) == 1;
                            continue;
                        }

                        if ("follow_show".equals(bean.getKey())) {
                            //资讯版块下面是否显示关注功能
                            ServerConfig.follow_show = Integer.parseInt(bean.getValue()) == 1;
                            continue;
                        }

                        if ("recommend_secend".equals(bean.getKey())) {
                            ServerConfig.recommendSecend = Integer.parseInt(bean.getValue());
                            continue;
                        }

                        // Written to both ServerConfig and this fragment's areaCode, so the
                        // loadArea call below starts from it.
                        if ("area_code".equals(bean.getKey())) {
                            //地区 code
                            ServerConfig.areaCode = bean.getValue();
                            areaCode = bean.getValue();
                            continue;
                        }

                        if ("type_show".equals(bean.getKey())) {
                            //是否显示类型的筛选项
                            ServerConfig.isShowClassType = Integer.parseInt(bean.getValue()) == 1;
                            continue;
                        }

                        // The value is JSON; Gson parses it into TemplateConf and only its style
                        // is kept.
                        if ("template_conf".equals(bean.getKey())) {
                            //默认选中的大图 还是右图样式
                            ServerConfig.imageStyle = new Gson().fromJson(bean.getValue(), TemplateConf.class).style;
                        }

                    }

                    // Without an area code from the settings or from an earlier assignment,
                    // nothing further is loaded.
                    if (!TextUtils.isEmpty(areaCode)) {
                        loadArea();
                    }
                }, Throwable::printStackTrace);
        disposables.add(disposable);
    }

}
