/*
 * Shows one post's details and its paged comment list, and lets the user like the post, write or
 * reply to comments, and report or hide a comment. The post id comes from the fragment arguments.
 * loadData fills the header views through setMicView, while the refresh layout drives loadComments
 * page by page. Every request is added to one Disposables set, which is cleared in onDestroyView
 * so that no callback touches views after they are gone. Comment editing returns through
 * onActivityResult, which triggers a fresh page-1 load.
 */
package com.ixnevex.matrixnum.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.MicCommentResp;
import com.ixnevex.matrixnum.bean.MicDetailsResp;
import com.ixnevex.matrixnum.binder.adapter.CommentAdapter;
import com.ixnevex.matrixnum.binder.adapter.CommunityImage9Adapter;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.ui.activity.EditInputActivity;
import com.ixnevex.matrixnum.ui.activity.ShortClassActivity;
import com.ixnevex.matrixnum.utils.CommunityUtils;
import com.ixnevex.matrixnum.utils.Disposables;
import com.ixnevex.matrixnum.utils.GlideUtils;
import com.ixnevex.matrixnum.utils.Track;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.base.TMFragment;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MicDetailsFragment extends TMFragment {

    /**
     * Holds every pending request started here, so one clear() in onDestroyView cancels them all.
     */
    private Disposables disposables = new Disposables();
    private ImageView imageUserHead;
    private TextView tvUserName;
    private TextView tvTime;
    private TextView tvContent;
    private TextView tvAddr;
    private TextView scanNum;
    private TextView like;
    private TextView tvComment;
    /**
     * Read from the "mic_id" argument in onViewCreated; stays 0 when no arguments were set.
     */
    private long micId;
    /**
     * Set by loadData before setMicView runs; the like handler later reads and updates its like
     * count.
     */
    private MicDetailsResp.Details detailsResp;
    /**
     * Current user id sent with the detail and comment requests; replaced by
     * ServerConfig.getUserId in onViewCreated.
     */
    private long memberId = 0;
    private TextView commentNum;
    private RecyclerView mRecycler;
    private CommentAdapter commentAdapter;
    /**
     * Next comment page to request, starting at 1. A pull-to-refresh resets it to 1, and it only
     * advances after a successful response.
     */
    private int mPage = 1;
    /**
     * Comments gathered across all loaded pages; emptied when a page-1 response arrives, so a
     * refresh replaces rather than appends.
     */
    private List<MicCommentResp> micCommentResps = new ArrayList<>();
    private SmartRefreshLayout refreshLayout;
    /**
     * Comment count shown in the header, kept so a local report can lower it without asking the
     * server.
     */
    private int mCurrentCommentCount;


    private ImageView imageCover1;
    private LinearLayout linearCover2;
    private ImageView imageCover2;
    private ImageView imageCover3;


    private RecyclerView recyclerView;

    private CommunityImage9Adapter image9Adapter;

    /**
     * Stores the id under the "mic_id" key, which onViewCreated reads back with a default of 0.
     */
    public static MicDetailsFragment newInstance(long micId) {
        MicDetailsFragment fragment = new MicDetailsFragment();
        Bundle data = new Bundle();
        data.putLong("mic_id", micId);
        fragment.setArguments(data);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.matirx_mic_details_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imageUserHead = view.findViewById(R.id.image_user_head);
        tvUserName = view.findViewById(R.id.tv_user_name);
        tvTime = view.findViewById(R.id.tv_time);
        tvContent = view.findViewById(R.id.tv_content);
        tvAddr = view.findViewById(R.id.tv_addr);
        scanNum = view.findViewById(R.id.scan_num);
        like = view.findViewById(R.id.like);
        commentNum = view.findViewById(R.id.comment_num);
        mRecycler = view.findViewById(R.id.comm_recycler);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        mRecycler.setLayoutManager(new LinearLayoutManager(view.getContext()));
        commentAdapter = new CommentAdapter();
        mRecycler.setAdapter(commentAdapter);
        imageCover1 = view.findViewById(R.id.image_cover1);
        linearCover2 = view.findViewById(R.id.linear_cover2);
        imageCover2 = view.findViewById(R.id.image_cover2);
        imageCover3 = view.findViewById(R.id.image_cover3);
        recyclerView = view.findViewById(R.id.recycler_cover3);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        tvComment = view.findViewById(R.id.tv_comment);
        // Listeners are installed here, before the autoRefresh call below can fire them.
        initRefreshAndLoad(view.getContext());
        Bundle args = getArguments();
        if (args != null) {
            micId = args.getLong("mic_id", 0);
        }
        memberId = ServerConfig.getUserId(view.getContext());

        loadData();
        // setMicView uses communityUtils from a callback that is posted to the main thread, so it
        // runs only after this method returns and the field is already set.
        communityUtils = new CommunityUtils(view.getContext());
        // Fires the refresh listener, which resets mPage to 1 and loads the first comment page.
        refreshLayout.autoRefresh();
        // A reply passes the target comment's pid to the editor. Request code 10203 is the same
        // one onActivityResult checks for, so a successful post reloads the list.
        commentAdapter.setReplyCallBack(pid -> {
            // When UITools.toLogin returns null, no editor is opened.
            if (UITools.toLogin(view.getContext()) == null) {
                return;
            }
            Intent intent = new Intent(getActivity(), EditInputActivity.class);
            intent.putExtra("mic_id", micId);
            intent.putExtra("pid", pid);
            startActivityForResult(intent, 10203);
        });
        commentAdapter.setOnReportListener((s, micCommentResp) -> {
            report(micCommentResp, s);
        });
        // A top-level comment opens the same editor with pid 0, in place of the id of the comment
        // being answered.
        tvComment.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            if (UITools.toLogin(view.getContext()) == null) {
                return;
            }
            Intent intent = new Intent(getActivity(), EditInputActivity.class);
            intent.putExtra("mic_id", micId);
            intent.putExtra("pid", 0);
            startActivityForResult(intent, 10203);
        });

    }

    /**
     * A user with no stored profile, or with member id 0, gets only the local removal and toast,
     * with no server call. Otherwise the removal waits for the report request to succeed, and on
     * error it only prints the trace, so the comment stays in the list.
     */
    private void report(MicCommentResp micCommentResp, String reason) {
        TMUser tmUser = TMSharedPUtil.getTMUser(getContext());
        if (tmUser == null || tmUser.getMember_id() == 0) {
            reportSucceed(micCommentResp, reason);
            return;
        }
        Disposable disposable = Api.getInstance().service.report(tmUser.getMember_id(), tmUser.getMember_name(),
                micCommentResp.getComment_id(), micCommentResp.getContent(), micCommentResp.getMember_id(), micCommentResp.getMember_name(), "fcmatrix", reason)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseResult -> {
                    reportSucceed(micCommentResp, reason);
                }, Throwable::printStackTrace);
        disposables.add(disposable);

    }

    /**
     * The toast text depends on whether the reason equals the fixed hide option or is any other
     * report reason. In both cases the comment is removed from the adapter and the count is
     * lowered by one.
     */
    private void reportSucceed(MicCommentResp micCommentResp, String reason) {
        if ("不想看到此评论".equals(reason)) {
            Toast.makeText(getActivity(), "已屏蔽", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), "举报成功", Toast.LENGTH_SHORT).show();
        }
        commentAdapter.removeComment(micCommentResp);
        mCurrentCommentCount -= 1;
        // Clamps at zero: a count of 0 becomes -1 and then goes back to 0, so the header never
        // shows a negative number.
        mCurrentCommentCount = Math.max(0, mCurrentCommentCount);
        setCommentCount(mCurrentCommentCount);
    }

    private CommunityUtils communityUtils;

    private void initRefreshAndLoad(Context context) {
        refreshLayout.setRefreshHeader(new ClassicsHeader(context));
        refreshLayout.setRefreshFooter(new ClassicsFooter(context));
        refreshLayout.setFooterHeight(80);
        // Loading more happens only on an explicit pull-up, never automatically on reaching the
        // end.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableScrollContentWhenLoaded(true);//是否在加载完成时滚动列表显示新的内容
        refreshLayout.setDisableContentWhenRefresh(false);//是否在刷新的时候禁止列表的操作
        refreshLayout.setDisableContentWhenLoading(false);//是否在加载的时候禁止列表的操作
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            mPage = 1;
            loadComments();
        });
        // Load-more keeps the current mPage, which the last successful load already advanced.
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            loadComments();
        });
    }

    /**
     * Both the refresh and the load-more listeners call this. mPage is checked when the response
     * arrives to decide which indicator to stop, so page 1 ends the refresh and any other page
     * ends load-more.
     */
    private void loadComments() {
        Disposable disposable = Api.getInstance().service.getMicComments(memberId, micId, mPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(micCommentResp -> {
                    if (mPage == 1) {
                        micCommentResps.clear();
                        refreshLayout.finishRefresh();
                    } else {
                        refreshLayout.finishLoadMore();
                    }

                    // The header count is taken from each successful page, replacing any count
                    // lowered locally by reports.
                    if (micCommentResp.circleResp != null && micCommentResp.circleResp.getData != null) {
                        setCommentCount(micCommentResp.circleResp.commentNum);
                        micCommentResps.addAll(micCommentResp.circleResp.getData);
                    }
                    // The adapter gets the whole accumulated list each time, not just the page
                    // that just arrived.
                    commentAdapter.addList(micCommentResps);
                    // Advanced only on success; on error the same page is asked for again on the
                    // next load-more.
                    mPage++;
                }, e -> {
                    e.printStackTrace();
                    if (mPage == 1) {
                        refreshLayout.finishRefresh();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                });
        disposables.add(disposable);
    }

    /**
     * Updates the header text and the stored count together, so later reports start counting down
     * from this value.
     */
    private void setCommentCount(int micCommentResp) {
        commentNum.setText("评论列表(" + micCommentResp + ")");
        mCurrentCommentCount = micCommentResp;
    }

    /**
     * The flatMap body runs on the main thread because observeOn comes first, so setMicView can
     * touch views. Once the details are applied, the scan call for this post and user is chained.
     * Its result is ignored, and errors from either request are only printed.
     */
    private void loadData() {
        Disposable disposable = Api.getInstance().service.micDetails(memberId, micId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(micDetailsResp -> {
                    // A response without details leaves the header views unfilled, but the scan
                    // call is still made.
                    if (micDetailsResp.details != null) {
                        detailsResp = micDetailsResp.details;
                        setMicView();
                    }
                    return Api.getInstance().service.micinfoScan(micId, memberId);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseResult -> {
                }, Throwable::printStackTrace);
        disposables.add(disposable);
    }

    private void setMicView() {
        GlideUtils.loadCircleImage(getActivity(), detailsResp.getHead_pic(), imageUserHead);
        tvUserName.setText(detailsResp.getMember_name());
        tvTime.setText(detailsResp.getCreate_time());
        // An empty position hides the address row entirely instead of showing a blank line.
        if (!TextUtils.isEmpty(detailsResp.getPosition())) {
            tvAddr.setText(detailsResp.getPosition());
        } else {
            tvAddr.setVisibility(View.GONE);
        }
        scanNum.setText(String.valueOf(detailsResp.getScan_num()));
        like.setText(String.valueOf(detailsResp.getLike_num()));
        changeLikeState(detailsResp.getIs_like());

        // With a topic, the content is styled by UITools.getSpannableString, and tapping it opens
        // the topic list in ShortClassActivity. Without a topic, it is plain text with no click
        // action.
        if (!TextUtils.isEmpty(detailsResp.getTopic_name())) {
            tvContent.setText(UITools.getSpannableString(getActivity(), detailsResp.getContent(), detailsResp.getTopic_name()));
            tvContent.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                Intent intent = new Intent(getActivity(), ShortClassActivity.class);
                intent.putExtra("class_type", "topic");
                intent.putExtra("id", detailsResp.getTopic_id());
                intent.putExtra("title", detailsResp.getTopic_name());
                startActivity(intent);
            });
        } else {
            tvContent.setText(detailsResp.getContent());
        }
        // Trailing empty parts are dropped by split. For example, "a,b" gives 2 entries and "a,"
        // gives 1, while "" gives one empty entry, so no branch matches and no image view is
        // shown.
        final String[] temp = detailsResp.getImg().split(",");
        final List<String> images = Arrays.asList(temp);
        // The views for one image, two images and three or more images are separate, and each
        // branch makes only its own view visible.
        if (temp.length == 1 && !TextUtils.isEmpty(temp[0])) {
            Glide.with(this).load(temp[0]).into(imageCover1);
            imageCover1.setVisibility(View.VISIBLE);
            imageCover1.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                communityUtils.showImageBigView(imageCover1, images, 0);
            });
        } else if (temp.length == 2) {
            Glide.with(this).load(temp[0]).into(imageCover2);
            Glide.with(this).load(temp[1]).into(imageCover3);
            linearCover2.setVisibility(View.VISIBLE);
            // The index passed to showImageBigView is the tapped image's position in the full
            // list.
            imageCover2.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                communityUtils.showImageBigView(imageCover2, images, 0);
            });

            imageCover3.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                communityUtils.showImageBigView(imageCover3, images, 1);
            });
        } else if (temp.length >= 3) {
            ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
            // The grid width is the window width minus 178dp, split over 3 columns.
            layoutParams.width = UITools.getWindowWidth(getActivity()) - UITools.dip2px(getActivity(), 178);
            recyclerView.setLayoutParams(layoutParams);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
            recyclerView.setLayoutManager(gridLayoutManager);
            image9Adapter = new CommunityImage9Adapter(images);
            recyclerView.setAdapter(image9Adapter);
            recyclerView.setVisibility(View.VISIBLE);
        }

        // The listener is installed here, once the details exist, because it reads detailsResp.
        like.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            TMUser user = UITools.toLogin(getActivity());
            if (user == null) {
                return;
            }
            // Disabled until the request finishes, either way, so repeated taps cannot send
            // overlapping toggle requests.
            like.setEnabled(false);
            Disposable disposable = Api.getInstance().service.likeMic(detailsResp.getId(), user.getMember_id())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(micDetailsResp -> {
                        if (micDetailsResp.dataResp != null) {
                            changeLikeState(micDetailsResp.dataResp.likeId);
                            // A likeId of 1 means the post is now liked, so the count goes up by
                            // one. Any other value counts as an unlike and lowers it by one.
                            if (micDetailsResp.dataResp.likeId == 1) {
                                detailsResp.setLike_num(detailsResp.getLike_num() + 1);
                                Track.like((int) detailsResp.getId());
                            } else {
                                detailsResp.setLike_num(detailsResp.getLike_num() - 1);
                                Track.disLike((int) detailsResp.getId());
                            }
                            like.setText(String.valueOf(detailsResp.getLike_num()));
                        }
                        like.setEnabled(true);

                    }, e -> {
                        e.printStackTrace();
                        like.setEnabled(true);

                    });
            disposables.add(disposable);
        });

    }


    /**
     * setCompoundDrawables uses the bounds set on the drawable, so setBounds must come first. The
     * liked icon is 32 pixels square and the plain one is 30, both placed at the left of the text.
     */
    private void changeLikeState(int likeId) {
        if (likeId == 1) {
            Drawable top = getResources().getDrawable(R.mipmap.ic_matrix_iv_heart_like);
            top.setBounds(0, 0, 32, 32);
            like.setCompoundDrawables(top, null, null, null);
        } else {
            Drawable top = getResources().getDrawable(R.mipmap.matrix_media_iv_heart);
            top.setBounds(0, 0, 30, 30);
            like.setCompoundDrawables(top, null, null, null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A refresh happens only when the editor opened with request code 10203 returns result
        // 10104. Other results, such as a cancelled edit, leave the list unchanged.
        if (requestCode == 10203 && resultCode == 10104) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onDestroyView() {
        // Cleared before the views go away, so no later network callback writes to views that have
        // been destroyed.
        disposables.clear();
        super.onDestroyView();
    }
}
