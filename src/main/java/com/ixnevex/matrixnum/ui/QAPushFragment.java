/*
 * Collects and posts a question to a chosen media account: a title, a body, an optional image and
 * an anonymity flag. The account id comes from the arguments or from the list opened by tapping
 * the account label, which returns under request code 10101. Tapping the image checks permissions
 * and opens AlbumDialog. An album pick returns under code 100, a camera shot under 10000, and
 * either one sets filePath. pushQuestion validates the form and uploads the image when there is
 * one, then calls postQA. A successful post finishes the host activity.
 */
package com.ixnevex.matrixnum.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.ui.activity.SubscriptionActivity;
import com.ixnevex.matrixnum.ui.dialog.AlbumDialog;
import com.ixnevex.matrixnum.utils.Disposables;
import com.ixnevex.matrixnum.utils.GetUploaderConfig;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.matrixnum.view.MDProgressDialog;
import com.pelnelix.ventures.base.TMFragment;
import com.pelnelix.ventures.devkit.common.UploadListener;
import com.pelnelix.ventures.devkit.utils.UploadUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class QAPushFragment extends TMFragment {
    /**
     * 0 means no account has been chosen yet, and pushQuestion refuses to post in that state.
     */
    private int matrixId;
    private int contentId;
    private EditText qaTitle;
    private EditText qaComtent;
    private ImageView imageUrl;
    private ImageView imageAdd;
    private TextView tvMediaNum;
    private Disposables disposables = new Disposables();
    /**
     * Target file for a camera shot; it is created before AlbumDialog opens, and its path becomes
     * filePath when a camera result arrives.
     */
    private File imageCover;
    private Switch switchView;
    private boolean isAnonymous = false;
    /**
     * Empty means no image was chosen, so pushQuestion skips the upload and posts with an empty
     * image URL.
     */
    private String filePath = "";
    private UploadUtils uploadUtils;
    private GetUploaderConfig uploaderConfig;
    private MDProgressDialog mdProgressDialog;

    /**
     * body is stored as the account name and shown on the account label when the view is created.
     */
    public static QAPushFragment newInstance(int matrixId, String body) {
        QAPushFragment fragment = new QAPushFragment();
        Bundle mBundle = new Bundle();
        mBundle.putInt("matrix_id", matrixId);
        mBundle.putString("matrix_name", body);
        fragment.setArguments(mBundle);
        return fragment;
    }

    public static QAPushFragment newInstance(int contentId) {
        QAPushFragment fragment = new QAPushFragment();
        Bundle mBundle = new Bundle();
        mBundle.putInt("content_id", contentId);
        fragment.setArguments(mBundle);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.media_qa_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        qaTitle = view.findViewById(R.id.qa_title);
        qaComtent = view.findViewById(R.id.edit_qa_comtent);
        imageUrl = view.findViewById(R.id.image_url);
        imageAdd = view.findViewById(R.id.image_add);
        tvMediaNum = view.findViewById(R.id.tv_check_media);
        switchView = view.findViewById(R.id.switchView);

        Bundle bundle = getArguments();
        if (bundle != null) {
            matrixId = bundle.getInt("matrix_id");
            String matrixName = bundle.getString("matrix_name");
            // The label keeps its layout text unless a non-empty name was passed in.
            if (!TextUtils.isEmpty(matrixName)) {
                tvMediaNum.setText(matrixName);
            }
        }

        uploaderConfig = new GetUploaderConfig(getActivity());
        mdProgressDialog = new MDProgressDialog(getActivity());

        imageUrl.setOnClickListener(v -> {
            getPermission();
        });

        switchView.setOnCheckedChangeListener((buttonView, isChecked) -> {
            isAnonymous = isChecked;
        });

        // Opens the account list with type 4; the chosen account's title and matrix_id come back
        // in onActivityResult under 10101.
        tvMediaNum.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), SubscriptionActivity.class);
            intent.putExtra("type", 4);
            intent.putExtra("title", "媒体号列表");
            startActivityForResult(intent, 10101);
        });
    }


    private void getPermission() {
        // Names the camera file after the current time to the second, in the pattern
        // yyyy_MM_dd_HH_mm_ss, with a .jpg suffix in external storage.
        String imageName = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.CHINESE).format(new Date());
        // Before Android M, permissions are granted at install, so the dialog opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
            int checkStorage = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
            int checkAudio = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO);
            // The dialog opens only when all three permissions checked here are already granted;
            // otherwise permissions are requested under code 1024 and the flow resumes in
            // onRequestPermissionsResult.
            if (checkPermission == PackageManager.PERMISSION_GRANTED && checkStorage == PackageManager.PERMISSION_GRANTED && checkAudio == PackageManager.PERMISSION_GRANTED) {
                imageCover = new File(Environment.getExternalStorageDirectory(), imageName + ".jpg");
                // Request code 100 is the one onActivityResult matches for album picks.
                new AlbumDialog(getActivity(), 2).createAlbumDialog(getActivity(), QAPushFragment.this, imageCover, 100).show();
            } else {
                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, 1024);
            }
        } else {
            imageCover = new File(Environment.getExternalStorageDirectory(), imageName + ".jpg");
            new AlbumDialog(getActivity(), 2).createAlbumDialog(getActivity(), QAPushFragment.this, imageCover, 100).show();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1024) {
            // The results follow the order of the request, so index 0 is the camera and index 1 is
            // storage, and both must be granted before the dialog opens.
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                String imageName = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(new Date());
                imageCover = new File(Environment.getExternalStorageDirectory(), imageName + ".jpg");
                new AlbumDialog(getActivity(), 2).createAlbumDialog(getActivity(), QAPushFragment.this, imageCover, 100).show();

            } else {
                Toast.makeText(getActivity(), "需要获取相关权限", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The album returns a list of paths under select_result; only the first is used. It is
        // decoded at full size for the preview, and the add icon is hidden.
        if (requestCode == 100 && data != null) {//photoAlbum
            ArrayList<String> imgList = data.getStringArrayListExtra("select_result");
            filePath = imgList.get(0);
            Bitmap bitmap = BitmapFactory.decodeFile(imgList.get(0));
            imageUrl.setImageBitmap(bitmap);
            imageAdd.setVisibility(View.GONE);
        } else if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {//TakePhotos
            filePath = imageCover.getAbsolutePath();
            Bitmap bitmap = BitmapFactory.decodeFile(imageCover.getAbsolutePath());
            imageUrl.setImageBitmap(bitmap);
            imageAdd.setVisibility(View.GONE);
        } else if (requestCode == 10101 && data != null) {
            String matrixName = data.getStringExtra("title");
            matrixId = data.getIntExtra("matrix_id", 0);
            tvMediaNum.setText(matrixName);
        }
    }


    public void pushQuestion() {
        String title = qaTitle.getText().toString().trim();
        String comment = qaComtent.getText().toString().trim();

        // The checks run in order: empty title, title shorter than 5 characters after trimming
        // (for example, "abcd" is rejected), no account chosen, then no uploader. The body may be
        // empty.
        if (TextUtils.isEmpty(title)) {
            UITools.toastShowLong(getActivity(), "标题不能为空");
            return;
        }

        if (title.length() < 5) {
            UITools.toastShowLong(getActivity(), "标题不能少于5个字");
            return;
        }

        if (matrixId == 0) {
            UITools.toastShowLong(getActivity(), "请选择提问的媒体号");
            return;
        }

        uploadUtils = uploaderConfig.getUploader();
        if (uploadUtils == null) {
            UITools.toastShowLong(getActivity(), "上传失败");
            return;
        }

        if (!TextUtils.isEmpty(filePath)) {
            mdProgressDialog.show();
            // The upload key is the current time in milliseconds with the user id appended, both
            // as text.
            String cmd = System.currentTimeMillis() + "" + ServerConfig.getUserId(getActivity());
            uploadUtils.uploadFiles(cmd, filePath, new UploadListener() {
                @Override
                public void uploadComplete(String s) {
                    // The uploaded image's URL is passed on to postQA, and the progress dialog
                    // stays up until the post finishes.
                    postQA(s, title, comment);
                }

                @Override
                public void uploadFail(String s) {
                    mdProgressDialog.dismiss();
                    UITools.toastShowLong(getContext(), "图片上传异常");
                }

                @Override
                public void updateProgress(int i) {

                }
            });
        } else {
            // With no image there is no upload and no progress dialog; the post goes out with an
            // empty image URL.
            postQA("", title, comment);
        }
    }


    private void postQA(String imgUrl, String title, String comment) {
        // The service receives anonymity as 1 for anonymous and 0 otherwise.
        int isAns = isAnonymous ? 1 : 0;
        Disposable disposable = Api.getInstance().service.addQa(ServerConfig.getUserId(getActivity()),
                matrixId, title, comment, imgUrl, isAns).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
                    mdProgressDialog.dismiss();
                    UITools.toastShowLong(getActivity(), result.message);
                    // After a successful post, the local image file is removed when an image was
                    // chosen and the file exists.
                    if (!TextUtils.isEmpty(filePath) && imageCover.exists()) {
                        imageCover.delete();
                    }
                    // Success closes the host activity; on failure the form stays open, so the
                    // user can try again.
                    getActivity().finish();
                }, e -> {
                    mdProgressDialog.dismiss();
                    UITools.toastShowLong(getActivity(), e.getMessage());
                    e.printStackTrace();
                });
        disposables.add(disposable);
    }

    @Override
    public void onDestroyView() {
        // Cancels a post still in flight when the view is destroyed, so its callback does not run
        // against views that are gone.
        disposables.clear();
        super.onDestroyView();
    }
}
