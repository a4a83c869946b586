/*
 * Shows the replies under one comment in a bottom-anchored window and lets the user add, delete or
 * report them. The whole reply list is fetched on create and again after each add or delete. A
 * positive platId selects the getSecondVideoComment endpoint; otherwise the list comes from
 * getVideoComments keyed by videoId and pid. Adds go through VideoDYinDialog, started for result.
 * Adds and deletes set isAddComment and move numChangeType by one, so on close the caller gets the
 * comment id and the net change. Each request is kept in mDisposables, which is cleared in
 * onDestroy along with the login listener.
 */
package com.pelbelio.news.mobile.live_xm.video;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelbelio.news.mobile.base.entity.APIResult;
import com.pelbelio.news.mobile.base.rep.VideoCommentResult;
import com.pelbelio.news.mobile.base.util.ToastUtil;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.adapter.VideoCommentAdapter;
import com.pelbelio.news.mobile.live_xm.common.GSEventManager;
import com.pelbelio.news.mobile.live_xm.network.Api;
import com.pelbelio.news.mobile.live_xm.network.Disposables;
import com.pelbelio.news.mobile.live_xm.pojo.MatrixResp;
import com.pelbelio.news.mobile.live_xm.util.CommonUtils;
import com.pelbelio.news.mobile.live_xm.util.ServerConfig;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tools.TMLoginManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 二级评论
 */
public class SecondaryCommActivity extends TMActivity implements View.OnClickListener {

    private FrameLayout frame_head;
    private ImageView img_close_child;
    private LinearLayout linear_bottom;
    private RecyclerView mRecyclerView;
    /**
     * Backing list handed to the adapter; refreshes clear and refill it in place, so the adapter
     * keeps the same reference.
     */
    private List<VideoCommentResult.ListBean> listSecondComment = new ArrayList<>();
    private VideoCommentAdapter videoCommentAdapter;
    private int videoId;
    private String mCommentId;
    /**
     * Set once a reply is added or deleted; only then does retuenData send a result back.
     */
    private boolean isAddComment = false;
    /**
     * A positive platId selects the fetch endpoint and makes the adapter use 0 as its matrix entry
     * value.
     */
    private int platId, pid;
    private int videoMatrixId, matrixId;
    private Disposables mDisposables = new Disposables();

