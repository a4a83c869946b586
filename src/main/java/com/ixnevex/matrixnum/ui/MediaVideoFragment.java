/*
 * Screen for publishing a new video or editing an existing one. Publish mode gets a local video
 * path, makes a thumbnail and saves it as a local cover. Edit mode gets a content id and fills the
 * form from the server. The user sets the title and synopsis in a shared bottom dialog, toggles
 * three checkboxes that become 0/1 flags, and picks tags in another activity. On post, a video
 * path that already contains "http" goes straight to the update call. Otherwise the video and the
 * cover are uploaded separately, each returned URL replaces its placeholder in fileMap, and the
 * server call runs once both entries hold URLs.
 */
package com.ixnevex.matrixnum.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixnevex.matisse.Matisse;
import com.ixnevex.matisse.MimeType;
import com.ixnevex.matisse.engine.impl.GlideEngine;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.GroupResp;
import com.ixnevex.matrixnum.bean.ManusVideoInfo;
import com.ixnevex.matrixnum.bean.VideoInfo;
import com.ixnevex.matrixnum.binder.adapter.TagItemAdapter;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.event.EventManusRefresh;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.ui.activity.MatrixTagActivity;
import com.ixnevex.matrixnum.utils.Disposables;
import com.ixnevex.matrixnum.utils.GetUploaderConfig;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.matrixnum.view.MDProgressDialog;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.base.TMFragment;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.devkit.common.UploadListener;
import com.pelnelix.ventures.devkit.utils.UploadUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * "发布视频" Fragment
 */
public class MediaVideoFragment extends TMFragment {
    private ImageView ivCover;
    private TextView tvTitle;
    private TextView tvSynopsis;
    private Button btnPost;
    private CheckBox allowComm;
    private CheckBox commNeedCheck;
    private CheckBox original;

    private Dialog dialog;
    private EditText editInput;

    private LinearLayout lineatTag;
    private TextView searchType;
    private RecyclerView recyclerType;

    private MDProgressDialog mdProgressDialog;
    private Context mContext;
    private UploadUtils uploadUtils;
    private GetUploaderConfig uploaderConfig;
    private Disposables disposables = new Disposables();

    /**
     * Server details of the video being edited; it stays null until loadVideoInfo succeeds, and
     * sendMediaMsg refuses to post in edit mode while it is null.
     */
    private ManusVideoInfo.VideoData videoData;
    /**
     * Stays 0 in publish mode, because Bundle.getInt returns 0 for a missing key; postVideo uses 0
     * to choose add over update.
     */
    private int contentId;

    /**
     * Read when the dialog's confirm button is clicked, so one dialog instance can write into
     * either the title or the synopsis view.
     */
    private int hintType = 1;//1标题，2简介
    /**
     * Holds either a local file path or a server URL; sendMediaMsg checks for the substring "http"
     * to decide between uploading and updating directly.
     */
    private String videoPath = "";//视频文件地址
    private String coverPath = "";//封面地址
    /**
     * Maps "video" and "img" first to the upload folder name, then to the URL the uploader returns
     * for that file.
     */
    private Map<String, String> fileMap = new HashMap<>();
    /**
     * Maps "video" and "img" to the local files to upload.
     */
    private Map<String, String> typeMap = new HashMap<>();

    /**
     * This and the next two flags are sent to the server as 0 or 1 and mirror the three
     * checkboxes.
     */
    private int isComment = 0;//允许评论
    private int isCheckComm = 0;//评论审核
    private int isOriginal = 0;//原创

    private TagItemAdapter itemAdapter;
    /**
     * Selected tags, shared by the horizontal adapter and handed to the tag picker, which returns
     * a replacement list.
     */
    private ArrayList<GroupResp> respList = new ArrayList<>();

