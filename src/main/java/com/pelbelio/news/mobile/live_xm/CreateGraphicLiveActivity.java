/*
 * Provides the screen for composing a post for one live session: a text body plus at most one
 * image or video, which is either picked from the gallery or captured with the camera.
 * onActivityResult stores the chosen file's path and its content type in mUploadFilePath and
 * mFileType, and send later reads both. send uploads the file through mUploader, then postLive
 * wraps the returned URL and the text in an ImageRequest and posts it. Both the uploader setup and
 * the post pick their endpoint by checking whether the app config's liveVersion is "V2". Every
 * network subscription goes into disposables so they can all be cleared in onDestroy.
 */
package com.pelbelio.news.mobile.live_xm;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.pelbelio.news.mobile.base.widget.dialog.LoadingDialog;
import com.pelbelio.news.mobile.live_xm.common.AppConfiger;
import com.pelbelio.news.mobile.live_xm.network.Api;
import com.pelbelio.news.mobile.live_xm.network.Api2;
import com.pelbelio.news.mobile.live_xm.network.Disposables;
import com.pelbelio.news.mobile.live_xm.pojo.ImageRequest;
import com.pelbelio.news.mobile.live_xm.pojo.UploadImageConfig;
import com.pelbelio.news.mobile.live_xm.util.CommonUtils;
import com.pelbelio.news.mobile.live_xm.view.Glide4Engine;
import com.pelbelio.news.mobile.live_xm.view.SelectPhotoBottom;
import com.pelbelio.news.mobile.live_xm.view.TakeVideoActivity;
import com.ixnevex.matisse.Matisse;
import com.ixnevex.matisse.MimeType;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.devkit.common.UploadListener;
import com.pelnelix.ventures.devkit.oss.OssConfig;
import com.pelnelix.ventures.devkit.pojo.AppConfig;
import com.pelnelix.ventures.devkit.utils.UploadUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CreateGraphicLiveActivity extends TMActivity {

    public static final int REQUEST_IMAGE = 0x03ea;//图片Activity请求码
    public static final int REQUEST_VIDEO = 0x03eb;
    public static final int REQUEST_TAKE_IMAGE_VIDEO = 0x03ec;//拍摄

    private Disposables disposables = new Disposables();
    private UploadUtils mUploader;
    /**
     * Read from the "live_id" extra; if that extra is missing it is 0, and it is copied into every
     * request built by newRequest.
     */
    private int mLiveId;

    private EditText mEditText;
    private TextView mTvCount;
    private ImageView imageDelete,imvCover;

    private SelectPhotoBottom mSelectPhotoBottom;
    private String mUploadFilePath;
    private LoadingDialog mLoadingDialog;
    /**
     * Content type of the attached file: set to 2 for an image and 4 for a video, and sent
     * unchanged as the media item's type.
     */
    private int mFileType;

    /**
     * Request headers for the live-config call; onCreate either replaces this map with the app
     * config's headers or adds only a domain entry.
     */
    private Map<String, Object> header = new HashMap<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_graphic_live);
        mLiveId = getIntent().getIntExtra("live_id", 0);
        int mTMColor = Color.parseColor(TMSharedPUtil.getTMThemeColor(this));
        CommonUtils.initTitleBar(this, findViewById(R.id.graphic_frame));
        // The header must be resolved before getConfig runs, because getConfig passes it to the
        // live-config request.
        AppConfig.Config config = AppConfiger.getInstance().getConfig(this);
        if (config != null) {
            header = config.header;
        } else {
            header.put("domain", TMServerConfig.BASE_URL);
        }

        getConfig();

        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.setCancelable(false);

        Button button = findViewById(R.id.create_btn);
        imvCover = findViewById(R.id.choose_image);
        mEditText = findViewById(R.id.edit_review);
        View textBack = findViewById(R.id.graphic_back_text);
        mTvCount = findViewById(R.id.tv_count);
        imageDelete = findViewById(R.id.image_delete);

        button.setBackgroundColor(mTMColor);

        button.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            send();
        });

        imvCover.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            mSelectPhotoBottom.show();
        });

        textBack.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            finish();
        });

        imageDelete.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            imvCover.setImageResource(R.mipmap.live_img_choose_photo);
            mUploadFilePath = null;
            imageDelete.setVisibility(View.GONE);
        });

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only displays the current length against 300; nothing in this listener trims or
                // blocks longer input.
                mTvCount.setText(s.length() + "/300");
            }
        });

        // Runs last in onCreate, but the cover click handler only reads mSelectPhotoBottom later,
        // when the user taps, so it already exists by then.
        initSelectPhoto();
    }


    /**
     * 获取配置
     */
    private void getConfig() {
        AppConfig.Config config = AppConfiger.getInstance().getConfig(this);
        // Only the "V2" live version has a remote upload configuration; every other case uses the
        // uploader's default settings straight away.
        if (config != null && !TextUtils.isEmpty(config.liveVersion) && config.liveVersion.equals("V2")) {
            Disposable disposable = Api2.getService().getLiveConfig(header)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
                        UploadImageConfig uploadConfig = null;
                        if (result != null && result.data != null && result.data.tenantInfo != null && result.data.tenantInfo.configJson != null) {
                            uploadConfig = result.data.tenantInfo.configJson.uploadConfig;
                        }
                        // A custom storage configuration is used only when the endpoint, bucket
                        // and STS URL are all non-empty; otherwise the default uploader is used.
                        if (uploadConfig != null && !TextUtils.isEmpty(uploadConfig.endPoint) && !TextUtils.isEmpty(uploadConfig.bucket) && !TextUtils.isEmpty(uploadConfig.stsUrl)) {
                            OssConfig ossConfig = new OssConfig();
                            ossConfig.endPoint = "http://" + uploadConfig.endPoint;
                            ossConfig.bucket = uploadConfig.bucket;
                            ossConfig.stsUrl = uploadConfig.stsUrl;
                            ossConfig.ecloudDomain = uploadConfig.ecloudDomain;
                            ossConfig.ecloudAccessKeyId = uploadConfig.ecloudAccessKeyId;
                            ossConfig.ecloudBucket = uploadConfig.ecloudBucket;
                            ossConfig.ecloudEndpoint = uploadConfig.ecloudEndpoint;
                            ossConfig.ecloudSecretAccessKey = uploadConfig.ecloudSecretAccessKey;
                            ossConfig.obsAccessKeyId = uploadConfig.huaweiObsAccessKeyId;
                            ossConfig.obsBucket = uploadConfig.huaweiObsBucket;
                            ossConfig.obsSecretAccessKey = uploadConfig.huaweiObsSecretAccessKey;
                            ossConfig.obsServer = uploadConfig.huaweiObsServer;
                            mUploader = new UploadUtils(this, ossConfig);
                        } else {
                            mUploader = new UploadUtils(this);
                        }
                    }, e -> {
                        e.printStackTrace();
                        mUploader = new UploadUtils(this);
                    });
            disposables.add(disposable);
        } else {
            mUploader = new UploadUtils(this);
        }
    }

    /**
     * The video path is read back in onActivityResult from the "extra_result_video_uri" extra, not
     * through Matisse.obtainPathResult.
     */
    private void pickVideo() {
        Matisse.from(CreateGraphicLiveActivity.this)
                .choose(MimeType.ofVideo())
                .showSingleMediaType(true)
                .maxSelectable(1)
                .showSingleMediaType(true)
                .imageEngine(new Glide4Engine())
                .forResult(REQUEST_VIDEO);
    }

    private void pickPhoto() {
        Matisse.from(CreateGraphicLiveActivity.this)
                .choose(MimeType.ofImage())
                .showSingleMediaType(true)
                .maxSelectable(1)
                .imageEngine(new Glide4Engine())
                .forResult(REQUEST_IMAGE);
    }

    private void initSelectPhoto() {
        mSelectPhotoBottom = new SelectPhotoBottom(this);
        mSelectPhotoBottom.setOnSelectListener(new SelectPhotoBottom.OnSelectedListener() {
            @Override
            public void onTakePhoto() {
                // The camera screen records video as well as photos, so it needs audio, camera and
                // storage permission. The capture screen opens only if all of them are granted;
                // otherwise a permission-failure toast is shown.
                AndPermission.with(CreateGraphicLiveActivity.this)
                        .permission(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .callback(new PermissionListener() {
                            @Override
                            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                                TakeVideoActivity.start(CreateGraphicLiveActivity.this, REQUEST_TAKE_IMAGE_VIDEO);
                            }

                            @Override
                            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                                Toast.makeText(CreateGraphicLiveActivity.this, "获取权限失败", Toast.LENGTH_SHORT).show();
                            }
                        })
                        .start();
            }

            @Override
            public void onPickPhoto() {
                pickPhoto();
            }

            @Override
            public void onPickVideo() {
                pickVideo();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled pickers leave the current attachment as it is.
        if (resultCode != RESULT_OK) return;
        if (requestCode == REQUEST_IMAGE) {
            List<String> result = Matisse.obtainPathResult(intent);
            // An empty selection keeps the previous path and type.
            if (result != null && !result.isEmpty()) {
                mUploadFilePath = result.get(0);
                mFileType = 2;
            }
        } else if (requestCode == REQUEST_VIDEO) {
            if (intent != null) {
                mUploadFilePath = intent.getStringExtra("extra_result_video_uri");
                mFileType = 4;
            }

        } else if (requestCode == REQUEST_TAKE_IMAGE_VIDEO) {
            if (intent == null) return;
            mUploadFilePath = TakeVideoActivity.obtain(intent);
            // The capture screen can return either a photo or a video, so the type is decided from
            // the returned path.
            if (TakeVideoActivity.isPicture(mUploadFilePath)) {
                mFileType = 2;
            } else {
                mFileType = 4;
            }
        }

        // This runs after every OK result, so the cover and the delete button always show whatever
        // mUploadFilePath currently holds.
        Glide.with(this)
                .load(mUploadFilePath)
                .into(imvCover);

        if (imageDelete.getVisibility() == View.GONE)
            imageDelete.setVisibility(View.VISIBLE);

    }

    /**
     * When a file is attached, the post goes out only after the upload finishes. With no file,
     * non-empty text is posted directly, and an empty post only shows a toast.
     */
    public void send() {
        TMUser user = TMSharedPUtil.getTMUser(this);
        if (!TextUtils.isEmpty(mUploadFilePath)) {
            // The uploader is still null while getConfig's V2 request is in flight.
            if (mUploader == null) {
                Toast.makeText(this, "正在加载配置，请稍后再试", Toast.LENGTH_SHORT).show();
                return;
            }
            mLoadingDialog.show();
            // The leading empty string makes the timestamp and member id join as text, for example
            // 1000 and 7 become "10007", which gives the upload a name unique per user and
            // millisecond.
            String name = "" + System.currentTimeMillis() + user.getMember_id();
            mUploader.uploadFiles(name, mUploadFilePath, new UploadListener() {

                @Override
                public void updateProgress(int progress) {
                }

                @Override
                public void uploadFail(String msg) {
                    // An upload failure only logs and closes the dialog; the screen stays open
                    // with the attachment kept, so the user can retry.
                    Log.e("Create", msg);
                    mLoadingDialog.dismiss();
                }

                @Override
                public void uploadComplete(String url) {
                    // The dialog opened before the upload stays up until postLive's response
                    // closes it.
                    postLive(user, url);
                }
            });
        } else if (!TextUtils.isEmpty(mEditText.getText())) {
            mLoadingDialog.show();
            postLive(user, null);
        } else {
            Toast.makeText(this, "发送内容为空", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * The first content item, type 1, always holds the text, even when it is empty. A second item
     * carrying mFileType and the uploaded URL is added only when a URL is given.
     */
    private ImageRequest newRequest(TMUser user, String url) {
        ImageRequest request = new ImageRequest();
        request.avatar = user.getHead_pic();
        request.memberId = user.getMember_id();
        request.liveId = mLiveId;
        request.userName = CommonUtils.getUserName(user);

        List<ImageRequest.Content> contentList = new ArrayList<>();
        ImageRequest.Content content1 = new ImageRequest.Content();
        content1.type = 1;
        content1.contentStr = new ArrayList<>();
        String text = mEditText.getText().toString();
        content1.contentStr.add(text);
        contentList.add(content1);

        if (!TextUtils.isEmpty(url)) {//图片或者视频
            ImageRequest.Content content = new ImageRequest.Content();
            content.type = mFileType;
            content.contentStr = new ArrayList<>();
            content.contentStr.add(url);
            contentList.add(content);
        }
        request.contentList = contentList;
        return request;
    }

    private void postLive(TMUser user, String url) {
        ImageRequest request = newRequest(user, url);
        AppConfig.Config config = AppConfiger.getInstance().getConfig(this);
        // Uses the same "V2" test as getConfig; the V2 call sends config.header rather than the
        // activity's header field.
        Disposable disposable = (config != null && !TextUtils.isEmpty(config.liveVersion) && config.liveVersion.equals("V2")
                ? Api2.getService().sendLiveImageV2(config.header, request)
                : Api.getInstance().service.sendLiveImage(request))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    mLoadingDialog.dismiss();
                    Toast.makeText(CreateGraphicLiveActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
                    // The screen closes only after the server accepts the post; on error it stays
                    // open so the user can send again.
                    finish();
                }, e -> {
                    mLoadingDialog.dismiss();
                    e.printStackTrace();
                    Toast.makeText(CreateGraphicLiveActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
                });
        disposables.add(disposable);
    }

    @Override
    protected void onDestroy() {
        // Clears the subscriptions from getConfig and postLive together when the screen is
        // destroyed.
        disposables.clear();
        super.onDestroy();
    }

}
