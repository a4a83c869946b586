/*
 * Builds a micro post from text, up to nine images, a topic, a circle, a location and tags, then
 * creates it, or updates an existing one when a positive content_id extra is given. Picker screens
 * are started for a result, and onActivityResult writes their answers into the fields and adapters
 * shared with the list views. Publishing goes from the btn_push checks to postImage, which uploads
 * each distinct local image once under its MD5 and swaps in the returned path. post then sends the
 * comma-joined paths and tag ids. Network subscriptions are collected in disposables and cleared
 * in onDestroy.
 */
package com.ixnevex.matrixnum.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnevex.matisse.Matisse;
import com.ixnevex.matisse.MimeType;
import com.ixnevex.matisse.engine.impl.GlideEngine;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.GroupResp;
import com.ixnevex.matrixnum.bean.MicDetailsResp;
import com.ixnevex.matrixnum.bean.TopicResp;
import com.ixnevex.matrixnum.binder.adapter.CheckImageAdapter;
import com.ixnevex.matrixnum.binder.adapter.TagItemAdapter;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.event.EventManusRefresh;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.utils.Disposables;
import com.ixnevex.matrixnum.utils.FileUtils;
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
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 *
 * 发布微图文界面
 *
 */
public class MicrographicsActivity extends TMActivity {

