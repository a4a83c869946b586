/*
 * Runs a camera screen that records a short video in sections with live face-beauty adjustment and
 * saves the joined result to a fixed file path. onCreate finds the views, shows the newest-found
 * existing gallery video as a thumbnail, builds and prepares the recorder against the GL surface,
 * and then wires the buttons. A long press on the record button opens a section, and its finish
 * callback closes the section and asks the recorder to join all sections. The recorder then
 * reports back through the five listener interfaces this class implements, with save success
 * revealing the delete/next panel. Beauty values live in three float fields shared by the popup's
 * seek bars and updateBeauty.
 */
package com.ixnevex.matrixnum.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.qiniu.pili.droid.shortvideo.PLAudioEncodeSetting;
import com.qiniu.pili.droid.shortvideo.PLCameraPreviewListener;
import com.qiniu.pili.droid.shortvideo.PLCameraSetting;
import com.qiniu.pili.droid.shortvideo.PLFaceBeautySetting;
import com.qiniu.pili.droid.shortvideo.PLFocusListener;
import com.qiniu.pili.droid.shortvideo.PLMicrophoneSetting;
import com.qiniu.pili.droid.shortvideo.PLRecordSetting;
import com.qiniu.pili.droid.shortvideo.PLRecordStateListener;
import com.qiniu.pili.droid.shortvideo.PLShortVideoRecorder;
import com.qiniu.pili.droid.shortvideo.PLVideoEncodeSetting;
import com.qiniu.pili.droid.shortvideo.PLVideoFilterListener;
import com.qiniu.pili.droid.shortvideo.PLVideoSaveListener;
import com.ixnevex.matisse.Matisse;
import com.ixnevex.matisse.MimeType;
import com.ixnevex.matisse.engine.impl.GlideEngine;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.utils.Config;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.matrixnum.view.CircleButtonView;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

/**
 * Serves as its own recorder state, focus, filter, preview and save listener, so every recorder
 * callback lands in a method below; those that may arrive off the main thread hop to it with
 * runOnUiThread before touching views.
 */
public class CreateShortVideoActivity extends AppCompatActivity implements PLRecordStateListener, PLFocusListener, PLVideoFilterListener, PLCameraPreviewListener, PLVideoSaveListener {

    private static final String TAG = "CreateShortVideo";
    private GLSurfaceView glSurfaceView;
    private PLShortVideoRecorder mShortVideoRecorder;
    private PLCameraSetting cameraSetting;
    private PLMicrophoneSetting microphoneSetting;
    private PLRecordSetting recordSetting;
    private PLVideoEncodeSetting videoEncodeSetting;
    private PLAudioEncodeSetting audioEncodeSetting;
    private PLFaceBeautySetting faceBeautySetting;
    private CircleButtonView btnStart;
    /**
     * Divisor that converts wall-clock section time into output-video time; the shown code only
     * ever sets the recorder to 1.0, so the two duration stacks currently hold equal values.
     */
    private double mRecordSpeed = 1.0;
    /**
     * 0 means the back camera and 1 the front; the default 0 matches the back-facing id chosen in
     * cameraSettting, so the first tap of the switch button selects the front camera.
     */
    private int mCameraId;
    /**
     * Wall-clock start of the open section, set only when beginSection succeeds, and read by
     * endSectionInternal to measure that section's length.
     */
    private long mSectionBeginTSMs;
    /**
     * Each entry is the running total of wall-clock milliseconds up to and including one section,
     * so peek gives the total so far and a pop drops exactly the last section.
     */
    private Stack<Long> mDurationRecordStack = new Stack<>();
    /**
     * Parallel to the record stack, but each section's time is divided by mRecordSpeed before it
     * is added, giving running output-video milliseconds.
     */
    private Stack<Double> mDurationVideoStack = new Stack<>();
    /**
     * Holds the most recent raw preview frame from onPreviewFrame, cleared when the surface is
     * destroyed.
     */
    private byte[] mCameraData;
    private LinearLayout mLinearFinish;
    private ImageView imageVideo;
    /**
     * The three beauty values, each kept in 0..1 and passed to PLFaceBeautySetting in this order;
     * 0.5 shows as progress 50 on its seek bar.
     */
    private float mopi = 0.5f;
    private float meibai = 0.5f;
    private float hongrun = 0.5f;

