/*
 * Lets the user publish a short video, either as a new post when no content_id extra is given or
 * by editing an existing one loaded from the server. onCreate binds views through findId, then
 * fills the form either from a local file via getFilePath or from the server via loadShortInfo and
 * setView. Topic, location, circle, tag and video choices come back through onActivityResult or a
 * TrimVideoEvent and are stored in fields. On push, the local video and cover go through pustToALY
 * and are then sent by post, for a new item, or updateShortVideo, for an edit. Server calls are
 * held in disposables and dropped in onDestroy.
 */
package com.ixnevex.matrixnum.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixnevex.matisse.Matisse;
import com.ixnevex.matisse.MimeType;
import com.ixnevex.matisse.engine.impl.GlideEngine;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.GroupResp;
import com.ixnevex.matrixnum.bean.ManusVideoInfo;
import com.ixnevex.matrixnum.bean.TopicResp;
import com.ixnevex.matrixnum.bean.VideoInfo;
import com.ixnevex.matrixnum.binder.adapter.TagItemAdapter;
import com.ixnevex.matrixnum.event.EventManusRefresh;
import com.ixnevex.matrixnum.event.TrimVideoEvent;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.utils.Config;
import com.ixnevex.matrixnum.utils.Disposables;
import com.ixnevex.matrixnum.utils.GetUploaderConfig;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.matrixnum.view.MDProgressDialog;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.devkit.common.UploadListener;
import com.pelnelix.ventures.devkit.utils.UploadUtils;
import com.pelnelix.ventures.tools.change_activity.TitleChange;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PushShortActivity extends TMActivity {

    private ImageView imageCover;
    private EditText etComment;
    private TextView tvTopic;
    private TextView tvLocation;
    private TextView tvCircle, searchType;
    private Button btnPush;
    /**
     * filePath and imageFilePath hold either local paths or remote values from the server, and the
     * push button checks them for "http" to decide whether an upload is needed first; address is
     * the location text sent with the video.
     */
    private String filePath = "", address;
    private String imageFilePath;
    private CheckBox checkSave;
    private boolean isSaveToFile;
    /**
     * contentId of 0 means a new post and any other value means an edit; groupId and topicId stay
     * 0 until a circle or topic is picked, or until an edited item provides one.
     */
    private int contentId, groupId = 0, topicId = 0;
    private ManusVideoInfo.VideoData videoData;

    /**
     * Starts the screen without a content_id extra, so contentId reads as 0 and the new-post path
     * runs.
     */
    public static void pushNewVideo(Context context, String filePath) {
        Intent intent = new Intent(context, PushShortActivity.class);
        intent.putExtra("filePath", filePath);
        context.startActivity(intent);
    }

    public static void pushNewVideo(Fragment fragment, String filePath) {
        Intent intent = new Intent(fragment.getContext(), PushShortActivity.class);
        intent.putExtra("filePath", filePath);
        fragment.startActivity(intent);
    }

    private static final int REQUEST_VIDEO = 1003;
    private String videoWidth;
    private String videoHeight;
    private GroupResp groupResp;
    private TopicResp topicResp;
    private double lat, lng;
    private GetUploaderConfig uploaderConfig;
    private UploadUtils uploadUtils;
    private MDProgressDialog mdProgressDialog;
    /**
     * fileMap maps "video" and "img" to the generated upload name, and each name is replaced by
     * the key the uploader returns; map holds the local paths being uploaded under the same two
     * keys.
     */
    private Map<String, String> fileMap = new HashMap<>();
    private Map<String, String> map = new HashMap<>();
    private String comment;
    private TMUser tmUser;
    private Disposables disposables = new Disposables();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_short);
        // Registered here so refreshData can receive TrimVideoEvent, and unregistered in
        // onDestroy.
        EventBus.getDefault().register(this);
        if (this instanceof TitleChange) {
            ((TitleChange) this).hideTitle();
        }
        UITools.initTitleBar(this, findViewById(R.id.push_short_frame));
        // Must run before either loading branch, because getFilePath and setView write into
        // imageCover, respList and itemAdapter, which findId creates.
        findId();
        filePath = getIntent().getStringExtra("filePath");
        contentId = getIntent().getIntExtra("content_id", 0);
        if (contentId == 0) {
            getFilePath();
        } else {
            // The load is asynchronous, so setView runs on the main thread after onCreate has
            // finished.
            loadShortInfo();
        }
        uploaderConfig = new GetUploaderConfig(this);
        mdProgressDialog = new MDProgressDialog(this);
        tmUser = TMSharedPUtil.getTMUser(this);

    }

    private void getFilePath() {
        // When the given path is not an existing file, the path from UITools.getNewsShort over the
        // video storage directory is used instead; an empty result ends the screen in the else
        // branch.
        if (!new File(filePath).exists()) {
            filePath = UITools.getNewsShort(Config.VIDEO_STORAGE_DIR);
        }
        if (!TextUtils.isEmpty(filePath)) {
            // The thumbnail is saved to the gallery so that imageFilePath is a local file the
            // uploader can send as the cover, and the video width and height are kept for the
            // publish request.
            VideoInfo videoInfo = UITools.getVideoThumbnail(filePath, 2);
            imageFilePath = UITools.saveImageToGallery(this, videoInfo.getBitmap(), "short");
            Glide.with(this).load(imageFilePath).into(imageCover);
            videoWidth = videoInfo.getWidth();
            videoHeight = videoInfo.getHeight();
        } else {
            UITools.toastShowLong(this, "没有获取到视频地址信息");
            finish();
        }
    }

    private void loadShortInfo() {
        Disposable subscribe = Api.getInstance().service.getManusVideo(contentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> {
                    // A null response or one without videoData leaves the form empty, while a
                    // network error shows the message and closes the screen.
                    if (resp != null && resp.videoData != null) {
                        videoData = resp.videoData;
                        setView();
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    UITools.toastShowLong(this, throwable.getMessage());
                    finish();
                });
        disposables.add(subscribe);
    }

    private void setView() {
        etComment.setText(videoData.video_title);
        Glide.with(this).load(videoData.img).into(imageCover);
        // The position is shown only when present, but address is taken from it below either way.
        if (!TextUtils.isEmpty(videoData.position) && videoData.position != null) {
            tvLocation.setText(videoData.position);
        }
        if (videoData.topic != null) {
            tvTopic.setText(videoData.topic.name);
            topicId = videoData.topic.tid;
        }
        if (videoData.group != null) {
            tvCircle.setText(videoData.group.name);
            groupId = videoData.group.gid;
        }
        // Taking the server's video and cover values here means an edit with an unchanged video
        // can skip the upload step in onClick.
        filePath = videoData.video_src;
        imageFilePath = videoData.img;
        address = videoData.position;
        videoWidth = String.valueOf(videoData.video_width);
        videoHeight = String.valueOf(videoData.video_height);
        if (videoData.tagList != null && !videoData.tagList.isEmpty()) {
            respList.clear();
            respList.addAll(videoData.tagList);
            // Tags from the server are marked checked before the shared list is shown, and the
            // placeholder search text is hidden because tags exist.
            for (GroupResp resp : respList) {
                resp.isChecked = true;
            }
            itemAdapter.notifyDataSetChanged();
            searchType.setVisibility(View.GONE);
        }
    }

    private void findId() {
        ImageView imageBack = (ImageView) findViewById(R.id.image_media_back);
        TextView title = (TextView) findViewById(R.id.image_media_title);
        UITools.setImageColor(imageBack);
        UITools.setTitleColor(title);
        title.setText("发布拍客");
        imageBack.setOnClickListener(view -> {
            AutoTrackerAgent.onViewClick(view);
            finish();
        });
        imageCover = (ImageView) findViewById(R.id.short_cover);
        etComment = (EditText) findViewById(R.id.et_comment);
        tvTopic = (TextView) findViewById(R.id.tv_topic);
        tvLocation = (TextView) findViewById(R.id.tv_location);
        tvCircle = (TextView) findViewById(R.id.tv_circle);
        btnPush = (Button) findViewById(R.id.btn_push);
        checkSave = (CheckBox) findViewById(R.id.check_save);
        lineatTag = (LinearLayout) findViewById(R.id.lineat_tag);
        searchType = (TextView) findViewById(R.id.search_type);
        recyclerType = findViewById(R.id.recycler_type);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerType.setLayoutManager(manager);
        // The adapter is given respList itself, so later code updates the tags by clearing and
        // refilling that list and then calling notifyDataSetChanged.
        itemAdapter = new TagItemAdapter(respList);
        recyclerType.setAdapter(itemAdapter);
        imageCover.setOnClickListener(this);
        tvTopic.setOnClickListener(this);
        tvLocation.setOnClickListener(this);
        tvCircle.setOnClickListener(this);
        btnPush.setOnClickListener(this);
        lineatTag.setOnClickListener(this);

        // Tapping any tag opens the same tag picker as tapping the tag row.
        itemAdapter.setOnItemClickListener(position -> lineatTag.performClick());
        checkSave.setOnCheckedChangeListener((buttonView, isChecked) -> isSaveToFile = isChecked);
    }

    @Override
    public void onClick(View view) {
        AutoTrackerAgent.onViewClick(view);
        super.onClick(view);
        int viewId = view.getId();
        // Each picker uses its own request code, 10019 for topic, 10017 for location, 10018 for
        // circle and 11001 for tags, and onActivityResult tells the results apart by that code.
        if (viewId == R.id.tv_topic) {
            Intent intent = new Intent(this, CirleOrTopicActivity.class);
            intent.putExtra("type", "topic");
            startActivityForResult(intent, 10019);
        } else if (viewId == R.id.tv_location) {
            startActivityForResult(new Intent(this, MapAddressActivity.class), 10017);
        } else if (viewId == R.id.tv_circle) {
            Intent intent = new Intent(this, CirleOrTopicActivity.class);
            intent.putExtra("type", "circle");
            startActivityForResult(intent, 10018);
        } else if (viewId == R.id.btn_push) {
            comment = etComment.getText().toString().trim();
            // A title is required; after that, if both video and cover are already remote values
            // the item is updated directly, otherwise the files are uploaded first. With no stored
            // user the press does nothing.
            if (TextUtils.isEmpty(comment)) {
                UITools.toastShowLong(this, "标题不能为空");
            } else if (filePath.contains("http") && imageFilePath.contains("http")) {
                mdProgressDialog.show();
                updateShortVideo();
            } else if (tmUser != null) {
                pustToALY();
            }
        } else if (viewId == R.id.short_cover) {
            // The "type" value "modify" is passed to the picker through setKeyValues, and the one
            // chosen video comes back under REQUEST_VIDEO.
            Map<String, String> map = new HashMap<>();
            map.put("type", "modify");
            Matisse.from(this)
                    .choose(MimeType.ofVideo())
                    .showSingleMediaType(true)
                    .theme(R.style.Matisse_Dracula_ixnevex)
                    .countable(false)
                    .maxSelectable(1)
                    .imageEngine(new GlideEngine())
                    .setKeyValues(map)
                    .forResult(REQUEST_VIDEO);
        } else if (viewId == R.id.lineat_tag) {
            Intent intent = new Intent(this, MatrixTagActivity.class);
            intent.putParcelableArrayListExtra("datas", respList);
            intent.putExtra("type", 10);
            startActivityForResult(intent, 11001);
        }
    }

    private void pustToALY() {

        // A null uploader stops the push before the progress dialog is shown.
        uploadUtils = uploaderConfig.getUploader();
        if (uploadUtils == null) {
            UITools.toastShowLong(this, "上传失败");
            return;
        }
        map.put("video", filePath);
        map.put("img", imageFilePath);
        mdProgressDialog.show();
        // Empty paths are skipped, so only files that exist as paths get uploaded and tracked in
        // fileMap.
        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            if (TextUtils.isEmpty(entry.getValue())) {
                continue;
            }
            // The upload name joins the current time in milliseconds with the member id, so time
            // 5000 and member 42 give "500042"; the returned key is later matched by containing
            // this name.
            String uuidName = System.currentTimeMillis() + "" + tmUser.getMember_id();
            fileMap.put(entry.getKey(), uuidName);
            uploadUtils.uploadFiles(uuidName, entry.getValue(), new UploadListener() {
                @Override
                public void uploadComplete(String fileKey) {
                    // replace the upload name with the returned URL
                    Iterator<Map.Entry<String, String>> iterator1 = fileMap.entrySet().iterator();
                    while (iterator1.hasNext()) {
                        Map.Entry<String, String> next = iterator1.next();
                        // The first fileMap entry whose generated name appears in the returned key
                        // takes that key, turning "500042" into the uploaded file's full key.
                        if (fileKey.contains(next.getValue())) {
                            next.setValue(fileKey);
                            break;
                        }
                    }
                    // The final request runs only once both the image and the video entries hold
                    // keys containing "http"; until then each completed upload just records its
                    // key.
                    if (fileMap.get("img").contains("http")
                            && fileMap.get("video").contains("http")) {
                        if (contentId == 0) {
                            post();
                        } else {
                            // In edit mode the uploaded keys replace the paths so updateShortVideo
                            // sends the new remote files.
                            filePath = fileMap.get("video");
                            imageFilePath = fileMap.get("img");
                            updateShortVideo();
                        }
                    }
                }

                @Override
                public void uploadFail(String savePath) {
                    Log.e("Create", savePath);
                    // A failed upload only closes the dialog; that entry never gets an "http" key,
                    // so neither post nor updateShortVideo runs for this push.
                    mdProgressDialog.dismiss();
                }

                @Override
                public void updateProgress(int progress) {

                }
            });
        }
    }

    private void updateShortVideo() {
        // Joins the selected tag ids with a trailing comma, so ids 3 and 7 give "3,7,", and an
        // empty tag list leaves topIds null.
        String topIds = null;
        for (GroupResp entity : respList) {
            if (TextUtils.isEmpty(topIds)) {
                topIds = entity.id + ",";
            } else {
                topIds += entity.id + ",";
            }
        }
        // Uses videoData.video_id, so this call needs the item loaded by loadShortInfo.
        Disposable subscribe = Api.getInstance().service.updateManusVideo(
                videoData.video_id, comment, filePath, imageFilePath, videoData.video_intro, videoWidth, videoHeight,
                address, groupId, topicId, topIds
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    mdProgressDialog.dismiss();
                    UITools.toastShowLong(this, result.message);
                    // A successful edit posts EventManusRefresh before closing; on error the
                    // screen stays open so the user can try again.
                    EventBus.getDefault().post(new EventManusRefresh());
                    finish();
                }, throwable -> {
                    throwable.printStackTrace();
                    mdProgressDialog.dismiss();
                    UITools.toastShowLong(this, throwable.getMessage());
                });
        disposables.add(subscribe);
    }

    private void post() {
        String topIds = null;
        for (GroupResp entity : respList) {
            if (TextUtils.isEmpty(topIds)) {
                topIds = entity.id + ",";
            } else {
                topIds += entity.id + ",";
            }
        }
        // Sends the uploaded keys from fileMap rather than the local paths, passes comment in two
        // argument positions, and sends lat and lng as 0 unless a location was picked.
        Disposable subscribe = Api.getInstance().service.addShortVideo(tmUser.getMember_id(),
                comment, fileMap.get("img"), fileMap.get("video"), comment, groupId
                , topicId, address, videoWidth, videoHeight, lng, lat, topIds
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // A successful post closes the screen without posting EventManusRefresh; a
                    // failure leaves it open.
                    mdProgressDialog.dismiss();
                    UITools.toastShowLong(this, result.message);
                    finish();
                }, throwable -> {
                    mdProgressDialog.dismiss();
                    UITools.toastShowLong(this, throwable.getMessage());
                    throwable.printStackTrace();
                });

        disposables.add(subscribe);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker that returns no Intent changes nothing, so earlier choices are kept.
        if (data == null) {
            return;
        }
        if (requestCode == 10017) {
            lat = data.getDoubleExtra("lat", 0);
            lng = data.getDoubleExtra("lng", 0);
            address = data.getStringExtra("addr");
            tvLocation.setText(address);
        } else if (requestCode == 10019) {
            // The topic comes back as a Serializable extra and the circle below as a Parcelable
            // extra, and each updates its label and id only when present.
            topicResp = (TopicResp) data.getSerializableExtra("topic");
            if (topicResp != null) {
                tvTopic.setText(topicResp.name);
                topicId = topicResp.id;
            }
        } else if (requestCode == 10018) {
            groupResp = data.getParcelableExtra("circle");
            if (groupResp != null) {
                tvCircle.setText(groupResp.name);
                groupId = groupResp.id;
            }
        } else if (requestCode == 11001 && resultCode == 11002) {
            try {
                ArrayList<GroupResp> list = data.getParcelableArrayListExtra("datas");
                respList.clear();
                if (!list.isEmpty()) {
                    respList.addAll(list);
                    searchType.setVisibility(View.GONE);
                } else {
                    searchType.setVisibility(View.VISIBLE);
                }
                itemAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == REQUEST_VIDEO) {
            // A newly picked video replaces filePath and goes through getFilePath again to make a
            // new cover and read its size; in edit mode the local path then makes the push button
            // upload first.
            String videPath = data.getStringExtra("extra_result_video_uri");
            if (!TextUtils.isEmpty(videPath)) {
                filePath = videPath;
                getFilePath();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(TrimVideoEvent event) {
        if (event != null) {
            filePath = event.filePath;
            getFilePath();
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the subscriptions first drops pending server callbacks so they cannot update
        // views or call finish after the screen is destroyed.
        disposables.clear();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private LinearLayout lineatTag;

    /**
     * The selected tags, shared with itemAdapter and passed to the tag picker under "datas".
     */
    private ArrayList<GroupResp> respList = new ArrayList<>();
    private RecyclerView recyclerType;
    private TagItemAdapter itemAdapter;
}
