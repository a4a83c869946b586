/*
 * A bottom-sheet activity for writing a comment or a reply. onCreate reads the extras and wires
 * the send button. send checks the text, then the login, then posts addVideoComment. On a 200
 * answer it sets the result and finishes; any other outcome keeps the box open. The pending
 * request lives in mDisposables, which onDestroy clears.
 */
package com.pelbelio.news.mobile.live_xm.video;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.pelbelio.news.mobile.base.util.ToastUtil;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.common.GSEventManager;
import com.pelbelio.news.mobile.live_xm.network.Api;
import com.pelbelio.news.mobile.live_xm.network.Disposables;
import com.pelbelio.news.mobile.live_xm.util.CommonUtils;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.bean.TMUser;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The short video's comment box at the screen's foot: a comment on the video (videoId), or a
 * reply to a comment (commentId). A sent comment comes back as result 100011 with its "videoID",
 * a sent reply as 100012; an empty one is refused.
 */
public class VideoDYinDialog extends TMActivity {

    /**
     * Holds the send request so onDestroy can clear it if the box closes before the answer
     * arrives.
     */
    private final Disposables mDisposables = new Disposables();
    private EditText mInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_xm_dialog_video_comment);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Pinned to the bottom at full width and the content's height, so the box sits like a
        // sheet over the page beneath.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mInput = findViewById(R.id.et_comment);
        int videoId = getIntent().getIntExtra("videoId", 0);
        // A null or empty commentId means a comment on the video; any other value makes this a
        // reply and changes the hint.
        String commentId = getIntent().getStringExtra("commentId");
        if (!TextUtils.isEmpty(commentId)) {
            mInput.setHint(R.string.live_xm_video_reply_hint);
        }
        findViewById(R.id.tv_send).setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            // The text is trimmed first, so a text of only spaces counts as empty and is refused
            // in send.
            send(videoId, commentId, mInput.getText().toString().trim());
        });
    }

    private void send(int videoId, String commentId, String content) {
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast("评论内容不能为空");
            return;
        }
        // A null user ends the send here, and the typed text stays in the box.
        TMUser user = CommonUtils.toLogin(this);
        if (user == null) {
            return;
        }
        // commentId goes to the server as it came in, so it is null or empty for a plain comment.
        mDisposables.add(Api.getInstance().service.addVideoComment(videoId, user.getMember_id(), commentId, content)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    // A non-200 answer shows the server's message and leaves the box open with its
                    // text for another try.
                    if (res.code != 200) {
                        ToastUtil.showToast(res.msg);
                        return;
                    }
                    ToastUtil.showToast("评论成功");
                    // GSEventManager is told before the result is set and the box finishes.
                    GSEventManager.getInstance(this).addComment();
                    if (TextUtils.isEmpty(commentId)) {
                        // The caller tells a comment from a reply by the result code: 100011
                        // carries "videoID", and 100012 carries "commentId".
                        setResult(100011, new Intent().putExtra("videoID", videoId));
                    } else {
                        setResult(100012, new Intent().putExtra("commentId", commentId));
                    }
                    finish();
                }, e -> {
                    // A failed request shows a toast and keeps the box and its text open.
                    e.printStackTrace();
                    ToastUtil.showToast("评论失败");
                }));
    }

    @Override
    protected void onDestroy() {
        mDisposables.clear();
        super.onDestroy();
    }
}
