/*
 * Acts as the single bridge between a script-driven game and native Android services. It fans
 * application and activity lifecycle events out to the active channel from ChannelManager, gathers
 * device identifiers and launch data, and runs a fixed set of native actions such as clipboard,
 * vibration, photo picking and device status. It also translates game-side analytics commands into
 * GravityAdPlugin calls. Every result, whether from a channel notifier, a monitor, a picker result
 * or a direct query, leaves through notifyGameInfo. That method turns type, code, data and
 * pass-through into a JavaScript call string and hands it to the GameCallback registered with
 * setGameCallback. onCreate must run before the action methods, because it creates the monitors
 * and installs the notifiers that those actions and the channel report through.
 */
package com.elnovex.sdk

import android.app.Activity
import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.Log
import android.view.KeyEvent
import android.view.WindowManager
import com.elnovex.sdk.ad.GravityAdPlugin
import com.elnovex.sdk.callback.AccountNotifier
import com.elnovex.sdk.callback.GameCallback
import com.elnovex.sdk.callback.GameNotifier
import com.elnovex.sdk.callback.InitCallback
import com.elnovex.sdk.callback.PayNotifier
import com.elnovex.sdk.config.SDKInfo
import com.elnovex.sdk.core.channel.ChannelManager
import com.elnovex.sdk.core.interfaces.IAccount
import com.elnovex.sdk.core.interfaces.IActivityLifeCycle
import com.elnovex.sdk.core.interfaces.IApplicationLifeCycle
import com.elnovex.sdk.core.interfaces.IPay
import com.elnovex.sdk.photo.ImagePickerActivity
import com.elnovex.sdk.receiver.CutoutHelper
import com.elnovex.sdk.receiver.NetworkMonitor
import com.elnovex.sdk.receiver.PowerMonitor
import com.elnovex.sdk.utils.AppUtils
import com.elnovex.sdk.utils.ApplicationContextProvider
import com.elnovex.sdk.utils.DeviceUtils
import com.elnovex.sdk.utils.LogUtils
import com.elnovex.sdk.utils.printDebugStackTrace
import com.elnovex.sdk.utils.toJson
import com.elnovex.sdk.utils.toMap
import com.zx.sdk.api.ZXID
import com.zx.sdk.api.ZXIDListener
import com.zx.sdk.api.ZXManager
import java.io.File

/**
 * A process-wide singleton that implements the account, pay and lifecycle interfaces. Almost every
 * override logs the call and then forwards it to ChannelManager.instance.channel; when no channel
 * is set, the safe call skips the forward.
 */