    private RecyclerView mRecycler;
    private CheckImageAdapter checkImageAdapter;
    /**
     * Holds the subscriptions made by loadMicroInfo and post so onDestroy can clear them together.
     */
    private Disposables disposables = new Disposables();
    /**
     * This is the same list instance handed to CheckImageAdapter, so code adds paths here and then
     * calls notifyDataSetChanged. Entries containing "http" count as already uploaded, and all
     * others are local file paths.
     */
    private List<String> imageStrings = new ArrayList<>();
    /**
     * Maps a local file's MD5 to its path until uploadComplete replaces the value with the
     * returned path. Insertion order is kept, so uploaded paths are joined in the order the local
     * images sit in imageStrings.
     */
    private LinkedHashMap<String, String> map = new LinkedHashMap<>();
    private TextView tvLocation, tvTopic, tvCircle;
    private Button btnPush;
    private EditText etComment;
    private LinearLayout lineatTag;
    private TextView searchType;
    private RecyclerView recyclerType;
    private TagItemAdapter itemAdapter;
    private GetUploaderConfig uploaderConfig;
    private UploadUtils uploadUtils;
    /**
     * Counts finished uploads and is compared with allImageLenght to detect when the last one is
     * done.
     */
    private int uploadImageNum = 0;
    /**
     * A value of 0 means no circle or topic was chosen, and it is sent to the server unchanged.
     */
    private int groupId = 0, topicId = 0; // 圈子 话题id
    private TopicResp topicResp;
    private GroupResp groupResp;
    /**
     * Shared with TagItemAdapter and passed to the tag screen, so replacing its contents must be
     * followed by notifyDataSetChanged.
     */
    private ArrayList<GroupResp> respList = new ArrayList<>();
    /**
     * imagePaths collects comma-terminated image paths for one publish attempt.
     */
    private String comment, imagePaths, address; // 描述评论 拼接上传图片路径
    private double lat, lng; // 位置参数
    private MDProgressDialog mdProgressDialog;
    /**
     * Number of distinct local images, by MD5, that must finish uploading before post is called.
     */
    private int allImageLenght = 0;
    private TMUser tmUser;
    /**
     * 0 means create a new post; a positive value means edit the post with that id.
     */
    private int contentId; // 稿件 Id
    /**
     * Stays null until loadMicroInfo succeeds; the update branch of post reads its id.
     */
    private MicDetailsResp.Details details;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_micrographics);
        if (this instanceof TitleChange) {
            ((TitleChange) this).hideTitle();
        }
        UITools.initTitleBar(this, findViewById(R.id.push_short_frame));
        // findId runs first so the views and adapters exist when setView runs from the load
        // callback.
        findId();
        contentId = getIntent().getIntExtra("content_id", 0);
        if (contentId > 0) {
            loadMicroInfo();
        }
        uploaderConfig = new GetUploaderConfig(this);
        mdProgressDialog = new MDProgressDialog(this);
        // When no user is stored this stays null, and tapping btn_push then passes its checks but
        // does nothing.
        tmUser = TMSharedPUtil.getTMUser(this);
    }

    //加载已发布的微图文信息
    private void loadMicroInfo() {
        // On success with non-null details, the result is stored and copied into the form. Errors
        // are only printed, so details stays null and a later push shows the load-failure toast.
        Disposable disposable = Api.getInstance().service.micDetails(ServerConfig.getUserId(this), contentId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(resp -> {
                    if (resp != null && resp.details != null) {
                        details = resp.details;
                        setView();
                    }
                }, Throwable::printStackTrace);
        disposables.add(disposable);
    }

    //设置信息
    private void setView() {
        etComment.setText(details.getContent());
        // Example: "a.jpg,b.jpg" gives two entries. An empty string splits into one empty element,
        // which the check below rejects, so no image is added.
        String[] str = details.getImg().split(",");
        if (str.length > 0 && !TextUtils.isEmpty(str[0])) {
            imageStrings.addAll(Arrays.asList(str));
            checkImageAdapter.notifyDataSetChanged();
        }

        if (!TextUtils.isEmpty(details.getTopic_name())) {
            tvTopic.setText(details.getTopic_name());
        }

        if (!TextUtils.isEmpty(details.getPosition())) {
            tvLocation.setText(details.getPosition());
            address = details.getPosition();
        }

        if (!TextUtils.isEmpty(details.getGroup_name())) {
            tvCircle.setText(details.getGroup_name());
        }
        // The ids are copied even when the matching names are empty.
        topicId = details.getTopic_id();
        groupId = details.getGroup_id();

        // 展示tag
        if (details.getTag_list() != null && !details.getTag_list().isEmpty()) {
            respList.clear();
            respList.addAll(details.getTag_list());
            // 都是选中状态
            for (GroupResp resp : respList) {
                resp.isChecked = true;
            }
            itemAdapter.notifyDataSetChanged();
            // The search hint is hidden while tags are present; onActivityResult shows it again if
            // the tag screen returns an empty list.
            searchType.setVisibility(View.GONE);
        }
    }

    private void findId() {
        ImageView imageView = findViewById(R.id.image_media_back);
        TextView topTitleView = findViewById(R.id.image_media_title);
        UITools.setImageColor(imageView);
        UITools.setTitleColor(topTitleView);
        topTitleView.setText("发布微图文");
        imageView.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            finish();
        });
        etComment = findViewById(R.id.et_comment);
        tvTopic = findViewById(R.id.tv_topic);
        tvLocation = findViewById(R.id.tv_location);
        tvCircle = findViewById(R.id.tv_circle);
        btnPush = findViewById(R.id.btn_push);
        mRecycler = findViewById(R.id.recycler_image);
        lineatTag = findViewById(R.id.lineat_tag);
        searchType = findViewById(R.id.search_type);
        recyclerType = findViewById(R.id.recycler_type);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerType.setLayoutManager(layoutManager);
        itemAdapter = new TagItemAdapter(respList);
        recyclerType.setAdapter(itemAdapter);

        // Picked images are laid out three per row.
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        mRecycler.setLayoutManager(manager);
        checkImageAdapter = new CheckImageAdapter(imageStrings);
        mRecycler.setAdapter(checkImageAdapter);
        // The activity itself handles these five clicks, and onClick tells them apart by view id.
        tvTopic.setOnClickListener(this);
        tvLocation.setOnClickListener(this);
        tvCircle.setOnClickListener(this);
        btnPush.setOnClickListener(this);
        lineatTag.setOnClickListener(this);

        // When images exist, only a tap at position equal to the list size (one past the last
        // image) opens the picker; with an empty list any position opens it. The cap is 9 minus
        // the current count, so 4 images allow 5 more, and the result returns under request 10020.
        checkImageAdapter.setOnCheckImageListener(position -> {
            if (imageStrings.size() != 0) {
                if (position == imageStrings.size()) {
                    Matisse.from(MicrographicsActivity.this)
                            .choose(MimeType.ofImage())
                            .theme(R.style.Matisse_Dracula_ixnevex)
                            .showSingleMediaType(true)
                            .countable(false)
                            .maxSelectable(9 - imageStrings.size())
                            .imageEngine(new GlideEngine())
                            .forResult(10020);
                }
            } else {
                Matisse.from(MicrographicsActivity.this)
                        .choose(MimeType.ofImage())
                        .theme(R.style.Matisse_Dracula_ixnevex)
                        .showSingleMediaType(true)
                        .countable(false)
                        .maxSelectable(9 - imageStrings.size())
                        .imageEngine(new GlideEngine())
                        .forResult(10020);
            }
        });

        // Tapping any tag behaves like tapping the tag row, which opens the tag screen.
        itemAdapter.setOnItemClickListener(position -> lineatTag.performClick());
    }

    @Override
    public void onClick(View v) {
        AutoTrackerAgent.onViewClick(v);
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_topic) {
            Intent intent = new Intent(MicrographicsActivity.this, CirleOrTopicActivity.class);
            intent.putExtra("type", "topic");
            startActivityForResult(intent, 10019);
        } else if (id == R.id.tv_location) {
            Intent locaIntent = new Intent(MicrographicsActivity.this,
                    MapAddressActivity.class);
            startActivityForResult(locaIntent, 10017);
        } else if (id == R.id.tv_circle) {
            Intent circleintent = new Intent(MicrographicsActivity.this,
                    CirleOrTopicActivity.class);
            circleintent.putExtra("type", "circle");
            startActivityForResult(circleintent, 10018);
        } else if (id == R.id.btn_push) {
            // Trimming makes whitespace-only text count as empty.
            comment = etComment.getText().toString().trim();
            if (TextUtils.isEmpty(comment)) {
                UITools.toastShowLong(MicrographicsActivity.this, "标题不能为空");
                return;
            }
            // In edit mode the loaded details are required, because the update call uses
            // details.getId().
            if (contentId > 0 && details == null) {
                UITools.toastShowLong(MicrographicsActivity.this, "加载失败");
                return;
            }
            if (tmUser != null) {
                postImage();
            }
        } else if (id == R.id.lineat_tag) {
            // The current tags go to the tag screen with type 12; only result code 11002 under
            // request 11001 is read back.
            Intent intents = new Intent(this, MatrixTagActivity.class);
            intents.putParcelableArrayListExtra("datas", respList);
            intents.putExtra("type", 12);
            startActivityForResult(intents, 11001);
        }
    }

    // 处理图片
    private void postImage() {
        // The counters, paths and map are reset so that a repeated tap starts a new attempt.
        allImageLenght = 0;
        imagePaths = "";
        map.clear();
        for (int i = 0; i < imageStrings.size(); i++) {
            // Example: an uploaded entry R and a local file L make imagePaths "R," here, and after
            // L uploads as U it becomes "R,U,". Already-uploaded entries always come first.
            if (!imageStrings.get(i).contains("http")) { // 判断是否已上传图片
                String mijsMd5 = FileUtils.getFileMD5(new File(imageStrings.get(i)));
                // Two identical local files share one MD5 key, so they are uploaded once and
                // appear once in the result.
                map.put(mijsMd5, imageStrings.get(i)); // 全部文件md5
                allImageLenght = map.size();
            } else {
                imagePaths += imageStrings.get(i) + ",";
            }
        }
        // With no local files, the post is sent at once with only the uploaded paths, which may be
        // an empty string.
        if (allImageLenght == 0) {
            mdProgressDialog.show();
            // 如果没有需要上传的照片,直接发布图文
            post(imagePaths);
        } else {
            // A null uploader aborts before the progress dialog is shown.
            uploadUtils = uploaderConfig.getUploader();
            if (uploadUtils == null) {
                UITools.toastShowLong(MicrographicsActivity.this, "上传失败");
                return;
            }
            mdProgressDialog.show();
            uploadImageNum = 0;
            for (Map.Entry<String, String> entry : map.entrySet()) {
                // One upload is started per map entry, passing the MD5 key and the local path.
                uploadUtils.uploadFiles(entry.getKey(), entry.getValue(), new UploadListener() {
                    @Override
                    public void updateProgress(int i) {

                    }

                    @Override
                    public void uploadComplete(String filePath) {
                        // A finished upload is matched to its entry by checking that the returned
                        // path contains the MD5 key. Only the first match is updated and counted,
                        // so a path matching no key is not counted.
                        for (Map.Entry<String, String> entry : map.entrySet()) {
                            if (filePath.contains(entry.getKey())) {
                                entry.setValue(filePath);
                                uploadImageNum++;
                                break;
                            }
                        }

                        // Once every distinct image has completed, all map values are appended in
                        // insertion order and the post is sent.
                        if (uploadImageNum == allImageLenght) {
                            for (Map.Entry<String, String> entry : map.entrySet()) {
                                imagePaths += entry.getValue() + ",";
                            }
                            // 图片上传全部完成调用发布接口
                            post(imagePaths);
                            uploadImageNum = 0;
                        }
                    }

                    @Override
                    public void uploadFail(String msg) {
                        Log.e("Create", msg);
                        mdProgressDialog.dismiss();
                    }
                });
            }
        }
    }

    // 上传图文
    private void post(String img) {
        // Example: tag ids 3 and 7 give "3,7,". An empty tag list leaves this null.
        String tagIds = null;
        for (GroupResp resp : respList) {
            if (TextUtils.isEmpty(tagIds)) {
                tagIds = resp.id + ",";
            } else {
                tagIds += resp.id + ",";
            }
        }
        // contentId picks the call: 0 creates through addMicinfo, and any other value updates the
        // loaded post.
        if (contentId == 0) {
            Disposable disposable = Api.getInstance().service.addMicinfo(tmUser.getMember_id(), comment, img,
                    groupId, topicId, tagIds, address).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        mdProgressDialog.dismiss();
                        UITools.toastShowLong(MicrographicsActivity.this, result.message);
                        finish();
                    }, t -> {
                        UITools.toastShowLong(MicrographicsActivity.this, t.getMessage());
                        t.printStackTrace();
                        mdProgressDialog.dismiss();
                    });
            disposables.add(disposable);
        } else {
            Disposable disposable = Api.getInstance().service
                    .updateMicrographic(details.getId(), img, comment, address, topicId, groupId, tagIds)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
                        mdProgressDialog.dismiss();
                        UITools.toastShowLong(MicrographicsActivity.this, result.message);
                        // Only the update branch posts EventManusRefresh, so listeners of that
                        // event can reload after an edit.
                        EventBus.getDefault().post(new EventManusRefresh());
                        finish();
                    }, t -> {
                        UITools.toastShowLong(MicrographicsActivity.this, t.getMessage());
                        t.printStackTrace();
                        mdProgressDialog.dismiss();
                    });
            disposables.add(disposable);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that come back without data are ignored here, whatever their request code; the
        // result code is checked only for tags.
        if (data == null) {
            return;
        }
        if (requestCode == 10017) {
            // Missing coordinates default to 0. The address is stored for post and shown in the
            // location field.
            lat = data.getDoubleExtra("lat", 0);
            lng = data.getDoubleExtra("lng", 0);
            address = data.getStringExtra("addr");
            tvLocation.setText(address);
        } else if (requestCode == 10019) {
            // The topic arrives as a Serializable extra, while the circle below arrives as a
            // Parcelable.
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
        } else if (requestCode == 10020) {
            // The returned paths are local files, so postImage will hash and upload them.
            List<String> stringList = Matisse.obtainPathResult(data);
            if (stringList != null && !stringList.isEmpty()) {
                imageStrings.addAll(stringList);
                checkImageAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == 11001 && resultCode == 11002) {
            // The returned list replaces all tags. Any exception is only printed.
            try {
                ArrayList<GroupResp> datas = data.getParcelableArrayListExtra("datas");
                respList.clear();
                if (!datas.isEmpty()) {
                    respList.addAll(datas);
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

    @Override
    protected void onDestroy() {
        // Subscriptions are cleared before the superclass tears the activity down.
        disposables.clear();
        super.onDestroy();
    }
}
