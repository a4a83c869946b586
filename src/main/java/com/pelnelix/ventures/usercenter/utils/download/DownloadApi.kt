/*
 * Fetches one file with a shared OkHttpClient and writes it to the path FileUtils.getFilePath
 * builds from the package name, url, start id and ad type. onLoad runs on the caller's thread
 * before the request is queued. The body is written on OkHttp's worker thread, and onFinish is
 * posted to the main looper only after a successful write.
 */
package com.pelnelix.ventures.usercenter.utils.download

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.pelnelix.ventures.config.TMServerConfig
import com.pelnelix.ventures.log.TMLog
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.IOException

/**
 * Downloads one start-ad file to the place FileUtils names for it; the callback hears of the
 * start and, on the main thread, of the end (failed downloads are only logged).
 */
class DownloadApi {

    companion object {
        private val client = OkHttpClient()
        private val mainHandler = Handler(Looper.getMainLooper())

        fun download(context: Context, url: String, packageName: String, startId: Int, advType: Int, callBack: DownloadCallBack) {
            // A relative url is appended to BASE_URL directly, with no slash inserted. The target
            // path is computed from the url as passed, not from fullUrl.
            val fullUrl = if (url.startsWith("http")) url else TMServerConfig.BASE_URL + url
            val target = File(FileUtils.getFilePath(context, packageName, url, startId, advType))
            callBack.onLoad()
            client.newCall(Request.Builder().url(fullUrl).build()).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    TMLog.e("DownloadApi", "download failed: $fullUrl ${e.message}")
                }

                override fun onResponse(call: Call, response: Response) {
                    response.use {
                        val body = it.body()
                        // A failing status or a missing body returns before writing, so onFinish
                        // never runs for that download.
                        if (!it.isSuccessful || body == null) {
                            TMLog.e("DownloadApi", "download failed: $fullUrl ${it.code()}")
                            return
                        }
                        // Parent folders are created first because the per-start folders may not
                        // exist yet, and an existing file at the target is overwritten.
                        target.parentFile?.mkdirs()
                        target.outputStream().use { out -> body.byteStream().copyTo(out) }
                    }
                    // Posted after response.use has closed the response and the file stream, so
                    // the file is complete when onFinish runs.
                    mainHandler.post { callBack.onFinish() }
                }
            })
        }
    }
}