    /**
     * 新建
     */
    public static MediaVideoFragment newInstance(String videoPath) {
        // Publish mode: only "url_path" is set, so contentId later reads as 0.
        MediaVideoFragment fragment = new MediaVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url_path", videoPath);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 编辑
     */
    public static MediaVideoFragment newInstance(int contentId) {
        // Edit mode: only "content_id" is set, so videoPath later reads as null and loadVideoInfo
        // runs.
        MediaVideoFragment fragment = new MediaVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("content_id", contentId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.matrix_video_media, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ivCover = view.findViewById(R.id.image_cover);
        tvTitle = view.findViewById(R.id.tv_video_title);
        tvSynopsis = view.findViewById(R.id.tv_video_synopsis);
        btnPost = view.findViewById(R.id.btn_post);
        allowComm = view.findViewById(R.id.allow_comm);
        commNeedCheck = view.findViewById(R.id.comm_need_check);
        original = view.findViewById(R.id.original);
        lineatTag = view.findViewById(R.id.lineat_tag);
        searchType = view.findViewById(R.id.search_type);
        recyclerType = view.findViewById(R.id.recycler_type);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(view.getContext());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerType.setLayoutManager(linearLayoutManager);
        itemAdapter = new TagItemAdapter(respList);
        recyclerType.setAdapter(itemAdapter);


        mContext = view.getContext();
        mdProgressDialog = new MDProgressDialog(mContext);

        // Both keys are read whichever mode was used; the mode is chosen by whether the video path
        // is empty.
        Bundle bundle = getArguments();
        if (bundle != null) {
            videoPath = bundle.getString("url_path");
            contentId = bundle.getInt("content_id");

            if (!TextUtils.isEmpty(videoPath)) {//发布
                Glide.with(mContext).load(videoPath).into(ivCover);
                // The thumbnail bitmap is written to a local image file whose path becomes
                // coverPath; that file is uploaded as the cover and deleted after a successful
                // post.
                VideoInfo info = UITools.getVideoThumbnail(videoPath, 2);
                coverPath = UITools.saveImageToGallery(mContext, info.getBitmap(), "video");
            } else {//编辑
                loadVideoInfo();
            }
        }

        // Created before any post is possible, since sendMediaMsg asks it for an uploader.
        uploaderConfig = new GetUploaderConfig(mContext);
        setListener();
    }

    private void setListener() {
        tvTitle.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            String title = tvTitle.getText().toString().trim();
            hintType = 1;
            showDialogs(title);
        });
        tvSynopsis.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            String synopsis = tvSynopsis.getText().toString().trim();
            hintType = 2;
            showDialogs(synopsis);
        });
        btnPost.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            sendMediaMsg();
        });
        // setView calls setChecked on these boxes, which fires these listeners with the values it
        // has just assigned.
        allowComm.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                isComment = 1;
            } else {
                isComment = 0;
            }
        });

        commNeedCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                isCheckComm = 1;
            } else {
                isCheckComm = 0;
            }
        });

        original.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                isOriginal = 1;
            } else {
                isOriginal = 0;
            }
        });

        //选择视频
        ivCover.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            // Request code 100 is matched in onActivityResult, which reads the chosen path from
            // "extra_result_video_uri".
            Matisse.from(this)
                    .choose(MimeType.ofVideo())
                    .theme(R.style.Matisse_Dracula_ixnevex)
                    .showSingleMediaType(true)
                    .countable(false)
                    .maxSelectable(1)
                    .imageEngine(new GlideEngine())
                    .setTurnToClass(null)
                    .forResult(100);
        });

        //选择标签
        lineatTag.setOnClickListener(view -> {
            AutoTrackerAgent.onViewClick(view);
            // The current selection goes out under "datas"; onActivityResult accepts the reply
            // only for request 11001 with result code 11002.
            Intent intent = new Intent(getActivity(), MatrixTagActivity.class);
            intent.putParcelableArrayListExtra("datas", respList);
            intent.putExtra("type", 4);
            startActivityForResult(intent, 11001);
        });
        // Tapping any tag chip reopens the picker, the same as tapping the tag row.
        itemAdapter.setOnItemClickListener(positon -> {
            lineatTag.performClick();
        });
    }

    //加载详情信息，编辑时
    private void loadVideoInfo() {
        // The result is delivered on the main thread; errors are only printed, so videoData stays
        // null and a later post shows the load-failure toast.
        Disposable disposable = Api.getInstance().service.getManusVideo(contentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                            if (result != null && result.videoData != null) {
                                videoData = result.videoData;
                                setView();
                            }

                        }, Throwable::printStackTrace
                );
        disposables.add(disposable);
    }

    //展示
    private void setView() {
        // Server URLs replace the paths, so unless a new video is picked, sendMediaMsg skips
        // uploading and calls updateVideo directly.
        coverPath = videoData.img;
        videoPath = videoData.video_src;
        Glide.with(mContext).load(coverPath).into(ivCover);
        tvTitle.setText(videoData.video_title);
        tvSynopsis.setText(videoData.video_intro);

        isComment = videoData.is_comment;
        isCheckComm = videoData.is_check_comment;
        isOriginal = videoData.is_original;
        allowComm.setChecked(isComment == 1);
        commNeedCheck.setChecked(isCheckComm == 1);
        original.setChecked(isOriginal == 1);

        // Tags are replaced only when the server returns some; each is marked checked before the
        // adapter refreshes, and the placeholder text is hidden.
        if (videoData.tagList != null && !videoData.tagList.isEmpty()) {
            respList.clear();
            respList.addAll(videoData.tagList);
            for (GroupResp resp : respList) {
                resp.isChecked = true;
            }
            itemAdapter.notifyDataSetChanged();
            searchType.setVisibility(View.GONE);
        }
    }

    //弹出输入框
    private void showDialogs(String content) {
        // Built once and reused. The title/synopsis hint is chosen from hintType only at creation;
        // on reuse the hint is reset only when there is no content to show.
        if (dialog == null) {
            dialog = new Dialog(mContext, R.style.matrix_base_dialog);
            View root = LayoutInflater.from(getActivity()).inflate(R.layout.matrix_media_dialog_input_video, null);
            editInput = root.findViewById(R.id.edit_input);
            editInput.setText(content);
            TextView tvSure = root.findViewById(R.id.tv_sure);

            if (hintType == 1) {
                editInput.setHint(getString(R.string.matrix_video_dialog_edit_title));
            } else {
                editInput.setHint(getString(R.string.matrix_video_dialog_edit_synopsis));
            }

            // Writes the trimmed input to the field picked by hintType. An empty title gets the
            // pale button colour, a non-empty one the strong colour.
            tvSure.setOnClickListener(view -> {
                AutoTrackerAgent.onViewClick(view);
                String inputStr = editInput.getText().toString().trim();
                if (hintType == 1) {
                    tvTitle.setText(inputStr);
                    if (!TextUtils.isEmpty(inputStr)) {
                        setBtnPostBg("#E54749");
                    } else {
                        setBtnPostBg("#F4B8B8");
                    }
                } else {
                    tvSynopsis.setText(inputStr);
                }
                // Clears the input after confirming, so the next opening starts from the content
                // passed in rather than the last entry.
                editInput.setText(null);
                dialog.dismiss();
            });
            dialog.setContentView(root);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            if (!TextUtils.isEmpty(content)) {
                if (hintType == 1) {
                    editInput.setText(content);
                } else {
                    editInput.setText(content);
                }
            } else {
                if (hintType == 1) {
                    editInput.setHint(getString(R.string.matrix_video_dialog_edit_title));
                } else {
                    editInput.setHint(getString(R.string.matrix_video_dialog_edit_synopsis));
                }
            }
        }
        dialog.show();

    }

    //发布按钮背景色修改
    private void setBtnPostBg(String color) {
        // mutate() gives this button its own drawable state so the colour change does not reach
        // other views sharing the background; the cast requires the layout background to be a
        // GradientDrawable.
        GradientDrawable drawable = (GradientDrawable) btnPost.getBackground().mutate();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(UITools.dip2px(getContext(), 8.0F));
        drawable.setColor(Color.parseColor(color));
        btnPost.setBackground(drawable);
    }

    /**
     * 发布
     */
    public void sendMediaMsg() {
        // With no stored user the tap does nothing, because the member id is needed for upload
        // folder names.
        TMUser tmUser = TMSharedPUtil.getTMUser(mContext);
        if (tmUser == null) {
            return;
        }
        final String title = tvTitle.getText().toString().trim();
        final String intro = tvSynopsis.getText().toString().trim();

        if (TextUtils.isEmpty(title)) {
            UITools.toastShowLong(mContext, "请输入标题");
            return;
        }
        if (TextUtils.isEmpty(videoPath)) {
            UITools.toastShowLong(mContext, "请先选择视频");
            return;
        }
        // In edit mode, posting is blocked until the details have loaded, because updateVideo
        // reads the id and dimensions from videoData.
        if (contentId != 0 && videoData == null) {
            UITools.toastShowLong(mContext, "加载失败");
            return;
        }

        // A URL means the video is already on the server, as after setView, so only the metadata
        // is updated.
        if (videoPath.contains("http")) {//编辑
            updateVideo(title, intro);
        } else {//上传
            uploadUtils = uploaderConfig.getUploader();
            if (uploadUtils == null) {
                UITools.toastShowLong(mContext, "上传失败");
                return;
            }

            // Both entries are stored before the cover check, and each upload is started only for
            // a non-empty path.
            typeMap.put("video", videoPath);
            typeMap.put("img", coverPath);

            if (TextUtils.isEmpty(coverPath)) {
                UITools.toastShowLong(mContext, "上传失败");
                return;
            }

            // The progress dialog stays up until the add or update call settles or an upload
            // fails.
            mdProgressDialog.show();
            for (Map.Entry<String, String> entry : typeMap.entrySet()) {
                if (TextUtils.isEmpty(entry.getValue())) {
                    continue;
                }

                // Upload folder name is the current millis, the member id and the entry's key, e.g.
                // 1712345678901, member 42 and "img" give "171234567890142img", so the video and its
                // cover sent in the same millisecond keep apart. uploadComplete later finds which
                // entry a returned URL belongs to by looking for this name inside it.
                String dirName = "" + System.currentTimeMillis() + tmUser.getMember_id() + entry.getKey();
                fileMap.put(entry.getKey(), dirName);
                uploadUtils.uploadFiles(dirName, entry.getValue(), new UploadListener() {
                    @Override
                    public void uploadComplete(String s) {
                        // A null view means the fragment's view has been destroyed, so late upload
                        // callbacks are ignored.
                        if (getView() == null) {
                            return;
                        }
                        // The returned URL is matched to its entry by the folder name inside it,
                        // and that folder name is then replaced by the URL.
                        for (Map.Entry<String, String> entry : fileMap.entrySet()) {
                            if (s.contains(entry.getValue())) {
                                entry.setValue(s);
                            }
                        }

                        // Runs after every completed upload; postVideo goes on only once both
                        // entries have become URLs.
                        postVideo(title, intro);
                    }

                    @Override
                    public void uploadFail(String s) {
                        Log.e("Create", s);
                        if (getView() == null) {
                            return;
                        }
                        mdProgressDialog.dismiss();
                    }

                    @Override
                    public void updateProgress(int i) {

                    }
                });
            }
        }

    }

    //上传完成
    private void postVideo(String title, String intro) {
        // After only the video finishes, "img" still holds a folder name without "http", so
        // nothing happens. The second completion sees two URLs and continues.
        if (!TextUtils.isEmpty(fileMap.get("img")) && fileMap.get("img").contains("http") &&
                fileMap.get("video").contains("http")) {
            // An edit that picked a new video copies the fresh URLs into coverPath and videoPath,
            // because updateVideo sends those fields rather than fileMap.
            if (contentId == 0) {
                post(title, intro);
            } else {
                coverPath = fileMap.get("img");
                videoPath = fileMap.get("video");
                updateVideo(title, intro);
            }
        }
    }

    //新增
    private void post(String title, String intro) {
        // Tag ids are joined with a comma after each one, so ids 3 and 7 give "3,7,"; with no
        // tags, null is sent.
        String tagId = null;
        for (GroupResp resp : respList) {
            if (TextUtils.isEmpty(tagId)) {
                tagId = resp.id + ",";
            } else {
                tagId += resp.id + ",";
            }
        }

        Disposable disposable = Api.getInstance().service.addVideo(ServerConfig.getUserId(mContext),
                title, fileMap.get("img"), fileMap.get("video"), intro, isComment, isCheckComm, isOriginal, tagId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // On success, the screen closes and the local cover image made from the
                    // thumbnail is removed.
                    mdProgressDialog.dismiss();
                    UITools.toastShowLong(mContext, result.message);
                    getActivity().finish();

                    //删除本地封面文件
                    File file = new File(coverPath);
                    if (file.exists()) {
                        file.delete();
                    }

                }, throwable -> {
                    mdProgressDialog.dismiss();
                    UITools.toastShowLong(mContext, throwable.getMessage());
                    throwable.printStackTrace();

                });
        disposables.add(disposable);
    }

    //编辑
    private void updateVideo(String title, String intro) {
        // Same tag string as in post, for example "3,7,".
        String tagId = null;
        for (GroupResp resp : respList) {
            if (TextUtils.isEmpty(tagId)) {
                tagId = resp.id + ",";
            } else {
                tagId += resp.id + ",";
            }
        }


        // Sends the video id, width and height from videoData unchanged, together with the current
        // paths, text, flags and tags.
        Disposable disposable = Api.getInstance().service.updateManusVideo(videoData.video_id,
                title, videoPath, coverPath, intro, videoData.video_width, videoData.video_height,
                isComment, isCheckComm, isOriginal, tagId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    UITools.toastShowLong(mContext, result.message);

                    //通知刷新列表
                    EventBus.getDefault().post(new EventManusRefresh());

                    //结束当前页面
                    getActivity().finish();

                    //删除本地封面文件
                    File file = new File(coverPath);
                    if (file.exists()) {
                        file.delete();
                    }

                }, throwable -> {
                    mdProgressDialog.dismiss();
                    UITools.toastShowLong(mContext, throwable.getMessage());
                    throwable.printStackTrace();

                });
        disposables.add(disposable);
    }

    @Override
    public void onDestroyView() {
        // Disposing pending requests keeps their callbacks from touching a destroyed view.
        disposables.clear();
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns no data, so neither branch runs.
        if (data == null) {
            return;
        }
        // A newly picked local video replaces the path and gets a freshly generated cover. Because
        // the path no longer contains "http", the next post uploads both files.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {//视频
            String path = data.getStringExtra("extra_result_video_uri");
            if (!TextUtils.isEmpty(path)) {
                Glide.with(mContext).load(path).into(ivCover);
                VideoInfo info = UITools.getVideoThumbnail(path, 2);
                coverPath = UITools.saveImageToGallery(mContext, info.getBitmap(), "video");
                videoPath = path;
            }

        } else if (requestCode == 11001 && resultCode == 11002) {//返回标签
            try {
                ArrayList<GroupResp> gList = data.getParcelableArrayListExtra("datas");
                respList.clear();
                if (!gList.isEmpty()) {
                    respList.addAll(gList);
                    searchType.setVisibility(View.GONE);
                } else {
                    searchType.setVisibility(View.VISIBLE);
                }
                itemAdapter.notifyDataSetChanged();

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

}
