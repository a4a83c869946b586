/*
 * Edits an article's title and text and sends them to the server, in one of two modes chosen by
 * contentId. When the arguments give a positive content_id, onViewCreated loads that manuscript
 * into the fields, and sendMediaMsg sends updataManusInfo with an InformationResp.Information.
 * Otherwise sendMediaMsg sends addArticle with a PostAtlasInfo for the logged-in member. Both
 * bodies are JSON built by json. On a 200 answer it posts EventManusRefresh and closes the
 * activity, and onDestroyView disposes any request still running.
 */
package com.ixnevex.matrixnum.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.InformationResp;
import com.ixnevex.matrixnum.bean.PostAtlasInfo;
import com.ixnevex.matrixnum.bean.TResult;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.event.EventManusRefresh;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.utils.Disposables;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.matrixnum.view.MDProgressDialog;
import com.pelnelix.ventures.base.TMFragment;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Writing an article: a title and its text, published as the member's article (addArticle), or,
 * given a manuscript ("content_id"), that manuscript loaded and its changes saved (updataManusInfo).
 */
public class MediaArticleFragment extends TMFragment {

    /**
     * The type value sent for an article in both request bodies.
     */
    static final int ARTICLE = 1;

    private EditText editTitle;
    private EditText editContent;
    /**
     * Zero or less means a new article; set once in onViewCreated.
     */
    private int contentId;
    /**
     * Shown while a send runs, and dismissed on success, on failure and in onDestroyView.
     */
    private MDProgressDialog progress;
    private final Disposables disposables = new Disposables();

    public static MediaArticleFragment newInstance(int contentId) {
        MediaArticleFragment fragment = new MediaArticleFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("content_id", contentId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.matrix_article_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        editTitle = view.findViewById(R.id.edit_title);
        editContent = view.findViewById(R.id.edit_content);
        progress = new MDProgressDialog(view.getContext());
        // Missing arguments or a missing key give 0, which means a new article.
        contentId = getArguments() == null ? 0 : getArguments().getInt("content_id", 0);
        if (contentId > 0) {
            disposables.add(Api.getInstance().service.getManusInformation(contentId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(resp -> {
                        // A null information leaves the fields as they are. A load error is only
                        // printed.
                        if (resp.information != null) {
                            editTitle.setText(resp.information.title);
                            editContent.setText(resp.information.content);
                        }
                    }, Throwable::printStackTrace));
        }
    }

    /** Publishes the article (or saves the manuscript's changes) after checking title and text. */
    public void sendMediaMsg() {
        // Reads the views found in onViewCreated, so it must not be called before that. Both texts
        // are trimmed, so whitespace-only input counts as empty and blocks the send; the title is
        // checked first.
        String title = editTitle.getText().toString().trim();
        String content = editContent.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            UITools.toastShowLong(getActivity(), "标题不能为空");
            return;
        }
        if (TextUtils.isEmpty(content)) {
            UITools.toastShowLong(getActivity(), "内容不能为空");
            return;
        }
        Observable<TResult<Object>> request;
        // Example: content_id 42 sends updataManusInfo with informationId 42 and type 1, while
        // content_id 0 sends addArticle with the member id from ServerConfig.
        if (contentId > 0) {
            InformationResp.Information information = new InformationResp.Information();
            information.informationId = contentId;
            information.type = ARTICLE;
            information.title = title;
            information.content = content;
            request = Api.getInstance().service.updataManusInfo(json(information));
        } else {
            PostAtlasInfo info = new PostAtlasInfo();
            info.setMember_id(ServerConfig.getUserId(getActivity()));
            info.setType(ARTICLE);
            info.setTitle(title);
            info.setContent(content);
            request = Api.getInstance().service.addArticle(json(info));
        }
        // The dialog is shown before subscribing, so it covers the whole request.
        progress.show();
        disposables.add(request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    progress.dismiss();
                    UITools.toastShowLong(getActivity(), result.message);
                    // Any other code only shows the server's message and keeps the screen open for
                    // another try.
                    if (result.code == 200) {
                        EventBus.getDefault().post(new EventManusRefresh());
                        // The fragment may have left its activity by the time the answer arrives,
                        // so getActivity is checked first.
                        if (getActivity() != null) getActivity().finish();
                    }
                }, e -> {
                    progress.dismiss();
                    UITools.toastShowLong(getActivity(), e.getMessage());
                }));
    }

    private static RequestBody json(Object body) {
        // Gson writes the object's fields as the JSON body; a new Gson is built for each call.
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(body));
    }

    @Override
    public void onDestroyView() {
        // Disposing first stops late answers from touching the views and dialog being torn down.
        // Dismissing the dialog keeps it from outliving the screen.
        disposables.clear();
        if (progress != null) progress.dismiss();
        super.onDestroyView();
    }
}
