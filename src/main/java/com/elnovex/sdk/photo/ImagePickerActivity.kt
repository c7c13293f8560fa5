/*
 * Runs a transparent, landscape-locked screen that opens the system photo picker as soon as it is
 * created and hands the chosen images to ImageProcessor on a worker thread. The resulting path,
 * width, height and size maps go to ElnovexSDK.instance.onImagePicked on the main thread, and then
 * the screen finishes with RESULT_OK. An empty or cancelled pick finishes with RESULT_CANCELED and
 * never notifies the SDK.
 */
package com.elnovex.sdk.photo

import android.annotation.SuppressLint
import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.util.Log
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.elnovex.sdk.ElnovexSDK
import com.elnovex.sdk.utils.LogUtils

/**
 * 透明 Activity 用于处理图片选择的意图跳转
 */
class ImagePickerActivity : AppCompatActivity() {

    /**
     * Registered in onCreate, before the activity starts, as the result API requires, and launched
     * once at the end of onCreate.
     */
    private lateinit var pickMultipleMedia: ActivityResultLauncher<PickVisualMediaRequest>

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        // 强制横屏
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

        // The orientation request comes before super.onCreate so it is in place when the window is
        // set up.
        super.onCreate(savedInstanceState)

        // 设置窗口为透明
        window.setBackgroundDrawableResource(android.R.color.transparent)

        // Caller-supplied limit, 3 when the extra is absent; it sets the picker maximum and also
        // caps the list that is processed.
        val maxCount = intent.getIntExtra("imgCount", 3)

        if (LogUtils.shouldLog()) Log.d("ZxSDK=> ", "ImagePickerActivity onCreate maxCount: $maxCount")

        pickMultipleMedia = registerForActivityResult(
            ActivityResultContracts.PickMultipleVisualMedia(maxCount)
        ) { uris ->
            if (uris.isNotEmpty()) {
                // 最多只处理 maxCount 张
                val selectedUris = uris.take(maxCount)

                if (LogUtils.shouldLog()) Log.d(
                    "ZxSDK=> ", "用户在系统界面选择了 ${uris.size} 张图片，SDK 限制截取前 ${selectedUris.size} 张进行处理"
                )
                // Decoding, scaling and saving run on a background thread; the result and finish
                // follow on the main thread.
                Thread {
                    val results = mutableListOf<Map<String, Any>>()

                    for (uri in selectedUris) {
                        // Images that processImage rejects come back null and are skipped, so
                        // results can be shorter than the selection or empty, and the SDK is still
                        // notified.
                        val res = ImageProcessor.processImage(this, uri)
                        if (res != null) {
                            results.add(
                                mapOf(
                                    "image" to res.path, "width" to res.width, "height" to res.height, "size" to res.sizeInBytes
                                )
                            )
                        }
                    }

                    runOnUiThread {
                        // 通知主 SDK
                        ElnovexSDK.instance.onImagePicked(results)

                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                }.start()
            } else {
                if (LogUtils.shouldLog()) Log.d("ZxSDK=> ", "No media selected")
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
        }

        // 启动系统相册选择
        pickMultipleMedia.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
    }

}