class ElnovexSDK private constructor() :
    IAccount,
    IPay,
    IActivityLifeCycle,
    IApplicationLifeCycle {

    // 回调给游戏
    private var mGameCallback: GameCallback? = null
    /**
     * Created in onCreate and unregistered in onDestroy. Until onCreate runs it is null, so
     * getNetworkStatus falls back to the state "0".
     */
    private var mNetworkMonitor: NetworkMonitor? = null
    /**
     * Also created in onCreate, but it gets no notifier here; the game reads its state on demand
     * through getPowerStatus.
     */
    private var mPowerMonitor: PowerMonitor? = null
    /**
     * The picker's output is parked here by onImagePicked, then read once and cleared by
     * onActivityResult for REQUEST_PICK_IMAGE.
     */
    private var mPendingImages: List<Map<String, Any?>>? = null
    /**
     * Holds the caller's params for each pending asynchronous action, keyed by action type, so the
     * result can echo them back; a second takePhoto before the first result overwrites the entry.
     */
    private val mPassThroughMap: MutableMap<String, Map<String, Any?>> = mutableMapOf()
    /**
     * Filled asynchronously by the ZXManager.getZXID callback in onCreate; until that callback
     * fires it stays empty, so a startGame request that arrives earlier reports an empty value.
     */
    private var mOAID: String = ""
    /**
     * Assigned in onCreate from DeviceUtils.getDeviceId, the same source used as the OAID
     * fallback.
     */
    private var mIMEI: String = ""
    /**
     * onCreate always resets this to an empty string.
     */
    private var mMac: String = ""
    private var mAndroidId: String = ""
    /**
     * The launch URI string from the latest intent that carried data; intents without data leave
     * the previous value in place.
     */
    private var mUrlData: String = ""
    /**
     * Refreshed by updateClipboard when the window gains focus or the game asks for the clipboard;
     * a read that finds no usable clip keeps the old text.
     */
    private var mClipStr: String = ""

    companion object {
        val TAG = "ElnovexSDK# "

        /**
         * The singleton is built once, during JVM class initialization of the holder object, so
         * concurrent first accesses still see a single instance.
         */
        @JvmStatic
        val instance: ElnovexSDK = SingletonHolder.holder
    }

    private object SingletonHolder {
        val holder = ElnovexSDK()
    }

    // IApplicationLifeCycle
    override fun onApplicationAttachBaseContext(base: Context?) {
        // The LogUtils.shouldLog() guard wraps every log call in this class, so nothing is logged
        // unless LogUtils allows it.
        if (LogUtils.shouldLog()) {
            Log.d("ZxSDK=> $TAG", "onApplicationAttachBaseContext")
        }

        // The context is stored before InitManager runs so that code reached from that init can
        // already use ApplicationContextProvider.autoContext.
        ApplicationContextProvider.autoContext = base

        // The non-null assertion throws a NullPointerException if the framework passes a null base
        // context.
        InitManager.instance.init(base!!)
    }

    override fun onApplicationCreate(application: Application) {
        if (LogUtils.shouldLog()) {
            Log.d("ZxSDK=> $TAG", "onApplicationCreate")
        }

        // 初始化ZX SDK
        ZXManager.setDebug(SDKInfo.isDebug)
        // ZXManager must be initialized here, at application creation, because onCreate calls
        // ZXManager.getZXID.
        ZXManager.init(application)

        // The ZX SDK is set up before the channel so it is ready for anything the channel's
        // application hook triggers.
        ChannelManager.instance.channel?.onApplicationCreate(application)
    }

    override fun onApplicationLowMemory() {
        if (LogUtils.shouldLog()) {
            Log.d("ZxSDK=> $TAG", "onApplicationLowMemory")
        }

        ChannelManager.instance.channel?.onApplicationLowMemory()
    }

    override fun onApplicationTrimMemory() {
        if (LogUtils.shouldLog()) {
            Log.d("ZxSDK=> $TAG", "onApplicationTrimMemory")
        }

        ChannelManager.instance.channel?.onApplicationTrimMemory()
    }

    override fun onApplicationTerminate() {
        if (LogUtils.shouldLog()) {
            Log.d("ZxSDK=> $TAG", "onApplicationTerminate")
        }

        ChannelManager.instance.channel?.onApplicationTerminate()
    }

    // IActivityLifeCycle
    override fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
        // Runs the per-activity setup in a fixed order: URI data, the screen-on flag, identifiers,
        // cutout/network/power monitors, Gravity init, then the channel notifiers, and finally the
        // channel's own onCreate.
        if (LogUtils.shouldLog()) {
            Log.d("ZxSDK=> $TAG", "onCreate")
        }

        // 读取scheme参数
        getSchemeData(activity.intent)

        // 设置常亮
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // 获取zxsdk的id
        ZXManager.getZXID(object : ZXIDListener {
            // On success the ZX id's openid becomes the OAID reported by startGame.
            override fun onSuccess(zxid: ZXID) {
                if (LogUtils.shouldLog()) {
                    Log.d("ZxSDK=> $TAG", "ZXManager onSuccess $zxid")
                }
                mOAID = zxid.openid
            }

            override fun onFailed(code: Int, msg: String) {
                if (LogUtils.shouldLog()) {
                    Log.d("ZxSDK=> $TAG", "ZXManager onFailed $code $msg")
                }
                // On failure the device id from DeviceUtils stands in for the OAID, so mOAID is
                // normally non-empty once either callback has run.
                mOAID = DeviceUtils.getDeviceId(activity)
            }

        })
        // Identifiers are read synchronously, while the OAID is still arriving through the
        // listener above.
        mIMEI = DeviceUtils.getDeviceId(activity)
        mAndroidId = DeviceUtils.getAndroidId(activity)
        mMac = ""

        // 全面屏监听
        CutoutHelper.initCutoutListener(activity)
        // Cutout changes are passed straight to the game through the shared notifyGameInfo path.
        CutoutHelper.setGameNotifier(object : GameNotifier {
            override fun onNotify(
                type: String,
                code: String,
                passThrough: Map<String, Any?>,
                data: Map<String, Any?>
            ) {
                // GameNotifier.onNotify gives passThrough before data, while notifyGameInfo takes
                // data before passThrough, so the arguments are swapped here on purpose; every
                // notifier adapter below does the same.
                notifyGameInfo(type, code, data, passThrough)
            }
        })

        // 网络监听
        mNetworkMonitor = NetworkMonitor(activity)
        // The notifier is attached before register() is called, so the monitor has a target as
        // soon as it starts listening.
        mNetworkMonitor?.setGameNotifier(object : GameNotifier {
            override fun onNotify(
                type: String,
                code: String,
                passThrough: Map<String, Any?>,
                data: Map<String, Any?>
            ) {
                notifyGameInfo(type, code, data, passThrough)
            }
        })
        mNetworkMonitor?.register()

        // 电量信息
        mPowerMonitor = PowerMonitor(activity)
        mPowerMonitor?.register()

        // 重力引擎广告初始化
        GravityAdPlugin.setUpAndStart(activity, SDKInfo.getValue("gravityAccessToken"), SDKInfo.channel)
        // The first Gravity init uses an empty uid and nickname; processGravityCmd with
        // GRAVITY_INIT_CODE calls init again later with real user values.
        GravityAdPlugin.init("", "", object : InitCallback{
            override fun onSuccess() {
                // No request exists at this point, so a synthetic pass-through carrying only
                // "__type__" is built to let the game route the event.
                notifyGameInfo(GRAVITY_INIT_CODE, "0", null, mapOf("__type__" to GRAVITY_INIT_CODE))
            }

            override fun onFailure(msg: String) {
                notifyGameInfo(GRAVITY_INIT_CODE, "1", mapOf("error" to msg), mapOf("__type__" to GRAVITY_INIT_CODE))
            }

        })

        // 账户通知
        ChannelManager.instance.channel?.setAccountNotifier(object : AccountNotifier {
            // Login success always reports code "0" and passes the channel's params as data.
            override fun onLoginSuccess(passThrough: Map<String, Any?>, params: Map<String, Any?>) {
                if (LogUtils.shouldLog()) {
                    Log.d("ZxSDK=> $TAG", "onLoginSuccess $params")
                }

                notifyGameInfo(LOGIN_CODE, "0", params, passThrough)
            }

            override fun onLoginFailure(
                passThrough: Map<String, Any?>,
                code: Int,
                msg: String
            ) {
                if (LogUtils.shouldLog()) {
                    Log.d("ZxSDK=> $TAG", "onLoginFailure $code $msg")
                }

                // The channel's numeric failure code is sent as text, for example -2 becomes "-2".
                notifyGameInfo(LOGIN_CODE, "$code", mapOf("error" to msg), passThrough)
            }

            override fun onLoginCancel(passThrough: Map<String, Any?>) {
                if (LogUtils.shouldLog()) {
                    Log.d("ZxSDK=> $TAG", "onLoginCancel")
                }

                // Cancel and logout both report code "1"; the game tells them apart by the "error"
                // value, "cancel" or "logout".
                notifyGameInfo(LOGIN_CODE, "1", mapOf("error" to "cancel"), passThrough)
            }

            override fun onLogoutSuccess(passThrough: Map<String, Any?>) {
                if (LogUtils.shouldLog()) {
                    Log.d("ZxSDK=> $TAG", "onLogoutSuccess")
                }

                notifyGameInfo(LOGIN_CODE, "1", mapOf("error" to "logout"), passThrough)
            }

            // A kick-out is only logged here; no message is sent to the game.
            override fun onKickedOut(forceLogout: Boolean) {
                if (LogUtils.shouldLog()) {
                    Log.d("ZxSDK=> $TAG", "onKickedOut $forceLogout")
                }

            }

        })

        // 支付通知
        ChannelManager.instance.channel?.setPayNotifier(object : PayNotifier {
            // Pay events carry a type chosen by the channel, not a fixed code, with "0" for
            // success, "-1" for failure and "1" for cancel.
            override fun onPaySuccess(
                type: String,
                passThrough: Map<String, Any?>,
                params: Map<String, Any?>
            ) {
                if (LogUtils.shouldLog()) {
                    Log.d("ZxSDK=> $TAG", "onPaySuccess $params")
                }

                notifyGameInfo(type, "0", params, passThrough)
            }

            override fun onPayFailure(
                type: String,
                passThrough: Map<String, Any?>,
                params: Map<String, Any?>
            ) {
                if (LogUtils.shouldLog()) {
                    Log.d("ZxSDK=> $TAG", "onPayFailure $params")
                }

                notifyGameInfo(type, "-1", params, passThrough)
            }

            override fun onPayCancel(type: String, passThrough: Map<String, Any?>) {
                if (LogUtils.shouldLog()) {
                    Log.d("ZxSDK=> $TAG", "onPayCancel")
                }

                notifyGameInfo(type, "1", mapOf("error" to "cancel"), passThrough)
            }
        })

        // 其他通知
        ChannelManager.instance.channel?.setGameNotifier(object : GameNotifier {
            override fun onNotify(
                type: String,
                code: String,
                passThrough: Map<String, Any?>,
                data: Map<String, Any?>
            ) {
                notifyGameInfo(type, code, data, passThrough)
            }
        })

        // The channel's onCreate runs last, after its notifiers are installed, so any callbacks it
        // fires during setup already reach the game.
        ChannelManager.instance.channel?.onCreate(activity, savedInstanceState)
    }

    override fun onStart(activity: Activity) {
        if (LogUtils.shouldLog()) {
            Log.d("ZxSDK=> $TAG", "onStart")
        }

        // Like the other lifecycle hooks, this only forwards to the channel and does nothing when
        // no channel is set.
        ChannelManager.instance.channel?.onStart(activity)
    }

    override fun onRestart(activity: Activity) {
        if (LogUtils.shouldLog()) {
            Log.d("ZxSDK=> $TAG", "onRestart")
        }

        ChannelManager.instance.channel?.onRestart(activity)
    }

    override fun onResume(activity: Activity) {
        if (LogUtils.shouldLog()) {
            Log.d("ZxSDK=> $TAG", "onResume")
        }

        ChannelManager.instance.channel?.onResume(activity)
    }

    override fun onPause(activity: Activity) {
        if (LogUtils.shouldLog()) {
            Log.d("ZxSDK=> $TAG", "onPause")
        }

        ChannelManager.instance.channel?.onPause(activity)
    }

    override fun onStop(activity: Activity) {
        if (LogUtils.shouldLog()) {
            Log.d("ZxSDK=> $TAG", "onStop")
        }

        ChannelManager.instance.channel?.onStop(activity)
    }

    override fun onDestroy(activity: Activity) {
        if (LogUtils.shouldLog()) {
            Log.d("ZxSDK=> $TAG", "onDestroy")
        }

        // The monitors are unregistered but not set to null, so status queries after onDestroy
        // still read the stale instances until the next onCreate replaces them.
        mNetworkMonitor?.unregister()
        mPowerMonitor?.unregister()

        ChannelManager.instance.channel?.onDestroy(activity)
    }

    override fun onNewIntent(activity: Activity, intent: Intent?) {
        if (LogUtils.shouldLog()) {
            Log.d("ZxSDK=> $TAG", "onNewIntent")
        }

        // A new intent without data leaves the earlier mUrlData unchanged, because getSchemeData
        // only overwrites when dataString is present.
        intent?.let {
            getSchemeData(it)
        }

        ChannelManager.instance.channel?.onNewIntent(activity, intent)
    }

    override fun onSaveInstanceState(activity: Activity, outState: Bundle) {
        if (LogUtils.shouldLog()) {
            Log.d("ZxSDK=> $TAG", "onSaveInstanceState")
        }

        ChannelManager.instance.channel?.onSaveInstanceState(activity, outState)
    }

    override fun onRestoreInstanceState(activity: Activity, savedInstanceState: Bundle) {
        if (LogUtils.shouldLog()) {
            Log.d("ZxSDK=> $TAG", "onRestoreInstanceState")
        }

        ChannelManager.instance.channel?.onRestoreInstanceState(activity, savedInstanceState)
    }

    fun onWindowFocusChanged(activity: Activity, hasFocus: Boolean) {
        if (LogUtils.shouldLog()) {
            Log.d("ZxSDK=> $TAG", "onWindowFocusChanged $hasFocus")
        }

        // Android 10 and later only lets the app in focus read the clipboard, so the cached text
        // is refreshed when focus comes back.
        if (hasFocus) {
            updateClipboard(activity)
        }
    }

    override fun onConfigurationChanged(activity: Activity, newConfig: Configuration) {
        if (LogUtils.shouldLog()) {
            Log.d("ZxSDK=> $TAG", "onConfigurationChanged")
        }

        ChannelManager.instance.channel?.onConfigurationChanged(activity, newConfig)
    }

    override fun onActivityResult(
        activity: Activity,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        if (LogUtils.shouldLog()) {
            Log.d("ZxSDK=> $TAG", "onActivityResult")
        }

        // The channel receives every activity result first, including REQUEST_PICK_IMAGE, before
        // the picker result is handled here.
        ChannelManager.instance.channel?.onActivityResult(
            activity,
            requestCode,
            resultCode,
            data
        )

        // 选图页面返回
        if (requestCode == REQUEST_PICK_IMAGE) {
            // The stored takePhoto params are removed, so they are echoed back only once; if none
            // were stored, a synthetic map with "__type__" is used.
            val passThrough = mPassThroughMap.remove(TAKE_PHOTO_CODE) ?: mapOf("__type__" to TAKE_PHOTO_CODE)
            if (resultCode == Activity.RESULT_OK) {
                // For example, RESULT_OK with two picked images reports "0" with both; RESULT_OK
                // with nothing picked reports "-1" "no data"; any other result code reports "1"
                // "cancel".
                val images = mPendingImages ?: emptyList()
                // Cleared at once so a later result cannot reuse an old image list.
                mPendingImages = null
                if (images.isNotEmpty()) {
                    notifyGameInfo(TAKE_PHOTO_CODE, "0", mapOf("images" to images), passThrough)
                } else {
                    notifyGameInfo(TAKE_PHOTO_CODE, "-1", mapOf("error" to "no data"), passThrough)
                }
            } else {
                notifyGameInfo(TAKE_PHOTO_CODE, "1", mapOf("error" to "cancel"), passThrough)
            }
        }
    }

    override fun onRequestPermissionsResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (LogUtils.shouldLog()) {
            Log.d("ZxSDK=> $TAG", "onRequestPermissionsResult")
        }

        ChannelManager.instance.channel?.onRequestPermissionsResult(
            activity,
            requestCode,
            permissions,
            grantResults
        )
    }

    override fun onBackPressed(activity: Activity) {
        if (LogUtils.shouldLog()) {
            Log.d("ZxSDK=> $TAG", "onBackPressed")
        }

        ChannelManager.instance.channel?.onBackPressed(activity)
    }

    override fun onKeyDown(activity: Activity, keyCode: Int, event: KeyEvent?): Boolean {
        if (LogUtils.shouldLog()) {
            Log.d("ZxSDK=> $TAG", "onKeyDown")
        }

        // Returns false, meaning the key is not consumed, when there is no channel.
        return ChannelManager.instance.channel?.onKeyDown(activity, keyCode, event) ?: false
    }

    // IAccount
    override fun login(activity: Activity, loginParam: Map<String, String>) {
        if (LogUtils.shouldLog()) {
            Log.d("ZxSDK=> $TAG", "login")
        }

        // Only the request is forwarded; the outcome comes back asynchronously through the
        // AccountNotifier installed in onCreate.
        ChannelManager.instance.channel?.login(activity, loginParam)
    }

    override fun logout(activity: Activity) {
        if (LogUtils.shouldLog()) {
            Log.d("ZxSDK=> $TAG", "logout")
        }

        ChannelManager.instance.channel?.logout(activity)
    }

    override fun switchAccount(activity: Activity, switchParam: Map<String, String>) {
        if (LogUtils.shouldLog()) {
            Log.d("ZxSDK=> $TAG", "switchAccount")
        }

        ChannelManager.instance.channel?.switchAccount(activity, switchParam)
    }

    // IPay
    override fun pay(activity: Activity, payInfo: Map<String, Any>) {
        if (LogUtils.shouldLog()) {
            Log.d("ZxSDK=> $TAG", "pay")
        }

        // The pay result arrives through the PayNotifier installed in onCreate, not through a
        // return value.
        ChannelManager.instance.channel?.pay(activity, payInfo)
    }

    override fun payApi(context: Context) {
        if (LogUtils.shouldLog()) {
            Log.d("ZxSDK=> $TAG", "payApi")
        }

        ChannelManager.instance.channel?.payApi(context)
    }

    // 其他: 返回true代表已经处理了action, false代表没有处理
    @Throws(PackageManager.NameNotFoundException::class)
    fun doAction(activity: Activity, action: String, params: Map<String, Any>): Boolean {
        if (LogUtils.shouldLog()) {
            Log.d("ZxSDK=> $TAG", "doAction $action")
        }

        // Built-in actions are handled here and always return true, even when their result is sent
        // later. Only startGame can throw NameNotFoundException, from getPackageInfo.
        when (action) {
            START_GAME_TYPE -> {
                startGame(activity, params)
                return true
            }
            CLIPBOARD_INFO_TYPE -> {
                updateClipboardData(activity, params)
                return true
            }
            NETWORK_STATUS_TYPE -> {
                getNetworkStatus(params)
                return true
            }
            POWER_STATUS_TYPE -> {
                getPowerStatus(params)
                return true
            }
            VIBRATOR_TYPE -> {
                vibrator(activity)
                return true
            }
            TAKE_PHOTO_CODE -> {
                takePhoto(activity, params)
                return true
            }
            CLEAR_PHOTO_CODE -> {
                clearPhotoFile(activity, params)
                return true
            }
            URL_GET_TYPE -> {
                updateUrlData(params)
                return true
            }
            else -> {
                // Any other action goes to the channel; with no channel the action counts as
                // unhandled and false is returned.
                return ChannelManager.instance.channel?.doAction(activity, action, params) ?: false
            }
        }
    }

    // 清除照片目录
    private fun clearPhotoFile(activity: Activity, params: Map<String, Any?>) {
        if (LogUtils.shouldLog()) {
            Log.d("ZxSDK=> $TAG", "clearPhotoFile")
        }

        // 异步清掉图片文件
        Thread {
            // The work runs on a new thread, so the notification below is sent from that thread
            // rather than the main thread.
            val photoFileDir = File(activity.externalCacheDir, "feedback")
            if (photoFileDir.exists() && photoFileDir.isDirectory) {
                // Only plain files directly inside the directory are deleted; subdirectories and
                // their contents are left alone, and a null listing is skipped.
                photoFileDir.listFiles()?.forEach { photoFile ->
                    if (photoFile.isFile) {
                        photoFile.delete()
                    }
                }
            }

            // Code "0" is reported whether or not the directory existed or each delete succeeded,
            // and the caller's params are echoed as the pass-through.
            notifyGameInfo(CLEAR_PHOTO_CODE, "0", emptyMap(), params)
        }.start()
    }

    private fun takePhoto(activity: Activity, params: Map<String, Any?>) {
        // Saved before launching the picker so onActivityResult can return the caller's params
        // with the result.
        mPassThroughMap[TAKE_PHOTO_CODE] = params
        // Any Number is accepted and truncated, so 5.0 gives 5; a missing or non-numeric value
        // falls back to 3.
        val imgCount = (params["imgCount"] as? Number)?.toInt() ?: 3
        if (LogUtils.shouldLog()) {
            Log.d("ZxSDK=> $TAG", "takePhoto params:$params， imgCount:$imgCount")
        }

        val intent = Intent(activity, ImagePickerActivity::class.java).apply {
            putExtra("imgCount", imgCount)
        }
        // The answer arrives later in onActivityResult under REQUEST_PICK_IMAGE, reading whatever
        // onImagePicked stored in the meantime.
        activity.startActivityForResult(intent, REQUEST_PICK_IMAGE)
    }

    private fun updateUrlData(params: Map<String, Any?>) {
        // Returns the cached launch URI and clipboard text exactly as they are; no fresh read is
        // made, so the values may be empty or stale.
        notifyGameInfo(URL_GET_TYPE, "0", mapOf("data" to mUrlData, "clipstr" to mClipStr), params)
    }

    private fun updateClipboardData(activity: Activity, params: Map<String, Any?>) {
        // Only the text "1" selects the read path; any other value, or a missing or non-string
        // action, falls through to writing the clipboard.
        val action = params["action"] as? String
        // get_clipboard
        if (action == "1") {
            updateClipboard(activity)

            // The clipboard is refreshed immediately before the reply, so the returned clipStr
            // reflects the current primary clip when one is readable.
            notifyGameInfo(CLIPBOARD_INFO_TYPE, "0", mapOf("clipStr" to mClipStr), params)
            return
        }

        // set_clipboard
        val info = params["info"] as? String ?: ""
        // Compared with the text "1" only, so a boolean true or a number 1 does not trigger the
        // app launch.
        val toWeixin = params["toWeixin"] as? String
        // 设置剪贴板内容
        try {
            val clipboard = activity.getSystemService(Activity.CLIPBOARD_SERVICE) as ClipboardManager
            // When "info" is missing or not a string, an empty string is written to the clipboard.
            val clip = ClipData.newPlainText("text", info)
            clipboard.setPrimaryClip(clip)
            if (LogUtils.shouldLog()) {
                Log.d("ZxSDK=> $TAG", "updateClipboardData 设置剪贴板内容成功")
            }
        } catch (e: Exception) {
            // A clipboard failure is only logged, and execution still reaches the app launch
            // below. The write path never sends a result to the game.
            e.printDebugStackTrace()
        }

        // 跳转微信
        if (toWeixin == "1") {
            // The launch happens only when AppUtils reports the package installed; otherwise the
            // request is just logged.
            if (AppUtils.checkAppInstalled(activity, "com.tencent.mm")) {
                val pm = activity.packageManager
                activity.startActivity(pm.getLaunchIntentForPackage("com.tencent.mm"))
            } else {
                if (LogUtils.shouldLog()) {
                    Log.d("ZxSDK=> $TAG", "updateClipboardData 微信未安装")
                }
            }
        }
    }

    private fun vibrator(activity: Activity) {
        // API 31 and later retrieves the Vibrator by class, and older levels use the
        // VIBRATOR_SERVICE name lookup.
        val vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // API 31 及以上
            activity.getSystemService(Vibrator::class.java) as Vibrator
        } else {
            // API 31 以下
            activity.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        }

        // One 500 ms pulse at the device's default amplitude; VibrationEffect needs API 26 or
        // later.
        vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE))
    }

    @Throws(PackageManager.NameNotFoundException::class)
    private fun startGame(activity: Activity, params: Map<String, Any?>) {
        val info = activity.packageManager.getPackageInfo(activity.packageName, 0)
        // The wallet and messaging-app flags are "1" when AppUtils finds the package installed and
        // "0" otherwise; mOAID may still be empty if the ZX callback has not fired.
        val startInfo = getStartInfo(SDKInfo.apkId, SDKInfo.channel, mOAID,
            info.versionName ?: "",
            "${info.versionCode}",
            Build.MODEL,
            CutoutHelper.getOrientation(activity),
            CutoutHelper.getSafeInsetBottom(),
            CutoutHelper.getSafeInsetLeft(),
            CutoutHelper.getSafeInsetRight(),
            CutoutHelper.getSafeInsetTop(),
            SDKInfo.env,
            if (AppUtils.checkAppInstalled(activity, "com.tencent.mm")) "1" else "0",
            if (AppUtils.checkAppInstalled(activity, "com.eg.android.AlipayGphone")) "1" else "0"
        )
        // The start info map becomes the data, and the caller's params are echoed back as the
        // pass-through.
        notifyGameInfo(START_GAME_TYPE, "0", startInfo, params)
    }

    private fun getNetworkStatus(params: Map<String, Any?>) {
        // When onCreate has not yet run, the state defaults to "0" before getNetworkParams builds
        // the data map.
        val state = mNetworkMonitor?.getNetworkStatus() ?: "0"
        notifyGameInfo(NETWORK_STATUS_TYPE, "0", getNetworkParams(state), params)
    }

    private fun getPowerStatus(params: Map<String, Any?>) {
        // A missing monitor yields null data, which is handed to buildJsonSend2Game as is.
        notifyGameInfo(POWER_STATUS_TYPE, "0", mPowerMonitor?.getPowerStatus(), params)
    }

    fun processRTCHandle(activity: Activity, type: String, dataStr: String): String {
        if (LogUtils.shouldLog()) {
            Log.d("ZxSDK=> $TAG", "processRTCHandle type:$type, dataStr:$dataStr")
        }

        return "1"
    }

    /**
     * Parses dataStr into a map and dispatches on type. Every recognized type returns "1", even
     * when its arguments are missing or it does nothing; only an unrecognized type returns "0".
     */
    fun processGravityCmd(type: String, dataStr: String): String {
        if (LogUtils.shouldLog()) {
            Log.d("ZxSDK=> $TAG", "processGravityCmd type:$type, dataStr:$dataStr")
        }

        // toMap can yield null. Branches wrapped in params?.let then skip the plugin call but
        // still return "1".
        val params = dataStr.toMap()
        when (type) {
            GRAVITY_INIT_CODE -> {
                params?.let { map ->
                    val uid = map["uid"] as? String ?: return "1"
                    val nickname = map["nickname"] as? String ?: return "1"
                    GravityAdPlugin.init(uid, nickname, object : InitCallback{
                        override fun onSuccess() {
                            // The parsed command map is echoed as the pass-through so the game can
                            // match the reply to its request.
                            notifyGameInfo(GRAVITY_INIT_CODE, "0", null, params)
                        }

                        override fun onFailure(msg: String) {
                            notifyGameInfo(GRAVITY_INIT_CODE, "1", mapOf("error" to msg), params)
                        }

                    })
                }
                return "1"
            }
            GRAVITY_REGISTER_CODE -> {
                GravityAdPlugin.trackRegisterEvent()
                return "1"
            }
            GRAVITY_PAY_CODE -> {
                params?.let { map ->
                    val payAmount = (map["payAmount"] as? Number)?.toInt() ?: 0
                    val payType = map["payType"] as? String ?: ""
                    val orderId = map["orderId"] as? String ?: ""
                    val payReason = map["payReason"] as? String ?: ""
                    val payMethod = map["payMethod"] as? String ?: ""
                    GravityAdPlugin.trackPayEvent(payAmount, payType, orderId, payReason, payMethod)
                }
                return "1"
            }
            GRAVITY_AD_LOAD_CODE -> {
                params?.let { map ->
                    val adUnionType = map["adUnionType"] as? String ?: ""
                    val adPlacementId = map["adPlacementId"] as? String ?: ""
                    val adSourceId = map["adSourceId"] as? String ?: ""
                    val adType = map["adType"] as? String ?: ""
                    val adnType = map["adnType"] as? String ?: ""
                    GravityAdPlugin.trackAdLoadEvent(adUnionType, adPlacementId, adSourceId, adType, adnType)
                }
                return "1"
            }
            GRAVITY_AD_SHOW_CODE -> {
                params?.let { map ->
                    val adUnionType = map["adUnionType"] as? String ?: ""
                    val adPlacementId = map["adPlacementId"] as? String ?: ""
                    val adSourceId = map["adSourceId"] as? String ?: ""
                    val adType = map["adType"] as? String ?: ""
                    val adnType = map["adnType"] as? String ?: ""
                    val ecpm = map["ecpm"] as? Number
                    // ecpm accepts any Number and is converted to Float, so 12 gives 12.0f; a
                    // missing value gives 0.0f.
                    GravityAdPlugin.trackAdShowEvent(adUnionType, adPlacementId, adSourceId, adType, adnType, ecpm?.toFloat() ?: 0.0f)
                }
                return "1"
            }
            GRAVITY_AD_CLICK_CODE -> {
                params?.let { map ->
                    val adUnionType = map["adUnionType"] as? String ?: ""
                    val adPlacementId = map["adPlacementId"] as? String ?: ""
                    val adSourceId = map["adSourceId"] as? String ?: ""
                    val adType = map["adType"] as? String ?: ""
                    val adnType = map["adnType"] as? String ?: ""
                    val ecpm = map["ecpm"] as? Number
                    GravityAdPlugin.trackAdClickEvent(adUnionType, adPlacementId, adSourceId, adType, adnType, ecpm?.toFloat() ?: 0.0f)
                }
                return "1"
            }
            GRAVITY_AD_PLAY_START_CODE -> {
                params?.let { map ->
                    val adUnionType = map["adUnionType"] as? String ?: ""
                    val adPlacementId = map["adPlacementId"] as? String ?: ""
                    val adSourceId = map["adSourceId"] as? String ?: ""
                    val adType = map["adType"] as? String ?: ""
                    val adnType = map["adnType"] as? String ?: ""
                    val ecpm = map["ecpm"] as? Number
                    GravityAdPlugin.trackAdPlayStartEvent(adUnionType, adPlacementId, adSourceId, adType, adnType, ecpm?.toFloat() ?: 0.0f)
                }
                return "1"
            }
            GRAVITY_AD_PLAY_END_CODE -> {
                params?.let { map ->
                    val adUnionType = map["adUnionType"] as? String ?: ""
                    val adPlacementId = map["adPlacementId"] as? String ?: ""
                    val adSourceId = map["adSourceId"] as? String ?: ""
                    val adType = map["adType"] as? String ?: ""
                    val adnType = map["adnType"] as? String ?: ""
                    val ecpm = (map["ecpm"] as? Number)?.toFloat() ?: 0.0f
                    val duration = (map["duration"] as? Number)?.toInt() ?: 0
                    // Only a real Boolean is accepted, so a string "true" becomes false.
                    val isOver = map["isOver"] as? Boolean ?: false
                    GravityAdPlugin.trackAdPlayEndEvent(
                        adUnionType, adPlacementId, adSourceId, adType, adnType, ecpm, duration, isOver)
                }
                return "1"
            }
            GRAVITY_TRACK_CODE -> {
                params?.let { map ->
                    val eventName = map["eventName"] as? String ?: ""
                    val properties = map["properties"] as? Map<*, *>
                    val json = try {
                        // Missing properties are replaced by an empty string before serialization,
                        // and any JSON parse failure falls back to an empty JSONObject, so track
                        // is still called.
                        org.json.JSONObject((properties ?: "").toJson())
                    } catch (e: Exception) {
                        e.printDebugStackTrace()
                        org.json.JSONObject()
                    }
                    GravityAdPlugin.track(eventName, json)
                }
                return "1"
            }
            GRAVITY_SET_SUPER_CODE -> {
                params?.let { map ->
                    val properties = map["properties"] as? Map<*, *>
                    val json = try {
                        org.json.JSONObject((properties ?: "").toJson())
                    } catch (e: Exception) {
                        e.printDebugStackTrace()
                        org.json.JSONObject()
                    }
                    GravityAdPlugin.setSuperProperties(json)
                }
                return "1"
            }
            GRAVITY_UNSET_SUPER_CODE -> {
                params?.let { map ->
                    val key = map["key"] as? String ?: ""
                    GravityAdPlugin.unsetSuperProperty(key)
                }
                return "1"
            }
            GRAVITY_CLEAR_SUPER_CODE -> {
                // The parsed map is not used here, but clearing still happens only when dataStr
                // parsed to a non-null map.
                params?.let {
                    GravityAdPlugin.clearSuperProperties()
                }
                return "1"
            }
            GRAVITY_GET_SUPER_CODE -> {
                // The properties are converted from JSONObject to JSON text and then to a map; a
                // null result reports code "1" with no data.
                GravityAdPlugin.getSuperProperties()?.let { jsonObject ->
                    notifyGameInfo(GRAVITY_GET_SUPER_CODE, "0", jsonObject.toJson().toMap(), params)
                } ?: run {
                    notifyGameInfo(GRAVITY_GET_SUPER_CODE, "1", null, params)
                }
                return "1"
            }
            GRAVITY_TIME_CODE -> {
                params?.let { map ->
                    val key = map["key"] as? String ?: ""
                    GravityAdPlugin.timeEvent(key)
                }
                return "1"
            }
            GRAVITY_FLUSH_CODE -> {
                params?.let {
                    GravityAdPlugin.flush()
                }
                return "1"
            }
            GRAVITY_USER_SET_CODE -> {
                params?.let { map ->
                    val properties = map["properties"] as? Map<*, *>
                    val json = try {
                        org.json.JSONObject((properties ?: "").toJson())
                    } catch (e: Exception) {
                        e.printDebugStackTrace()
                        org.json.JSONObject()
                    }
                    GravityAdPlugin.userSet(json)
                }
                return "1"
            }
            GRAVITY_USER_SET_ONCE_CODE -> {
                params?.let { map ->
                    val properties = map["properties"] as? Map<*, *>
                    val json = try {
                        org.json.JSONObject((properties ?: "").toJson())
                    } catch (e: Exception) {
                        e.printDebugStackTrace()
                        org.json.JSONObject()
                    }
                    GravityAdPlugin.userSetOnce(json)
                }
                return "1"
            }
            GRAVITY_USER_INCREMENT_CODE -> {
                params?.let { map ->
                    val key = map["key"] as? String ?: ""
                    // Any Number type is passed through unchanged; a missing value becomes the Int
                    // 0.
                    val value = map["value"] as? Number ?: 0
                    GravityAdPlugin.userIncrement(key, value)
                }
                return "1"
            }
            GRAVITY_USER_MAX_CODE -> {
                params?.let { map ->
                    val key = map["key"] as? String ?: ""
                    val value = map["value"] as? Number ?: 0
                    GravityAdPlugin.userMax(key, value)
                }
                return "1"
            }
            GRAVITY_USER_MIN_CODE -> {
                params?.let { map ->
                    val key = map["key"] as? String ?: ""
                    val value = map["value"] as? Number ?: 0
                    GravityAdPlugin.userMin(key, value)
                }
                return "1"
            }
            GRAVITY_USER_APPEND_CODE -> {
                params?.let { map ->
                    val properties = map["properties"] as? Map<*, *>
                    val json = try {
                        org.json.JSONObject((properties ?: "").toJson())
                    } catch (e: Exception) {
                        e.printDebugStackTrace()
                        org.json.JSONObject()
                    }
                    GravityAdPlugin.userAppend(json)
                }
                return "1"
            }
            GRAVITY_USER_UNIQ_APPEND_CODE -> {
                params?.let { map ->
                    val properties = map["properties"] as? Map<*, *>
                    val json = try {
                        org.json.JSONObject((properties ?: "").toJson())
                    } catch (e: Exception) {
                        e.printDebugStackTrace()
                        org.json.JSONObject()
                    }
                    GravityAdPlugin.userUniqAppend(json)
                }
                return "1"
            }
            GRAVITY_USER_DELETE_CODE -> {
                GravityAdPlugin.userDelete()
                return "1"
            }
            GRAVITY_USER_UNSET_CODE -> {
                params?.let { map ->
                    val key = map["key"] as? String ?: ""
                    GravityAdPlugin.userUnset(key)
                }
                return "1"
            }
            GRAVITY_USER_CALIBRATE_TIME_CODE -> {
                params?.let { map ->
                    val ts = map["ts"] as? Long
                    GravityAdPlugin.calibrateTime(ts ?: 0L)
                }
                return "1"
            }
            GRAVITY_CLIENT_ID -> {
                // The client id is answered through the notification channel; the return value
                // only signals that the type was recognized.
                notifyGameInfo(GRAVITY_CLIENT_ID, "0", mapOf("client_id" to GravityAdPlugin.getClientId()), params)
                return "1"
            }
        }

        // Reached only for unmatched types, since every matched branch returns "1" before this
        // point.
        if (LogUtils.shouldLog()) {
            Log.e("ZxSDK=> $TAG", "unknown type:$type")
        }

        return "0"
    }

    fun setGameCallback(callback: GameCallback) {
        // Until a callback is set, notifyGameInfo still builds each command but drops it.
        mGameCallback = callback
    }

    fun onImagePicked(images: List<Map<String, Any?>>) {
        // A copy is stored, so later changes to the caller's list do not affect the result
        // delivered in onActivityResult.
        mPendingImages = images.toMutableList()
    }

    private fun getSchemeData(intent: Intent) {
        // dataString is the intent's data URI as text, and null when there is none, which leaves
        // mUrlData unchanged.
        val data = intent.dataString
        if (data != null) {
            if (LogUtils.shouldLog()) {
                Log.d("ZxSDK=> $TAG", "getSchemeData data:$data")
            }
            mUrlData = data
        }
    }

    private fun updateClipboard(context: Context) {
        // A safe cast: a missing service clears the cached text to an empty string.
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        if (clipboard == null) {
            mClipStr = ""
            return
        }

        // When there is no primary clip, or the clip has no items, the previous mClipStr is kept
        // rather than cleared.
        if (clipboard.hasPrimaryClip()) {
            val clip = clipboard.primaryClip
            if (clip != null && clip.itemCount > 0) {
                val item = clip.getItemAt(0)
                // Only the first item's text is used; an item with no text, such as a URI-only
                // clip, gives an empty string.
                mClipStr = item.text?.toString() ?: ""
            }
        } else {
            if (LogUtils.shouldLog()) {
                Log.e("ZxSDK=> $TAG", "clipboard has no primary clip")
            }
        }
    }

    /**
     * Escapes a string so it can sit inside a single-quoted JavaScript literal. Backslashes are
     * replaced first so later escapes are not doubled; for example a'b\ becomes a\'b\\. U+2028 and
     * U+2029 are escaped because older JavaScript treats them as line breaks inside string
     * literals.
     */
    private fun String.escapeJavaString(): String {
        return this
            .replace("\\", "\\\\")
            .replace("\"", "\\\"")
            .replace("'", "\\'")
            .replace("\n", "\\n")
            .replace("\r", "\\r")
            .replace("\t", "\\t")
            .replace("\b", "\\b")
            .replace("\u000C", "\\f")
            .replace("\u2028", "\\u2028")
            .replace("\u2029", "\\u2029")
    }

    private fun notifyGameInfo(type: String, code: String, data: Map<String, Any?>?, passThrough: Map<String, Any?>?) {
        if (LogUtils.shouldLog()) {
            Log.d("ZxSDK=> $TAG", "notifyGameInfo type:$type, code:$code")
        }

        // Builds a call like globalThis.nativeCallBack && globalThis.nativeCallBack('<payload>',
        // '<passThrough>'), which does nothing when the page has not defined nativeCallBack. A
        // null passThrough becomes the text "null".
        val cmd =
            "globalThis.nativeCallBack && globalThis.nativeCallBack('${buildJsonSend2Game(type, code, data, passThrough).escapeJavaString()}', '${passThrough?.toJson().toString().escapeJavaString()}')"
        if (LogUtils.shouldLog()) {
            Log.d("ZxSDK=> $TAG", "notifyGameInfo cmd:$cmd")
        }

        // The finished script is the only output of this class; delivering and running it is left
        // to the registered GameCallback.
        mGameCallback?.nativeCallback(cmd)
    }

}
