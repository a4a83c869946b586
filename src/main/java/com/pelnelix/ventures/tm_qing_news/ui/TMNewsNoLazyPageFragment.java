/*
 * Shows the news list of one board, or of one tag when a positive tag_id is given, in a
 * pull-to-refresh list that loads the next page when scrolled to the end. The page field drives
 * every request: a refresh resets it to 1, each success moves it on by one, and a failure leaves
 * it unchanged so the next pull asks for the same page again. The first page clears the list, then
 * adds each board, preceded by a title row when needed, and finally the news items; later pages
 * only append news items. All requests are tracked in disposables and cancelled when the view is
 * destroyed.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnelix.ventures.base.TMFragment;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.Disposables;
import com.pelnelix.ventures.tm_qing_news.network.Api;
import com.pelnelix.ventures.tm_qing_news.pojo.DiscoverTitle;
import com.pelnelix.ventures.tm_qing_news.pojo.InformationResp;
import com.pelnelix.ventures.tm_qing_news.pojo.Plates;
import com.pelnelix.ventures.tm_qing_news.pojo.TResult;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 一个频道（plate_id）或标签（tag_id）的资讯列表：下拉刷新，上拉加载下一页；第一页先列出板块（需要时带标题）
 */
public class TMNewsNoLazyPageFragment extends TMFragment {

    public static final String TAG_ID = "tag_id";

    private SmartRefreshLayout refreshLayout;
    private MultiTypeAdapter adapter;
    private final Items items = new Items();
    private final Disposables disposables = new Disposables();
    private int plateId;
    private int tagId;
    /**
     * Next page to request; it starts at 1 and is reset to 1 by every refresh.
     */
    private int page = 1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tm_qing_news_page_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            plateId = arguments.getInt("plate_id");
            tagId = arguments.getInt(TAG_ID);
        }
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        adapter = new MultiTypeAdapter(items);
        // Registers the app's shared row binders on the adapter so each kind of item in items gets
        // its layout.
        CommonUtils.registerAll(adapter, null);
        recyclerView.setAdapter(adapter);

        refreshLayout = view.findViewById(R.id.refreshLayout);
        initRefreshAndLoad(view.getContext());
        // The automatic refresh fires the refresh listener, which makes the first loadData() call;
        // nothing else loads on start.
        refreshLayout.autoRefresh();
    }

    private void initRefreshAndLoad(Context context) {
        refreshLayout.setRefreshHeader(new ClassicsHeader(context));
        refreshLayout.setRefreshFooter(new ClassicsFooter(context));
        refreshLayout.setFooterHeight(80);
        // With auto load more, reaching the end of the list triggers the load-more listener
        // without a pull-up gesture.
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setOnRefreshListener(layout -> {
            page = 1;
            loadData();
        });
        refreshLayout.setOnLoadMoreListener(layout -> loadData());
    }

    private void loadData() {
        // A positive tag id wins: tag_id and plate_id both set requests the tag list and ignores
        // the plate.
        Observable<TResult<InformationResp>> request = tagId > 0
                ? Api.getInstance().service.getTagInformationList(tagId, page)
                : Api.getInstance().service.getInformationList(plateId, page);
        Disposable disposable = request
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> {
                    // Page 1 replaces the list, so old rows are dropped and any playing videos are
                    // released before new rows take their place.
                    if (page == 1) {
                        refreshLayout.finishRefresh();
                        items.clear();
                        GSYVideoManager.releaseAllVideos();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                    InformationResp data = resp.data;
                    if (data != null) {
                        // Boards come only with page 1; on later pages any plates in the reply are
                        // ignored.
                        if (page == 1 && data.plates != null) {
                            for (Plates.Plate plate : data.plates) {
                                String style = plate.templateConf == null ? null : plate.templateConf.style;
                                // A title row goes above a board only when isShowHeader is 1 and
                                // CommonUtils.needOutTitle accepts the board's style, which may be
                                // null when the board has no templateConf.
                                if (plate.isShowHeader == 1 && CommonUtils.needOutTitle(style)) {
                                    items.add(titleOf(plate, style));
                                }
                                items.add(plate);
                            }
                        }
                        if (data.informations != null) {
                            items.addAll(data.informations);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // Stops further loading when the reply has no data or the last page has
                    // arrived. For example, with totalPage 3, loading page 3 turns off loading and
                    // page then becomes 4; a new refresh resets it and turns loading back on.
                    if (data == null || page >= data.totalPage) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                    page++;
                }, throwable -> {
                    // On failure page is not advanced, so the next refresh or load-more retries
                    // the same page.
                    if (page == 1) {
                        refreshLayout.finishRefresh(false);
                    } else {
                        refreshLayout.finishLoadMore(false);
                    }
                    throwable.printStackTrace();
                });
        disposables.add(disposable);
    }

    /** 板块在列表中的标题，“更多”打开板块的全部内容 */
    private static DiscoverTitle titleOf(Plates.Plate plate, String style) {
        DiscoverTitle title = new DiscoverTitle();
        title.type = 1;
        title.typeName = plate.plateName;
        title.plateId = plate.plateId;
        title.style = style;
        title.isMore = plate.isMore;
        title.moreAndroidUrl = plate.moreAndroidUrl;
        title.moreAndroidParam = plate.moreAndroidParam;
        title.jxWH = plate.jxWH;
        title.jxRow = plate.jxRow;
        return title;
    }

    @Override
    public void onDestroyView() {
        // Cancels requests still running so their callbacks never touch a destroyed view.
        disposables.clear();
        super.onDestroyView();
    }
}