    /**
     * Net number of replies added minus deleted in this session; for example, two adds and one
     * delete give 1, which is returned as num_change.
     */
    private int numChangeType = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_dy_second_comm);
        img_close_child = findViewById(R.id.img_close_child);
        mRecyclerView = findViewById(R.id.second_comm_recycler);
        frame_head = findViewById(R.id.frame_head);
        linear_bottom = findViewById(R.id.linear_bottom);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        videoId = getIntent().getIntExtra("videoId", 0);
        mCommentId = getIntent().getStringExtra("commentId");
        platId = getIntent().getIntExtra("platId", 0);
        pid = getIntent().getIntExtra("pid", 0);
        videoMatrixId = getIntent().getIntExtra("video_matrixId", 0);
        matrixId = getIntent().getIntExtra("matrix_id", 0);
        // Registered here and unregistered in onDestroy; a login while this screen is open
        // refreshes matrixId through loadMatrixId.
        TMLoginManager.registerLoginChangeListener(onLoginListener);
        videoCommentAdapter = new VideoCommentAdapter(listSecondComment, this, false, true);
        // With a positive platId the adapter gets 0; otherwise it gets the video's matrix id and
        // the matrix_id passed in the intent.
        if (platId > 0) {
            videoCommentAdapter.setMatrixComein(0);
        } else {
            videoCommentAdapter.setMatrixComein(videoMatrixId);
            videoCommentAdapter.setMatrixId(matrixId);
        }
        videoCommentAdapter.setDeleteComment(bean -> deleteComment(bean));
        videoCommentAdapter.setOnReportListener((content, bean) -> report(bean, content, videoCommentAdapter));
        mRecyclerView.setAdapter(videoCommentAdapter);
        getSecondComment();
        img_close_child.setOnClickListener(this);
        frame_head.setOnClickListener(this);
        linear_bottom.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        AutoTrackerAgent.onViewClick(v);
        super.onClick(v);
        int id = v.getId();
        // The close icon and the header area both close the screen through retuenData, so any
        // change count is still returned.
        if (id == R.id.img_close_child || id == R.id.frame_head) {
            retuenData();
        } else if (id == R.id.linear_bottom) {
            Intent intent = new Intent(this, VideoDYinDialog.class);
            intent.putExtra("videoId", videoId);
            intent.putExtra("commentId", mCommentId);
            intent.putExtra("platId", platId);
            intent.putExtra("pid", pid);
            // 10012 is the request code checked in onActivityResult; the reply dialog reports a
            // posted reply with result code 100012.
            startActivityForResult(intent,10012);
        }
    }

    private void report(VideoCommentResult.ListBean bean, String reportType, VideoCommentAdapter commentAdapter) {
        TMUser tmUser = TMSharedPUtil.getTMUser(this);
        // A logged-out user gets the local outcome at once, with no server call: the toast is
        // shown and the comment is removed from the list.
        if(tmUser == null || tmUser.getMember_id() == 0) {
            reportSucceed(bean, reportType,commentAdapter);
            return;
        }

        String moduleId = "fcvideo";
        // The module id sent to the server depends on whether the adapter holds a positive
        // matrixId.
        if(commentAdapter.matrixId > 0) {
            moduleId = "fcmatrix";//矩阵
        }

        Disposable disposable = Api.getInstance().service.report(
                tmUser.getMember_id(),
                tmUser.getMember_name(),
                bean.getComment_id(),
                bean.getComment_content(),
                bean.getMember_id(),
                bean.getMember_nickname(),
                moduleId,
                reportType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((result) -> {
                    reportSucceed(bean, reportType,commentAdapter);
                }, Throwable::printStackTrace);

        mDisposables.add(disposable);
    }

    private void reportSucceed(VideoCommentResult.ListBean bean, String reportType,VideoCommentAdapter commentAdapter) {
        // The hide option shares this path with real reports and differs only in its toast text;
        // both remove the comment from the adapter.
        if("不想看到此评论".equals(reportType)) {
            ToastUtil.showToast("已屏蔽");
        } else {
            ToastUtil.showToast("举报成功");
        }
        commentAdapter.removeComment(bean);
    }

    /**
     * 删除评论
     */
    private void deleteComment(VideoCommentResult.ListBean comment) {
        // A null user from CommonUtils.toLogin ends the delete here, before any request.
        TMUser tmUser = CommonUtils.toLogin(this);
        if(tmUser == null) {
            return;
        }

        // Deletion is allowed when the video's matrix id equals the current matrixId or when the
        // user wrote the comment; otherwise only a toast is shown.
        if(videoMatrixId == matrixId || tmUser.getMember_id() == comment.getMember_id()) {
            Disposable deleteDisposable = Api.getInstance().service.deleteComment(comment.getComment_id())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        ToastUtil.showToast("删除成功");
                        // After the server confirms, the event manager is notified, the counters
                        // change and the list is reloaded from the server instead of being edited
                        // locally.
                        GSEventManager.getInstance(this).deleteComment();
                        isAddComment=true;
                        numChangeType--;
                        getSecondComment();
                    }, Throwable::printStackTrace);
            mDisposables.add(deleteDisposable);
        } else {
            ToastUtil.showToast("没有删除该评论的权限");
        }
    }

    /**
     * Sets result code 100013 with commentId and num_change only when something changed; otherwise
     * the caller gets the default result.
     */
    private void retuenData() {
        if (isAddComment) {
            Intent intent = new Intent();
            intent.putExtra("commentId", mCommentId);
            intent.putExtra("num_change", numChangeType);
            setResult(100013, intent);
        }
        finish();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Handles the back key the same way as the close button, so the change count is still
        // returned.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            retuenData();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Makes the activity window act as a bottom sheet: transparent background, pinned to the
        // bottom, full width and content height.
        Window dialogWindow = this.getWindow();
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent); //更改dialog的底框为透明
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public void getSecondComment() {
        TMUser tmUser = TMSharedPUtil.getTMUser(this);
        if (platId > 0) {
            HashMap<String, Object> params = new HashMap<>();
            // Index 1 with page_size 9999999 asks for every reply in one page; login_member_id is
            // sent only for a logged-in user.
            params.put("index", 1);
            params.put("page_size", 9999999);
            params.put("comment_id", mCommentId);
            params.put("video_id", videoId);
            params.put("status", 1);
            if(tmUser != null && tmUser.getMember_id() != 0) {
                params.put("login_member_id", tmUser.getMember_id());
            }

            Disposable disposable =Api.getInstance().service.getSecondVideoComment(params).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<APIResult<VideoCommentResult>>() {
                        @Override
                        public void accept(APIResult<VideoCommentResult> result) throws Exception {
                            Log.e("result",result.getData().toString());
                            // The list is cleared only after a successful response, so a failed
                            // refresh leaves the old replies on screen.
                            listSecondComment.clear();
                            listSecondComment.addAll(result.getData().getList());
                            videoCommentAdapter.notifyDataSetChanged();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Log.e("test","onError");
                            throwable.printStackTrace();
                        }
                    });
            mDisposables.add(disposable);
        } else {
            // Falls back to 0 when no user is logged in, so the request is still made.
            int member_id = 0;
            if(tmUser != null && tmUser.getMember_id() != 0) {
                member_id = tmUser.getMember_id();
            }
            Disposable disposable = Api.getInstance().service.getVideoComments(videoId, pid, member_id, 1,9999999)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(resp -> {
                        listSecondComment.clear();
                        listSecondComment.addAll(resp.listBeanList);
                        videoCommentAdapter.notifyDataSetChanged();
                    }, e -> e.printStackTrace());
            mDisposables.add(disposable);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 10012){
            // Only result code 100012 counts as a posted reply; closing the dialog without posting
            // changes nothing.
            if (resultCode == 100012) {
                isAddComment = true;
                numChangeType++;
                getSecondComment();
            }
        }
    }

    /**
     * Only login is handled; after a logout, matrixId keeps its last value.
     */
    private TMLoginManager.OnLoginListener onLoginListener = new TMLoginManager.OnLoginListener() {

        @Override
        public void onLogin() {
            loadMatrixId();
        }

        @Override
        public void onLogout() {

        }
    };

    private void loadMatrixId() {
        Disposable disposable = Api.getInstance().service.getMatrixId(ServerConfig.getUserId(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((MatrixResp resp) -> {
                    // The fetched id replaces the one from the intent, which changes the delete
                    // check in deleteComment, and is pushed to the adapter so its rows redraw.
                    matrixId = resp.dataResp.matrix_id;

                    if(videoCommentAdapter != null) {
                        videoCommentAdapter.setMatrixId(matrixId);
                        videoCommentAdapter.notifyDataSetChanged();
                    }
                }, e -> e.printStackTrace());

        mDisposables.add(disposable);
    }

    @Override
    protected void onDestroy() {
        // The listener is unregistered and mDisposables is cleared before super.onDestroy, so
        // pending requests are released together with the screen.
        TMLoginManager.unregisterLoginChangeListener(onLoginListener);
        mDisposables.clear();

        super.onDestroy();
    }
}
