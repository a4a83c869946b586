/*
 * Shows a paged list of questions for one matrix inside a pull-to-refresh layout, with per-item
 * like toggling and a shortcut to the reply screen. The root view is inflated once and cached in
 * rootView. needBuild records whether onViewCreated and loadLazyData are working with a freshly
 * inflated view or a reused one. Loading always goes through the refresh layout: a pull or
 * autoRefresh resets mPage to 1, a pull-up keeps it, and loadData replaces or appends items
 * depending on mPage. An EventRefresh posted on the default EventBus reloads the list from page 1.
 */
package com.ixnevex.matrixnum.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.QuestionResp;
import com.ixnevex.matrixnum.binder.adapter.QaListAdapter;
import com.ixnevex.matrixnum.config.callBack.BinderViewCallBack;
import com.ixnevex.matrixnum.event.EventRefresh;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.ui.activity.ReplyQuestionActivity;
import com.ixnevex.matrixnum.utils.Disposables;
import com.ixnevex.matrixnum.utils.Track;
import com.ixnevex.matrixnum.utils.UITools;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QaListFragment extends LazyFragment {

    /**
     * Read from the "matrix_id" argument; sent with every list request and handed to the adapter.
     */
    private int matrixId;
    /**
     * Read from the "user_self" argument and only passed to the adapter together with matrixId.
     */
    private int userSelf;
    private Context mContext;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Next page to request. Page 1 makes the response replace the list, and the value only grows
     * after a successful response, so a failed request is retried with the same page.
     */
    private int mPage = 1;

    /**
     * Read once in onViewCreated. loadData may fill it through the login screen, and likes need a
     * member id above zero.
     */
    private TMUser tmUser;
    private Disposables disposables = new Disposables();
    /**
     * The list given to the adapter. loadData clears and fills this same instance and then calls
     * notifyDataSetChanged, so it must not be replaced with a new list.
     */
    private List<QuestionResp.QuestionData> questionDataList = new ArrayList<>();

    private QaListAdapter qaListAdapter;
    private View rootView;
    /**
     * True only when onCreateView inflated a new rootView. It is false when the cached view is
     * handed back, so setup and the first load are skipped.
     */
    private boolean needBuild;

    /**
     * Both ids go into the arguments Bundle under the keys that onViewCreated reads back. That
     * Bundle is restored when the system recreates the fragment.
     */
    public static QaListFragment newInstance(int matrixId, int userSelf) {
        QaListFragment fragment = new QaListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("matrix_id", matrixId);
        bundle.putInt("user_self", userSelf);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating only while rootView is null keeps the already loaded list and adapter when the
        // fragment's view is created again.
        needBuild = rootView == null;
        if (needBuild) {
            rootView = inflater.inflate(R.layout.matrix_water_full_fragment, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // On a reused view all of the setup below already ran. Running it again would create a
        // second adapter and empty the shown list.
        if (!needBuild) {
            return;
        }

        // EventBus throws if a subscriber that is already registered is registered again, so
        // registration is checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mContext = view.getContext();
        mRecyclerView = view.findViewById(R.id.water_recycler);
        // The cast requires the root of the inflated layout to be the SmartRefreshLayout itself,
        // or it fails with ClassCastException.
        refreshLayout = (SmartRefreshLayout) view;
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        Bundle bundle = getArguments();
        if (bundle != null) {
            matrixId = bundle.getInt("matrix_id");
            userSelf = bundle.getInt("user_self");
        }
        // The hosting activity must implement BinderViewCallBack, or this cast throws
        // ClassCastException.
        qaListAdapter = new QaListAdapter(questionDataList, mContext, (BinderViewCallBack) getActivity());
        mRecyclerView.setAdapter(qaListAdapter);
        qaListAdapter.setUserSelf(userSelf, matrixId);
        // This must follow the assignment of refreshLayout above, because it configures that
        // field.
        initRefreshAndLoad(view.getContext());

        tmUser = TMSharedPUtil.getTMUser(mContext);
        qaListAdapter.setOnItemLikeListener(new QaListAdapter.OnItemLikeListener() {
            @Override
            public void lickLstener(int position, TextView textView) {
                // A tap without a logged-in member id above zero is ignored with no feedback.
                if (tmUser != null && tmUser.getMember_id() > 0) {
                    like(position, textView);
                }
            }

            @Override
            public void answerQa(int position) {
                Intent intent = new Intent(getActivity(), ReplyQuestionActivity.class);
                intent.putExtra("qa_id", questionDataList.get(position).getQa_id());
                startActivity(intent);
            }
        });

    }

    /**
     * The same request is sent for like and unlike. On code 200 the item is flipped from its old
     * state: is_like 0 with like_num 5 becomes 1 with 6, and is_like 1 with like_num 6 becomes 0
     * with 5. Then the tapped TextView is redrawn. Any other code or an error leaves the item
     * unchanged.
     */
    private void like(int position, TextView textView) {
        // The item is captured before the request, so the response updates this object even if the
        // list has been refilled in the meantime.
        QuestionResp.QuestionData qaInfo = questionDataList.get(position);
        Disposable disposable = Api.getInstance().service.likeQa(qaInfo.getQa_id(), tmUser.getMember_id())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(baseResult -> {
                    if (baseResult.code == 200) {
                        UITools.toastShowLong(getActivity(), baseResult.message);
                        if (qaInfo.getIs_like() == 0) {
                            qaInfo.setIs_like(1);
                            qaInfo.setLike_num(qaInfo.getLike_num() + 1);
                            Track.like(qaInfo.getQa_id());
                        } else {
                            qaInfo.setIs_like(0);
                            qaInfo.setLike_num(qaInfo.getLike_num() - 1);
                            Track.disLike(qaInfo.getQa_id());
                        }
                        qaListAdapter.setDrawableLeft(textView, qaInfo.getIs_like(), qaInfo.getLike_num());
                    }
                }, Throwable::printStackTrace);
        disposables.add(disposable);
    }


    /**
     * Auto load-more is off, so the next page is fetched only when the user pulls up. Refresh
     * resets mPage to 1 before loading; load-more uses the current mPage.
     */
    private void initRefreshAndLoad(Context context) {
        refreshLayout.setRefreshHeader(new ClassicsHeader(context));
        refreshLayout.setRefreshFooter(new ClassicsFooter(context));
        refreshLayout.setFooterHeight(80);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableScrollContentWhenLoaded(true);
        refreshLayout.setDisableContentWhenRefresh(false);
        refreshLayout.setDisableContentWhenLoading(false);

        refreshLayout.setOnRefreshListener(refresh -> {
            mPage = 1;
            loadData();
        });

        refreshLayout.setOnLoadMoreListener(refresh -> loadData());
    }

    private void loadData() {
        if (tmUser == null) {
            // a logged-out reader is sent to log in; the list loads once there is a member
            tmUser = UITools.toLogin(mContext);
            // If no member is available after the login step, the refresh spinner is ended and no
            // request is sent.
            if (tmUser == null) {
                refreshLayout.finishRefresh();
                return;
            }
        }
        Disposable disposable = Api.getInstance().service.getQaList(matrixId, tmUser.getMember_id(), mPage)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(dataResp -> {
                    // Example: a refresh requests page 1, clears the list, adds the results and
                    // sets mPage to 2. The next pull-up requests page 2, appends its results and
                    // sets mPage to 3.
                    if (mPage == 1) {
                        questionDataList.clear();
                        refreshLayout.finishRefresh();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                    questionDataList.addAll(dataResp.questionDataList);
                    qaListAdapter.notifyDataSetChanged();
                    mPage++;
                }, e -> {
                    // The matching spinner is stopped and mPage is left as it was, so the next
                    // pull requests the same page again.
                    if (mPage == 1) {
                        refreshLayout.finishRefresh();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                });
        disposables.add(disposable);
    }

    /**
     * Called by LazyFragment. A fresh view always triggers a refresh. A reused view triggers one
     * only when the adapter exists but holds no items; for example, a reused view whose adapter
     * has 0 items refreshes.
     */
    @Override
    protected void loadLazyData() {
        if (!needBuild) {
            if (qaListAdapter == null || qaListAdapter.getItemCount() > 0) {
                return;
            }
        }
        // autoRefresh runs the refresh listener, so this load takes the same path as a manual
        // pull, with mPage reset to 1.
        refreshLayout.autoRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(EventRefresh eventRefresh) {
        // Guards against an event that arrives before onViewCreated has assigned refreshLayout.
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onDestroy() {
        // Done with the fragment, not with its view: the cached view is reused without setting up
        // again, so neither the subscription nor a cut-short load would come back.
        EventBus.getDefault().unregister(this);
        disposables.clear();
        super.onDestroy();
    }
}