    /**
     * Maximum total length in seconds; cameraSettting turns it into 60 * 1000 = 60000 ms for the
     * record setting.
     */
    private int recordTime = 60;
    private PopupWindow popupWindow;
    /**
     * Created with the activity, it posts and cancels dismissBeautyPopup, so all the popup
     * timeouts run on the thread that built the activity.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.matrix_activity_create_short_video);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // Views are looked up before cameraSettting because prepare needs glSurfaceView, and
        // setListener runs last because its handlers call into mShortVideoRecorder.
        glSurfaceView = findViewById(R.id.glsurface);
        btnStart = findViewById(R.id.btn_start);
        mLinearFinish = findViewById(R.id.linear_finish);
        imageVideo = findViewById(R.id.image_video);
        getFirstVideo();
        cameraSettting();
        setListener();
    }

    /**
     * Walks the device's external video table in the provider's default order and loads the first
     * row whose file path is non-empty and still exists on disk into imageVideo with Glide; rows
     * pointing at deleted files are skipped, and nothing is shown if the cursor is null or no row
     * qualifies.
     */
    private void getFirstVideo() {
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                    Glide.with(this).load(path).into(imageVideo);
                    break;
                }
            }
            // Closed after the loop whether or not a match was found, including after the early
            // break.
            cursor.close();
        }
    }

    /**
     * Wires every control on the screen; each plain click handler first passes the view to
     * AutoTrackerAgent.onViewClick before doing its own work.
     */
    private void setListener() {
        btnStart.setOnLongClickListener(new CircleButtonView.OnLongClickListener() {
            @Override
            public void onLongClick() {
                // A long press opens one recorder section; the section stays open until the button
                // reports the record as finished.
                beginSectionInternal();
                UITools.toastShowLong(CreateShortVideoActivity.this, "开始录制");
            }

            @Override
            public void onNoMinRecord(int length) {

            }

            @Override
            public void onRecordFinishedListener() {
                // The section is ended and timed before concatSections is called, so the joined
                // video includes this last section; concatSections reports back to this activity's
                // onSaveVideoSuccess or onSaveVideoFailed.
                endSectionInternal();
                UITools.toastShowLong(CreateShortVideoActivity.this, "录制结束");
                mShortVideoRecorder.concatSections(CreateShortVideoActivity.this);
            }
        });

        //切换前后摄像头------------------------------------------
        findViewById(R.id.tv_camera).setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            // Toggles between the two ids: 1 (front) switches to the back camera and anything else
            // switches to the front.
            if (mCameraId == 1) {
                mCameraId = 0;
                mShortVideoRecorder.switchCamera(PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK);
            } else {
                mCameraId = 1;
                mShortVideoRecorder.switchCamera(PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT);
            }
        });
        findViewById(R.id.image_close).setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            finish();
        });
        findViewById(R.id.btn_delet).setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            // Removes the joined recording at the fixed path; only a successful delete hides the
            // finish panel, so after a failure the next button still offers the undeleted file.
            File file = new File(Config.RECORD_FILE_PATH);
            if (file.exists()) {
                if (file.delete()) {
                    UITools.toastShowLong(this, "已删除");
                    mLinearFinish.setVisibility(View.GONE);
                }
                else {
                    UITools.toastShowLong(this, "删除失败");
                }
            } else {
                UITools.toastShowLong(this, "视频路径不存在");
            }
        });
        findViewById(R.id.btn_next).setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            // Hands the fixed recording path to the trim screen under the key
            // "extra_result_video_uri" and closes this screen so Back does not return to the
            // camera.
            Intent i = new Intent(this, VideoTrimActivity.class);
            i.putExtra("extra_result_video_uri", Config.RECORD_FILE_PATH);
            startActivity(i);
            finish();
        });
        findViewById(R.id.linear_upload).setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            // Opens the video picker for a single video only, with request code 100 and the map
            // {type=create}, and names VideoTrimActivity as the class to turn to after the pick;
            // this activity defines no onActivityResult for that code.
            Map<String, String> map = new HashMap<>();
            map.put("type", "create");
            Matisse.from(this)
                    .choose(MimeType.ofVideo())
                    .showSingleMediaType(true)
                    .theme(R.style.Matisse_Dracula_ixnevex)
                    .countable(false)
                    .maxSelectable(1)
                    .imageEngine(new GlideEngine())
                    .setTurnToClass("com.ixnevex.matrixnum.ui.activity.VideoTrimActivity")
                    .setKeyValues(map)
                    .forResult(100);
        });
        findViewById(R.id.tv_beauty).setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            showPopupWindows();
        });
    }


    /**
     * 初始化相机
     */
    private void cameraSettting() {
        // Configures a back camera with a 4:3 preview at 480P, mono microphone input and mono
        // audio encoding, hardware video and audio encoding, and 480P video at 1024 * 1000 =
        // 1,024,000 bitrate with a constant frame rate.
        mShortVideoRecorder = new PLShortVideoRecorder();
        cameraSetting = new PLCameraSetting();
        PLCameraSetting.CAMERA_FACING_ID facingId = PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK;
        cameraSetting.setCameraId(facingId);
        cameraSetting.setCameraPreviewSizeRatio(PLCameraSetting.CAMERA_PREVIEW_SIZE_RATIO.RATIO_4_3);
        cameraSetting.setCameraPreviewSizeLevel(PLCameraSetting.CAMERA_PREVIEW_SIZE_LEVEL.PREVIEW_SIZE_LEVEL_480P);

        microphoneSetting = new PLMicrophoneSetting();
        microphoneSetting.setChannelConfig(AudioFormat.CHANNEL_IN_MONO);

        videoEncodeSetting = new PLVideoEncodeSetting(this);
        videoEncodeSetting.setEncodingSizeLevel(PLVideoEncodeSetting.VIDEO_ENCODING_SIZE_LEVEL.VIDEO_ENCODING_SIZE_LEVEL_480P_1);
        videoEncodeSetting.setEncodingBitrate(1024 * 1000);
        videoEncodeSetting.setHWCodecEnabled(true);
        videoEncodeSetting.setConstFrameRateEnabled(true);

        audioEncodeSetting = new PLAudioEncodeSetting();
        audioEncodeSetting.setHWCodecEnabled(true);
        audioEncodeSetting.setChannels(1);

        recordSetting = new PLRecordSetting();
        // Caps the total recording at 60000 ms; reaching it triggers onRecordCompleted.
        recordSetting.setMaxRecordDuration(recordTime * 1000);
        recordSetting.setRecordSpeedVariable(true);
        recordSetting.setVideoCacheDir(Config.VIDEO_STORAGE_DIR);
        recordSetting.setVideoFilepath(Config.RECORD_FILE_PATH);
        // The recorder starts with the current field values (0.5 each), so the beauty popup's
        // first display matches what the preview already uses.
        faceBeautySetting = new PLFaceBeautySetting(mopi, meibai, hongrun);
        // All settings must be built before prepare because it takes them together with the GL
        // surface; the listeners and speed are set right after.
        mShortVideoRecorder.prepare(glSurfaceView, cameraSetting, microphoneSetting, videoEncodeSetting, audioEncodeSetting, faceBeautySetting, recordSetting);
        mShortVideoRecorder.setRecordStateListener(this);
        mShortVideoRecorder.setFocusListener(this);
        mShortVideoRecorder.setVideoFilterListener(this);
        mShortVideoRecorder.setCameraPreviewListener(this);
        mShortVideoRecorder.setRecordSpeed(1.0);

    }

    /**
     * If beginSection is refused only a toast is shown and the timestamp is not updated.
     */
    private void beginSectionInternal() {
        boolean ok = mShortVideoRecorder.beginSection();
        if (ok) {
            mSectionBeginTSMs = System.currentTimeMillis();
        } else {
            //录制失败
            UITools.toastShowLong(this, "无法开始视频段录制");
        }
    }

    /**
     * Adds the section just ended to both running totals. Example at speed 1.0: a first section of
     * 3000 ms pushes 3000 and 3000.0; a second of 2000 ms at speed 2.0 pushes 5000 and 3000.0 +
     * 1000.0 = 4000.0.
     */
    private void endSectionInternal() {
        long time = System.currentTimeMillis();
        long incDuration = time - mSectionBeginTSMs;
        long recordDuration = mDurationRecordStack.isEmpty() ? 0 : mDurationRecordStack.peek();
        recordDuration += incDuration;
        double videoDuration = (double) incDuration / mRecordSpeed;
        if (!mDurationVideoStack.isEmpty()) {
            videoDuration += mDurationVideoStack.peek();
        }
        mDurationRecordStack.push(new Long(recordDuration));
        mDurationVideoStack.push(new Double(videoDuration));
        // The durations are pushed before the recorder's endSection, which then drives
        // onSectionIncreased.
        mShortVideoRecorder.endSection();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recorder pause, resume and destroy follow the activity lifecycle so the camera is
        // released whenever the screen is not in front.
        mShortVideoRecorder.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mShortVideoRecorder.pause();
    }

    //调用destroy方法销毁相机以及其它的相关资源
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mShortVideoRecorder.destroy();
    }

    @Override
    public void onReady() {
        Log.i(TAG, "onReady");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UITools.toastShowLong(CreateShortVideoActivity.this, "可以开始拍摄咯");
            }
        });
    }

    @Override
    public void onError(int code) {
        Log.i(TAG, "onError : " + code);
    }

    @Override
    public void onDurationTooShort() {
    }

    @Override
    public void onRecordStarted() {
    }

    @Override
    public void onSectionRecording(long sectionDurationMs, long videoDurationMs, int sectionCount) {
    }

    @Override
    public void onRecordStopped() {
        Log.i(TAG, "结束录制");
    }

    @Override
    public void onSectionIncreased(long incDuration, long totalDuration, int sectionCount) {
        double videoSectionDuration = mDurationVideoStack.isEmpty() ? 0 : mDurationVideoStack.peek();
        double totalVideoDuration = videoSectionDuration + (double) incDuration / mRecordSpeed;
        videoSectionDuration = totalVideoDuration >= recordSetting.getMaxRecordDuration() ? recordSetting.getMaxRecordDuration() : videoSectionDuration;
        Log.d(TAG, "videoSectionDuration: " + videoSectionDuration + "; incDuration: " + incDuration);
    }

    @Override
    public void onSectionDecreased(long incDuration, long totalDuration, int sectionCount) {
        if (!mDurationVideoStack.isEmpty()) {
            mDurationVideoStack.pop();
        }
        if (!mDurationRecordStack.isEmpty()) {
            mDurationRecordStack.pop();
        }
    }

    @Override
    public void onRecordCompleted() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UITools.toastShowLong(CreateShortVideoActivity.this, "已达到拍摄总时长");
            }
        });
    }

    @Override
    public void onManualFocusStart(boolean result) {
    }

    @Override
    public void onManualFocusStop(boolean result) {
    }

    @Override
    public void onManualFocusCancel() {
    }

    @Override
    public void onAutoFocusStart() {
    }

    @Override
    public void onAutoFocusStop() {
    }

    /**
     * 选择摄像头
     */
    private PLCameraSetting.CAMERA_FACING_ID chooseCameraFacingId() {
        if (PLCameraSetting.hasCameraFacing(PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_3RD)) {
            return PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_3RD;
        } else if (PLCameraSetting.hasCameraFacing(PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT)) {
            return PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT;
        }
        return PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK;
    }


    @Override
    public void onSurfaceCreated() {
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
    }

    @Override
    public void onSurfaceDestroy() {
        mCameraData = null;
    }

    @Override
    public int onDrawFrame(int texId, int width, int height, long timestampNs, float[] transformMatrix) {
        byte[] data = mCameraData;
        return texId;
    }

    @Override
    public boolean onPreviewFrame(byte[] bytes, int i, int i1, int i2, int i3, long i4) {
        this.mCameraData = bytes;
        return false;
    }

    @Override
    public void onSaveVideoSuccess(String s) {
        runOnUiThread(()->{
            UITools.toastShowLong(this, "保存成功");
            mLinearFinish.setVisibility(View.VISIBLE);
        });
    }

    @Override
    public void onSaveVideoFailed(int errorCode) {
        runOnUiThread(()->{
            UITools.toastShowLong(this, "保存失败");
        });
    }

    @Override
    public void onSaveVideoCanceled() {
        Log.i(TAG, "===保存取消==");
    }

    @Override
    public void onProgressUpdate(float v) {
        Log.i(TAG, "===保存更新进度==" + v);
    }

    /**
     * Reads the sensor orientation in degrees for a camera index through the framework Camera API.
     */
    public int getCameraOrientation(int cameraId) {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);
        Log.d(TAG, cameraInfo.orientation + "");
        return cameraInfo.orientation;
    }

    //0为后置  1为前置
    public int getCameraType(int cameraId) {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);

        Log.d(TAG, cameraInfo.facing + "");
        return cameraInfo.facing;

    }

    /**
     * 美颜弹窗
     */
    private void showPopupWindows() {
        handler.removeCallbacks(dismissBeautyPopup);
        if (popupWindow == null) {
            View view = LayoutInflater.from(CreateShortVideoActivity.this).inflate(R.layout.matrix_short_beauty_layout, null);
            SeekBar mopiSeekBar = view.findViewById(R.id.butif_seekbar);
            SeekBar meibaiSeekBar = view.findViewById(R.id.meibai_seekbar);
            SeekBar hongrunSeekBar = view.findViewById(R.id.hr_seekbar);
            TextView tv_mp_num = view.findViewById(R.id.tv_mp_num);
            TextView tv_mb_num = view.findViewById(R.id.tv_mb_num);
            TextView tv_hr_num = view.findViewById(R.id.tv_hr_num);
            //初始化
            mopiSeekBar.setProgress((int) (mopi * 100));
            meibaiSeekBar.setProgress((int) (meibai * 100));
            hongrunSeekBar.setProgress((int) (hongrun * 100));
            tv_mp_num.setText(mopi + "f");
            tv_mb_num.setText(meibai + "f");
            tv_hr_num.setText(hongrun + "f");
            mopiSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Maps progress 0..100 to 0..1, for example 37 to 0.37f, and shows it with an
                    // "f" suffix; the recorder is not updated until the finger lifts.
                    mopi = progress * 1.f / 100;
                    tv_mp_num.setText(mopi + "f");
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // Touching a bar cancels the auto-dismiss so the popup stays open while the
                    // user drags.
                    handler.removeCallbacks(dismissBeautyPopup);
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // On release the new values are pushed to the recorder and the popup closes
                    // after 3000 ms unless another touch cancels it.
                    updateBeauty();
                    handler.postDelayed(dismissBeautyPopup, 3000);
                }
            });
            meibaiSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    meibai = progress * 1.f / 100;
                    tv_mb_num.setText(meibai + "f");
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    handler.removeCallbacks(dismissBeautyPopup);
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    updateBeauty();
                    handler.postDelayed(dismissBeautyPopup, 3000);
                }
            });
            hongrunSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    hongrun = progress * 1.f / 100;
                    tv_hr_num.setText(hongrun + "f");
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    handler.removeCallbacks(dismissBeautyPopup);
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    updateBeauty();
                    handler.postDelayed(dismissBeautyPopup, 3000);
                }
            });
            // Full width and content height; with outside touches and focus enabled, tapping
            // outside the popup can also close it.
            popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);

        }

        popupWindow.showAtLocation(glSurfaceView, Gravity.CENTER, 0, 0);
        handler.postDelayed(dismissBeautyPopup, 5000);
    }

    /**
     * 更新美颜
     */
    private void updateBeauty() {
        // Sends all three current values at once, so a change to one bar also resends the other
        // two unchanged.
        mShortVideoRecorder.updateFaceBeautySetting(new PLFaceBeautySetting(mopi, meibai, hongrun));
    }

    /**
     * Only posted from showPopupWindows and its seek bars, which run after popupWindow is built,
     * and it dismisses only a popup that is still showing.
     */
    Runnable dismissBeautyPopup = new Runnable() {
        @Override
        public void run() {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    };
}
