/*
 * Full-screen camera screen that either records a video or takes a photo and returns the resulting
 * file path to the calling fragment. A caller launches it with start(), choosing which modes are
 * allowed, and reads the result through obtain(), isPicture() and obtainThumbnail(). onCreate()
 * maps the two mode flags to a JCameraView button state and hint, and it points video output at
 * the directory from getTargetDir(). The camera view then calls back into recordSuccess() or
 * captureSuccess(), and each of them sets RESULT_OK with the path under VIDEO_PHOTO before closing
 * the screen. Camera lifecycle is driven by forwarding onResume and onPause to the view.
 */
package com.ixnevex.matrixnum.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.cjt2325.cameralibrary.JCameraView
import com.cjt2325.cameralibrary.listener.ClickListener
import com.cjt2325.cameralibrary.listener.ErrorListener
import com.cjt2325.cameralibrary.listener.JCameraListener
import com.ixnevex.matrixnum.R
import com.pelbelio.news.mobile.base.widget.dialog.LoadingDialog
import kotlinx.android.synthetic.main.nc_activity_take_video.*
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * TakeVideoActivity class
 * 自定义相机录制/拍摄
 */
class TakeVideoActivity : AppCompatActivity(), JCameraListener {

    companion object {

        /**
         * 共享的本地文件路径
         */
        private const val VIDEO_PHOTO = "video_photo"

        /**
         * 拍摄的照片
         */
        private const val PICTURE_FILE_TYPE = ".jpg"

        /**
         * 录制视频的封面
         */
        private const val VIDEO_THUMBNAIL = "video_thumbnail"

        /**
         * 默认的存放视频路径
         */
        private val PICTURES_PATH = Environment.DIRECTORY_PICTURES

        /**
         * 开始录制/拍照
         * @param fragment Fragment
         * @param requestCode 请求码
         * @param canRecord 是否支持录视频
         * @param canTake 是否支持拍照
         */
        @JvmStatic
        fun start(fragment: Fragment, requestCode: Int, canRecord: Boolean = true, canTake: Boolean = true) {
            // The extra keys "can_record" and "can_take" must match the keys read in onCreate.
            val intent = Intent(fragment.activity, TakeVideoActivity::class.java)
            intent.putExtra("can_record", canRecord)
            intent.putExtra("can_take", canTake)
            fragment.startActivityForResult(intent, requestCode)
        }

        @JvmStatic
        fun obtain(data: Intent?): String? {
            return data?.getStringExtra(VIDEO_PHOTO)
        }

        @JvmStatic
        fun isPicture(path: String?): Boolean {
            // Matches ".jpg" anywhere in the path, not only at its end; a null path gives false.
            return path?.contains(PICTURE_FILE_TYPE) ?: false
        }

        @JvmStatic
        fun obtainThumbnail(data: Intent?): String {
            // Returns an empty string rather than null when the intent or the extra is missing.
            data?.getStringExtra(VIDEO_THUMBNAIL)?.run {
                return this
            }
            return ""
        }
    }

    /**
     * Created lazily on first use. onDestroy reads isShowing, which also creates the dialog if a
     * photo was never captured.
     */
    private val mLoadingDialog: LoadingDialog by lazy {
        LoadingDialog(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The immersive full-screen UI flags are applied to the window's decor view before
        // super.onCreate runs.
        window?.decorView?.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.nc_activity_take_video)

        // Both flags default to true when the extra or the intent is missing.
        val canRecord = intent?.getBooleanExtra("can_record", true) ?: true
        val canTake = intent?.getBooleanExtra("can_take", true) ?: true
        val type: Int
        // Only an exclusive combination narrows the mode. For example, canRecord=true with
        // canTake=false gives record-only, and when both flags are false the code falls through to
        // the else branch, which allows both.
        when {
            canRecord && !canTake -> {
                type = JCameraView.BUTTON_STATE_ONLY_RECORDER
                jcameraview.setTip("长按摄像")
            }
            !canRecord && canTake -> {
                type = JCameraView.BUTTON_STATE_ONLY_CAPTURE
                jcameraview.setTip("轻触拍照")
            }
            else -> {
                type = JCameraView.BUTTON_STATE_BOTH
                jcameraview.setTip("轻触拍照，长按摄像")
            }
        }
        jcameraview.apply {
            /**
             * 设置录制视频文件保存的路径
             */
            setSaveVideoPath(getTargetDir())
            setFeatures(type)
            setMediaQuality(1600000)
        }
        // Any camera error or denied audio permission shows a toast and closes the screen without
        // setting a result.
        jcameraview.setErrorLisenter(object : ErrorListener {
            override fun onError() {
                toast("录制失败")
                finish()
            }

            override fun AudioPermissionError() {
                toast("权限被拒绝")
                finish()
            }
        })
        jcameraview.setJCameraLisenter(this)
        /**
         * 设置返回键的功能
         */
        jcameraview.setLeftClickListener(object : ClickListener {
            override fun onClick() {
                onBackPressed()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        jcameraview.onResume()
    }

    override fun onPause() {
        super.onPause()
        jcameraview.onPause()
    }

    /**
     * 获取默认存放多媒体的路径
     */
    private fun getTargetDir(): String {
        val targetDir: File = if (TextUtils.equals(Environment.MEDIA_MOUNTED, Environment.getExternalStorageState())) {
            val dir = Environment.getExternalStoragePublicDirectory(PICTURES_PATH)
            if (dir != null) {
                File(dir, "Camera")
            } else {
                File(filesDir, "DCIM")
            }
        } else {
            File(filesDir, "DCIM")
        }
        if (!targetDir.exists()) {
            targetDir.mkdirs()
        }
        return targetDir.absolutePath
    }

    /**
     * A non-null url is broadcast to the media scanner so the file becomes visible to other apps.
     * The result is set to RESULT_OK even when url is null, in which case obtain() returns null.
     */
    override fun recordSuccess(url: String?, firstFrame: Bitmap?) {
        if (url != null) {
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            intent.data = Uri.fromFile(File(url))
            sendBroadcast(intent)
        }
        Log.e("TAGTAG", "URL $url")
        val intent = Intent()
        intent.putExtra(VIDEO_PHOTO, url)
        setResult(Activity.RESULT_OK, intent)
        onBackPressed()
    }

    override fun captureSuccess(bitmap: Bitmap) {
        // The file name is a 17-digit timestamp down to milliseconds, followed by .jpg, so that
        // isPicture() recognises it.
        val now = System.currentTimeMillis()
        val format = SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINESE)
        val fileName = format.format(now) + PICTURE_FILE_TYPE
        val path = getTargetDir() + "/" + fileName
        val out = File(path)
        try {
            mLoadingDialog.show()
            val fos = FileOutputStream(out)
            // JPEG compression at quality 70.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos)
            fos.flush()
            fos.close()
            val intent = Intent()
            intent.putExtra(VIDEO_PHOTO, path)
            setResult(Activity.RESULT_OK, intent)
        } catch (e: Exception) {
            toast("保存失败")
            e.printStackTrace()
        } finally {
            mLoadingDialog.dismiss()
        }
        onBackPressed()
    }

    private fun toast(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    override fun onDestroy() {
        // Dismisses the dialog if it is still visible so it does not outlive the activity window.
        if (mLoadingDialog.isShowing) {
            mLoadingDialog.dismiss()
        }
        super.onDestroy()
    }
}
