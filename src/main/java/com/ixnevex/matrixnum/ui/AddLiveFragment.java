/*
 * Collects a live-stream title and a cover image, uploads both, and then opens the streaming
 * screen. Tapping the cover checks runtime permissions and opens AlbumDialog with a fresh target
 * file for a camera shot. The picked or captured image returns through onActivityResult, which
 * stores its path in filePath and previews it. Next runs checkMsg, which validates the title and
 * cover and posts a multipart request through Api2 with the matrix id from the fragment arguments.
 * On a successful reply, gotoLive starts SWCameraStreamingActivity with the push URL and live id.
 * The pending request is disposed in onDestroyView.
 */
package com.ixnevex.matrixnum.ui;

import android.Manifest;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.network.Api2;
import com.ixnevex.matrixnum.ui.activity.SWCameraStreamingActivity;
import com.ixnevex.matrixnum.ui.dialog.AlbumDialog;
import com.ixnevex.matrixnum.utils.Disposables;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.matrixnum.view.MDProgressDialog;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.base.TMFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class AddLiveFragment extends TMFragment {

    /**
     * Holds the upload subscription; clearing it in onDestroyView stops the reply callbacks from
     * touching views that no longer exist.
     */
    private Disposables disposables = new Disposables();
    private EditText etTitle;
    private ImageView imageUrl;
    private ImageView imageAdd;
    private Button btnNext;
    /**
     * Read from the "matrix_id" argument; stays 0 when the fragment was created without arguments.
     */
    private int matrixId;
    /**
     * Set only in onActivityResult; checkMsg refuses to upload while it is empty or points to a
     * missing file.
     */
    private String filePath;
    private MDProgressDialog mdProgressDialog;
    /**
     * Target file for a camera capture, replaced each time the picker opens; its path is read back
     * when the camera result (request code 10000) arrives.
     */
    private File imageCover;

    public static AddLiveFragment newInstance(int matrixId) {
        AddLiveFragment fragment = new AddLiveFragment();
        Bundle bundle = new Bundle();
        // The key must match the one read in onViewCreated.
        bundle.putInt("matrix_id", matrixId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.matrix_layout_add_live, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        etTitle = view.findViewById(R.id.live_title);
        imageUrl = view.findViewById(R.id.image_url);
        imageAdd = view.findViewById(R.id.image_add);
        btnNext = view.findViewById(R.id.btn_next);
        mdProgressDialog = new MDProgressDialog(getActivity());

        Bundle arguments = getArguments();
        if (arguments != null) {
            matrixId = arguments.getInt("matrix_id");
        }

        imageUrl.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            // Permissions are checked on every tap; the picker opens directly only when they are
            // already granted.
            getPermission();
        });
        btnNext.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            checkMsg();
        });
    }

    /**
     * Checks run in order and stop at the first failure with a toast: empty title, then title
     * length, then no cover path, then a missing cover file. Nothing is sent and no progress
     * dialog is shown until all four pass.
     */
    private void checkMsg() {
        String titleTxt = etTitle.getText().toString();
        if (TextUtils.isEmpty(titleTxt)) {
            UITools.toastShowLong(getActivity(), "直播标题不能为空");
            return;
        }
        // String.length counts UTF-16 chars, so a 4-char title or a 21-char title is rejected and
        // anything from 5 to 20 passes.
        if (titleTxt.length() < 5 || titleTxt.length() > 20) {
            UITools.toastShowLong(getActivity(), "标题长度为5-20个字");
            return;
        }
        if (TextUtils.isEmpty(filePath)) {
            UITools.toastShowLong(getActivity(), "封面不能为空");
            return;
        }

        File file = new File(filePath);
        if (!file.exists()) {
            UITools.toastShowLong(getActivity(), "封面地址不存在");
            return;
        }
        // The cover goes in form field "fm_img" under the fixed file name "temg.jpg", whatever the
        // chosen file is called.
        MultipartBody.Part body = MultipartBody.Part.createFormData("fm_img", "temg.jpg", RequestBody.create(MediaType.parse("multipart/form-data"), file));
        mdProgressDialog.show();
        RequestBody titleRequestBody = RequestBody.create(MediaType.parse("text/plain"), titleTxt);
        // The request runs on the io scheduler, and results are observed on the main thread
        // because both callbacks touch the dialog and may start an activity.
        Disposable subscribe = Api2.getService().createQiniuLiveV2(ServerConfig.VERSION_URL, titleRequestBody, matrixId, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rep -> {
                    mdProgressDialog.dismiss();
                    // A reply with ret false or no data only dismisses the dialog, so the user
                    // stays on the form with no message.
                    if (rep.isRet() && rep.getData() != null) {
                        gotoLive(rep.getData().getPush_url(), rep.getData().getId());
                    }
                }, throwable -> {
                    mdProgressDialog.dismiss();
                    // Shows the throwable's own message, which may be null for some errors.
                    UITools.toastShowLong(getActivity(), throwable.getMessage());
                    throwable.printStackTrace();
                });
        disposables.add(subscribe);
    }

    private void gotoLive(String url, int liveId) {
        try {
            Intent intent = new Intent(getActivity(), SWCameraStreamingActivity.class);
            intent.putExtra("stream_publish_url", url);
            intent.putExtra("live_id", liveId);
            startActivity(intent);
            // Finishes the host activity so Back from the streaming screen does not return to this
            // form; an exception here, such as a null activity after detach, is caught and
            // printed.
            getActivity().finish();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void getPermission() {
        // Per-second timestamp names give each capture its own file in the external storage root;
        // two taps within the same second reuse one name.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.CHINESE);
        String date = fmt.format(new Date());
        // Below API 23, permissions are granted at install, so the picker opens without a runtime
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int cameraPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
            int readPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
            int audioPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO);

            if (cameraPermission == PackageManager.PERMISSION_GRANTED
                    && readPermission == PackageManager.PERMISSION_GRANTED
                    && audioPermission == PackageManager.PERMISSION_GRANTED) {
                imageCover = new File(Environment.getExternalStorageDirectory(), date + ".jpg");
                // Request code 100 is what onActivityResult treats as an album result.
                new AlbumDialog(getActivity(), 2).createAlbumDialog(getActivity(), this, imageCover, 100).show();
            } else {
                String[] permission = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
                // Code 1024 is matched in onRequestPermissionsResult, which reopens the picker
                // once both requested permissions are granted.
                requestPermissions(permission, 1024);
            }
        } else {
            imageCover = new File(Environment.getExternalStorageDirectory(), date + ".jpg");
            new AlbumDialog(getActivity(), 2).createAlbumDialog(getActivity(), this, imageCover, 100).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1024) {
            // Checks the first two results, matching the two permissions requested; a shorter
            // array, such as an interrupted request, counts as denied.
            if (grantResults.length >= 2
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                SimpleDateFormat fmt = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.CHINESE);
                String date = fmt.format(new Date());
                // A new target file is made here because imageCover is only set when the picker
                // opens.
                imageCover = new File(Environment.getExternalStorageDirectory(), date + ".jpg");
                new AlbumDialog(getActivity(), 2).createAlbumDialog(getActivity(), this, imageCover, 100).show();
            } else {
                Toast.makeText(getActivity(), "需要获取相关权限", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {//相册触发的回调
            // Null data, as with a cancelled pick, leaves the previous cover untouched; only the
            // first selected path is used.
            ArrayList<String> mSelectPath = data == null ? null : data.getStringArrayListExtra("select_result");
            // 未选择图片时直接返回
            if (mSelectPath == null || mSelectPath.isEmpty()) {
                return;
            }
            filePath = mSelectPath.get(0);
            Bitmap bitmap = BitmapFactory.decodeFile(mSelectPath.get(0));
            imageUrl.setImageBitmap(bitmap);
            imageAdd.setVisibility(View.GONE);
        } else if (requestCode == 10000 && resultCode == android.app.Activity.RESULT_OK) {//拍照触发的回调
            filePath = imageCover.getAbsolutePath();
            Bitmap bitmap = BitmapFactory.decodeFile(imageCover.getAbsolutePath());
            imageUrl.setImageBitmap(bitmap);
            imageAdd.setVisibility(View.GONE);

        }
    }

    @Override
    public void onDestroyView() {
        // Disposed before the view is torn down, so an in-flight upload cannot dismiss the dialog
        // or start the live screen afterwards.
        disposables.clear();
        super.onDestroyView();
    }
}
