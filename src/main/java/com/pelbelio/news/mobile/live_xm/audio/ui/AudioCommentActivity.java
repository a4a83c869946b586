/*
 * Lists a video's comments from the first 100 the server returns and posts new ones. onCreate
 * binds a list adapter to the shared comments list and loads it. send checks the text and the
 * login, posts the comment and, on success, reloads with changed set; that reload is the only path
 * that posts an AudioEventData with the new count. All requests live in one Disposables, which
 * onDestroy clears.
 */
package com.pelbelio.news.mobile.live_xm.audio.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelbelio.news.mobile.base.rep.VideoCommentResult;
import com.pelbelio.news.mobile.base.util.ToastUtil;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.audio.AudioEventData;
import com.pelbelio.news.mobile.live_xm.network.Api;
import com.pelbelio.news.mobile.live_xm.network.Disposables;
import com.pelbelio.news.mobile.live_xm.util.CommonUtils;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.bean.TMUser;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * An audio's comments (video_id): the list, newest first, and a box to send one. After a comment
 * is sent, the audio's page hears the new number of comments (AudioEventData).
 */
public class AudioCommentActivity extends TMActivity {

    private final Disposables disposables = new Disposables();
    /**
     * Backs the adapter below: it is cleared and refilled on each load, always on the main thread,
     * before notifyDataSetChanged.
     */
    private final List<VideoCommentResult.ListBean> comments = new ArrayList<>();
    private RecyclerView.Adapter<CommentHolder> adapter;
    private int videoId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_xm_audio_comment);
        // Without a video_id extra this is 0, and requests go out for video 0.
        videoId = getIntent().getIntExtra("video_id", 0);
        findViewById(R.id.image_back).setOnClickListener(v -> finish());
        RecyclerView list = findViewById(R.id.comment_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecyclerView.Adapter<CommentHolder>() {
            @NonNull
            @Override
            public CommentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new CommentHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_live_xm_audio_comment, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull CommentHolder holder, int position) {
                VideoCommentResult.ListBean comment = comments.get(position);
                holder.name.setText(comment.getMember_nickname());
                holder.content.setText(comment.getComment_content());
                holder.time.setText(comment.getComment_time());
            }

            @Override
            public int getItemCount() {
                return comments.size();
            }
        };
        list.setAdapter(adapter);
        EditText input = findViewById(R.id.et_comment);
        findViewById(R.id.tv_send).setOnClickListener(v -> send(input));
        load(false);
    }

    private void load(boolean changed) {
        // Fetches with pid 0, member_id 0, index 1 and a page size of 100, so at most 100 comments
        // are shown.
        disposables.add(Api.getInstance().service.getVideoComments(videoId, 0, 0, 1, 100)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> {
                    comments.clear();
                    // A null list leaves the screen empty instead of failing; any count posted
                    // then is 0.
                    if (resp.listBeanList != null) comments.addAll(resp.listBeanList);
                    adapter.notifyDataSetChanged();
                    // Only the reload after a send posts the event, so opening the screen never
                    // reports a change; the count covers this one page, so it stops at 100.
                    if (changed) EventBus.getDefault().post(new AudioEventData(comments.size()));
                }, Throwable::printStackTrace));
    }

    private void send(EditText input) {
        // The text is trimmed first, so text of only spaces counts as empty and shows the prompt
        // toast.
        String content = input.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast("请输入评论内容");
            return;
        }
        // If the login check returns no user, nothing is sent and the typed text stays in the box.
        TMUser user = CommonUtils.toLogin(this);
        if (user == null) return;
        // An empty comment_id posts a top-level comment rather than a reply.
        disposables.add(Api.getInstance().service.addVideoComment(videoId, user.getMember_id(), "", content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    // Only code 200 clears the box and reloads; any other code shows the server's
                    // message and keeps the text.
                    if (res.code == 200) {
                        input.setText("");
                        load(true);
                    } else {
                        ToastUtil.showToast(res.msg);
                    }
                }, e -> ToastUtil.showToast("评论失败")));
    }

    @Override
    protected void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }

    static class CommentHolder extends RecyclerView.ViewHolder {
        final TextView name, content, time;

        CommentHolder(View view) {
            super(view);
            name = view.findViewById(R.id.tv_name);
            content = view.findViewById(R.id.tv_content);
            time = view.findViewById(R.id.tv_time);
        }
    }
}
