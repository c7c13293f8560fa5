/*
 * Connects a game-facing channel to device and third-party services: WeChat login, share and pay,
 * Alipay pay, Geetest one-tap login, AMap location, permission checks and audio recording. Game
 * requests arrive through doAction, login and pay, and each one is dispatched by a string code.
 * Results go back through mGameNotifier.onNotify(action, code, passThrough, data) or through the
 * mAccountNotifier login callbacks. Work that finishes later (permission dialogs, location fixes,
 * recording stop) reads the request's params back from extMaps, so each request stores them before
 * starting the step whose callback reads them. onCreate must run first, because it creates wxAPI
 * and the location client and registers one-login, and later calls depend on all three.
 */
package com.elnovex.sdk.channel.origin

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.alipay.sdk.app.PayTask
import com.amap.api.location.AMapLocationListener
import com.amap.api.location.CoordinateConverter
import com.geetest.onelogin.OneLoginHelper
import com.geetest.onelogin.config.AuthRegisterViewConfig
import com.geetest.onelogin.config.OneLoginThemeConfig
import com.geetest.onelogin.listener.AbstractOneLoginListener
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.elnovex.sdk.audio.AudioRecorder
import com.elnovex.sdk.channel.origin.wxapi.WXCallback
import com.elnovex.sdk.channel.origin.wxapi.WXHandler
import com.elnovex.sdk.config.DEBUG_MODE
import com.elnovex.sdk.config.SDKInfo
import com.elnovex.sdk.core.channel.Channel
import com.elnovex.sdk.origin.R
import com.elnovex.sdk.utils.AppUtils
import com.elnovex.sdk.utils.DeviceUtils
import com.elnovex.sdk.utils.LogUtils
import com.elnovex.sdk.utils.printDebugStackTrace

import java.io.File
import java.net.HttpURLConnection
import java.net.URL

import org.json.JSONException
import org.json.JSONObject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds the state that ties each request to its later callback; the service handles stay null
 * until onCreate runs.
 */
class ElnovexChannel : Channel() {


    /**
     * Log tag passed to LogUtils.debugD and used as the prefix of the one-login error log.
     */
    val tag: String = "ElnovexChannel#"

    private var mActivity: Activity? = null

    /**
     * Created in onCreate; every WeChat send goes through it with a safe call, so before onCreate
     * those sends do nothing.
     */
    var wxAPI: IWXAPI? = null
    /**
     * Built in onCreate with the listener that answers action "5002"; getLocation starts it and
     * the listener stops it after each result.
     */
    private var mLocationClient: LocationClients? = null
    /**
     * Background scope for Alipay and network image loads; the SupervisorJob keeps one failed
     * child from cancelling the others.
     */
    private val channelScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /**
     * Created on the first permitted startRecordAudio and reused afterwards, so stopRecordAudio
     * has an effect only once a recording has started at least once.
     */
    private var mRecorder: AudioRecorder? = null
    /**
     * Keys are action codes, not permission request codes. "10001" and "5001" are filled before
     * permission dialogs, "5002" before a location request and "50002" before a recording stop.
     * Each key holds the latest params until the next request of that action replaces them.
     */
    private val extMaps: MutableMap<String, Map<String, Any>> = mutableMapOf() // 按action保存透传参数,用于异步回调

    override fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
        super.onCreate(activity, savedInstanceState)
        LogUtils.debugD(tag) { "onCreate" }
        mActivity = activity
        // The listener handles every result. Error code 0 sends "0" with the map built by
        // getLocSuccess; any other code sends "1" with empty data. Both echo the params stored
        // under "5002", or an empty map if none were stored.
        mLocationClient = LocationClients(activity, AMapLocationListener { location ->
            val errorCode = location.errorCode
            val passThrough = extMaps["5002"]
            LogUtils.debugD(tag) { "onLocationChanged location code:$errorCode" }
            if (errorCode == 0) {
                val location = getLocSuccess(location)
                mGameNotifier?.onNotify(
                    "5002", "0", passThrough?:mapOf(), location
                )
            } else {
                mGameNotifier?.onNotify(
                    "5002", "1", passThrough?:mapOf(), mapOf()
                )
            }
            // Stopping after each result makes every getLocation call produce a single report
            // rather than a stream of updates.
            mLocationClient?.stopLocation()
        })
        // 获取微信AppId
        val wxAppId = SDKInfo.getValue("wxAppId")
        // The third argument asks the SDK to check the app signature. registerApp with the same id
        // follows so that later requests can be sent.
        wxAPI = WXAPIFactory.createWXAPI(activity, wxAppId, true)
        wxAPI?.registerApp(wxAppId)
        val gtAppId = SDKInfo.getValue("gtAppId")
        // Geetest logging follows DEBUG_MODE, and init and register both use gtAppId read from
        // SDKInfo.
        OneLoginHelper.with().setLogEnable(DEBUG_MODE).init(activity, gtAppId).register(gtAppId)
    }

    override fun onRequestPermissionsResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // The request codes come from requestAudioPermission (1001) and requestLocationPermission
        // (5000); any other code is ignored here.
        when (requestCode) {
            1001 -> {
                val passThrough = extMaps["10001"]
                // An empty result array, as when the dialog is interrupted, counts as denied. Only
                // the first entry is read because RECORD_AUDIO is the only permission requested
                // under 1001.
                if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    LogUtils.debugD(tag) { "onRequestPermissionsResult record permission denied" }
                    mGameNotifier?.onNotify(
                        "10001",
                        "1",
                        passThrough?:mapOf(),
                        mapOf()
                    )
                } else {
                    LogUtils.debugD(tag) { "onRequestPermissionsResult record permission granted" }
                    mGameNotifier?.onNotify(
                        "10001",
                        "0",
                        passThrough?:mapOf(),
                        mapOf()
                    )
                }
                return
            }

            5000 -> {
                // Request code 5000 is answered as action "5001", the key under which
                // requestLocationPermission stored the params.
                val passThrough = extMaps["5001"]
                // Rather than reading grantResults, the code checks fine location again. The reply
                // is "0" only when fine location is held, whatever the coarse or extra-commands
                // results were; otherwise it is "3".
                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    mGameNotifier?.onNotify(
                        "5001",
                        "0",
                        passThrough?:mapOf(),
                        mapOf()
                    )
                } else {
                    mGameNotifier?.onNotify(
                        "5001",
                        "3",
                        passThrough?:mapOf(),
                        mapOf()
                    )
                }
            }
        }
    }

    override fun login(activity: Activity, loginParam: Map<String, String>) {
        LogUtils.debugD(tag) { "login $loginParam" }
        // "3" routes to WeChat login and "8" to one-tap login. Any other value, including a
        // missing key, only shows a toast, and no account callback is made.
        val loginType = loginParam["loginType"];
        if (loginType == "3") {
            // 微信
            doWXLogin(loginParam)
        } else if (loginType == "8") {
            // 极验慧登入
            oneLogin(activity, loginParam)
        } else {
            // 其他登入方式暂不支持
            Toast.makeText(activity, "\u4e0d\u652f\u6301\u7684\u767b\u5f55\u65b9\u5f0f", Toast.LENGTH_SHORT).show()
        }
    }

    override fun pay(activity: Activity, payInfo: Map<String, Any>) {
        // Both keys are required, and a missing "type" or a non-String value makes the cast throw.
        // "3004" selects WeChat pay and "3005" selects Alipay, and each gets only the nested
        // passThrough map. Other types are just logged.
        val payType = payInfo["type"] as String
        val payThrough = payInfo["passThrough"] as Map<String, Any>
        when (payType) {
            "3004" -> {
                doWxPay(activity, payThrough)
            }
            "3005" -> {
                doAliPay(activity, payThrough)
            }
            else -> {
                LogUtils.debugD(tag) { "\u4e0d\u652f\u6301\u7684\u652f\u4ed8\u7c7b\u578b" }
            }
        }
    }

    /**
     * Returns true for each action code it handles, even though the result arrives later through
     * onNotify, and false for any other code.
     */
    override fun doAction(activity: Activity, action: String, params: Map<String, Any>): Boolean {
        when(action) {
            "10000" -> {
                checkMediaPermission(activity, params)
                return true
            }
            "10001" -> {
                requestAudioPermission(activity, params)
                return true
            }
            "5000" -> {
                checkLocationPermission(activity, params)
                return true
            }
            "5001" -> {
                requestLocationPermission(activity, params)
                return true
            }
            "5002" -> {
                getLocation(params)
                return true
            }
            "5003" -> {
                calcDistance(params)
                return true
            }
            "2005" -> {
                doShare(activity, params)
                return true
            }
            "50001" -> {
                startRecordAudio(activity, params)
                return true
            }
            "50002" -> {
                stopRecordAudio(params)
                return true
            }
            "50003" -> {
                clearAudioFiles(activity, params)
                return true
            }
        }

        return false
    }

    private fun startRecordAudio(activity: Activity, params: Map<String, Any>) {
        LogUtils.debugD(tag) { "startRecordAudio" }
        // Permission is only checked here, never requested. Without RECORD_AUDIO the reply is
        // "50001" with code "-1" and an error entry, and no recorder or file is created.
        val audioPermission = ActivityCompat.checkSelfPermission(
            activity, android.Manifest.permission.RECORD_AUDIO
        )
        if (audioPermission == PackageManager.PERMISSION_GRANTED) {
            // 开始录音
            if (mRecorder == null) {
                mRecorder = AudioRecorder()
            }
            // A name is "zx" plus the current epoch milliseconds plus ".mp3", so two starts in the
            // same millisecond would share one file.
            val fileName = "zx${System.currentTimeMillis()}.mp3"
            // Recordings go to an elnovex_audio folder in the app's external cache, the same
            // folder that clearAudioFiles empties.
            val audioDir = File(activity.externalCacheDir, "elnovex_audio")
            if (!audioDir.exists()) {
                audioDir.mkdirs()
            }
            val audioFile = File(audioDir, fileName)
            val absolutePath = audioFile.absolutePath
            // The first lambda answers the start with "50001" and the params of this call, with
            // "1" and empty data on failure. The second lambda answers the stop with "50002". Both
            // report the absolutePath captured here, so a stop always names the file its start
            // created.
            mRecorder!!.startRecording(audioFile, { success ->
                LogUtils.debugD(tag) { "startRecordAudio callback $success, filePath:$absolutePath" }
                if (success) {
                    mGameNotifier?.onNotify(
                        "50001", "0", params, mapOf("filePath" to absolutePath)
                    )
                } else {
                    mGameNotifier?.onNotify(
                        "50001", "1", params, mapOf()
                    )
                }
            }, { success: Boolean, file: File, duration: Float ->
                val fileSize = file.length()
                // Stop results use the params saved by stopRecordAudio. If the stop callback runs
                // without them, a map holding only "__type__" = "50002" is sent in their place.
                val extCb = extMaps["50002"] ?: mapOf("__type__" to "50002")
                LogUtils.debugD(tag) { "stopRecordAudio callback $success, filePath:$absolutePath, fileSize:$fileSize, duration:$duration" }
                if (success) {
                    mGameNotifier?.onNotify(
                        "50002",
                        "0",
                        extCb, // 异步回调,使用停止录音时保存的参数
                        mapOf("filePath" to absolutePath, "fileSize" to fileSize, "duration" to duration)
                    )
                } else {
                    mGameNotifier?.onNotify(
                        "50002",
                        "1",
                        extCb,
                        mapOf("filePath" to absolutePath, "fileSize" to fileSize, "duration" to duration)
                    )
                }
            })
        } else {
            // 没权限开始录音
            mGameNotifier?.onNotify(
                "50001", "-1", params, mapOf("error" to "no permission")
            )
        }
    }

    private fun stopRecordAudio(params: Map<String, Any>) {
        LogUtils.debugD(tag) { "stopRecordAudio" }
        // Saved before stopRecording so that the recorder's stop callback, which reads
        // extMaps["50002"], finds these params.
        extMaps["50002"] = params
        mRecorder?.stopRecording()
    }
    private fun clearAudioFiles(activity: Activity, params: Map<String, Any>) {
        LogUtils.debugD(tag) { "clearAudioFiles" }
        // Deletion runs on a new plain thread, so the "50003" reply is sent from that thread and
        // not from the main thread.
        Thread{
            val audioDir = File(activity.externalCacheDir, "elnovex_audio")
            if (audioDir.exists() && audioDir.isDirectory) {
                // Only plain files are deleted and subfolders stay. The reply is "0" whether or
                // not the folder existed or each delete succeeded.
                audioDir.listFiles()?.forEach {
                    if (it.isFile) {
                        it.delete()
                    }
                }
            }
            mGameNotifier?.onNotify(
                "50003", "0", params, mapOf()
            )
        }.start()
    }

    private fun checkMediaPermission(activity: Activity, params: Map<String, Any>) {
        LogUtils.debugD(tag) { "checkMediaPermission" }
        // A check with no dialog: "0" when RECORD_AUDIO is granted, "1" otherwise.
        val per = ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.RECORD_AUDIO);
        val result = if(per == PackageManager.PERMISSION_GRANTED) "0" else "1"
        mGameNotifier?.onNotify("10000", result, params, mapOf())
    }

    private fun requestAudioPermission(activity: Activity, params: Map<String, Any>) {
        LogUtils.debugD(tag) { "requestAudioPermission" }
        // Stored under the action code "10001" because the result arrives in
        // onRequestPermissionsResult under request code 1001, which looks up this key.
        extMaps["10001"] = params
        ActivityCompat.requestPermissions(activity, arrayOf(android.Manifest.permission.RECORD_AUDIO), 1001);
    }


    private fun checkLocationPermission(activity: Activity, params: Map<String, Any>) {
        // Reports "3" when fine location is missing and "0" when it is held; it never asks for the
        // permission.
        if(ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
            != PackageManager.PERMISSION_GRANTED) {
            mGameNotifier?.onNotify(
                "5000",
                "3",
                params,
                mapOf()
            )
        } else {
            mGameNotifier?.onNotify(
                "5000",
                "0",
                params,
                mapOf()
            )
        }
    }

    private fun requestLocationPermission(activity: Activity, params: Map<String, Any>) {
        if(ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
            != PackageManager.PERMISSION_GRANTED) {
            // Only the not-granted path stores params, since only that path waits for
            // onRequestPermissionsResult. Three permissions are requested under the one code 5000.
            extMaps["5001"] = params
            ActivityCompat.requestPermissions(
                activity, arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
                ),
                5000
            )
        } else {
            // Already granted, so the answer goes out at once without a dialog.
            mGameNotifier?.onNotify(
                "5001",
                "0",
                params,
                mapOf()
            )
        }
    }

    private fun getLocation(params: Map<String, Any>) {
        // Stored before starting so the listener set in onCreate can echo these params. If
        // onCreate has not run, mLocationClient is null, nothing starts and no reply is sent.
        extMaps["5002"] = params
        mLocationClient?.startLocation()
    }
    private fun calcDistance(params: Map<String, Any>) {
        // points[0] and points[1] are read, so getPoints must return at least two points.
        val points = getPoints(params)
        LogUtils.debugD(tag) { "calcDistance $points" }

        val calculateLineDistance =
            CoordinateConverter.calculateLineDistance(points[0], points[1])
        // 经纬度计算出来的大小是以米为单位
        val distance = calculateLineDistance.toString()

        mGameNotifier?.onNotify("5003", "0", params, getDistance(distance))
    }

    private fun doWxPay(activity: Activity, params: Map<String, Any>) {
        // Without the WeChat package the reply is "3004" with code "1", and no pay request is
        // built.
        if (!AppUtils.checkAppInstalled(activity, "com.tencent.mm")) {
            // 未安装微信
            mGameNotifier?.onNotify("3004", "1", params, mapOf())
            return
        }

        // Each field comes from a required String key. A missing key or another type makes its
        // cast throw inside the coroutine, so sendReq is never reached.
        MainScope().launch {
            val req = PayReq();
            req.appId = params["appid"] as String // 应用ID
            req.timeStamp = params["timestamp"] as String // 时间戳
            req.nonceStr = params["noncestr"] as String// 随机字符串
            req.packageValue = params["package"] as String
            req.prepayId = params["prepayid"] as String// 预支付订单
            req.sign = params["sign"] as String
            req.partnerId = params["partnerid"] as String // 微信支付分配的商户号

            //在主线程启动微信支付
            wxAPI?.sendReq(req);
        }

    }

    private fun doAliPay(activity: Activity, params: Map<String, Any>) {
        // 在IO线程池中调起支付宝支付
        channelScope.launch {
            // The order string comes from the required "jsonstr" key. payV2 is a blocking call, so
            // it runs on the IO scope rather than the main thread.
            LogUtils.debugD(tag) { "doAliPay currentThread ${Thread.currentThread()}" }
            val orderSign = params["jsonstr"] as String
            val alipay = PayTask(activity)
            alipay.payV2(orderSign, true)
        }
    }

    // 微信登入
    private fun doWXLogin(loginParam: Map<String, String>) {
        LogUtils.debugD(tag) { "doWXLogin \u5fae\u4fe1\u767b\u5f55" }

        // The callback is installed before sendReq so the WeChat response has a receiver. Every
        // branch copies loginParam and forces loginType to "3".
        WXHandler.setLoginCallback(object: WXCallback {
            override fun onSuccess(resp: BaseResp) {
                // Success assumes the response is a SendAuth.Resp; its code passes through
                // getWXUserCode to the account notifier.
                val code = (resp as SendAuth.Resp).code
                val info = LinkedHashMap<String, String>().apply {
                    putAll(loginParam)
                    put("loginType", "3")
                }
                mAccountNotifier?.onLoginSuccess(info, getWXUserCode(code))
            }

            override fun onCancel() {
                val info = LinkedHashMap<String, String>().apply {
                    putAll(loginParam)
                    put("loginType", "3")
                }
                // Cancel passes the same info map with no error code.
                mAccountNotifier?.onLoginCancel(info)
            }

            override fun onError(errorCode: Int, errorMsg: String?) {
                if (LogUtils.shouldLog()) {
                    Log.e(
                        "ZxSDK=> $tag",
                        "\u5fae\u4fe1\u767b\u5f55\u5931\u8d25 $errorCode $errorMsg"
                    )
                }

                val info = LinkedHashMap<String, String>().apply {
                    putAll(loginParam)
                    put("loginType", "3")
                }
                // Failure uses code -1 and the SDK message, or the numeric error code as text when
                // the message is null.
                mAccountNotifier?.onLoginFailure(info, -1, errorMsg?:errorCode.toString())
            }
        })

        val req = SendAuth.Req()
        // The auth request carries the snsapi_userinfo scope and the fixed state "wx_login".
        req.scope = "snsapi_userinfo"
        req.state = "wx_login"
        wxAPI?.sendReq(req)
    }

    // 一键登入
    private fun oneLogin(activity: Activity, loginParam: Map<String, String>) {
        LogUtils.debugD(tag) { "oneLogin \u4e00\u952e\u767b\u5f55" }

        // initLandscapeConfig gives null when no carrier was detected. In that case a failure has
        // already been reported inside it, and no token is requested.
        val themeConfig: OneLoginThemeConfig = initLandscapeConfig(activity, loginParam) ?: return
        // 请求token
        OneLoginHelper.with()
            .requestToken(
                themeConfig,
                object : AbstractOneLoginListener() {
                    override fun onResult(jsonObject: JSONObject) {
                        // 授权页的结果回调
                        LogUtils.debugD(tag) { "onResult \u6781\u9a8c\u4e00\u952e\u767b\u5f55---\u53d6\u53f7\u7ed3\u679c\u4e3a\uff1a$jsonObject" }

                        // Each outcome below reports info, a copy of loginParam with loginType
                        // forced to "8".
                        val info = LinkedHashMap<String, String>().apply {
                            putAll(loginParam)
                            put("loginType", "8")
                        }

                        try {
                            // Status 200 counts as success. process_id, token and app_id are
                            // required, and a missing one throws a JSONException that is caught
                            // below as a failure. An empty authcode is passed on as null.
                            val status = jsonObject.getInt("status")
                            if (status == 200) {
                                //取号成功
                                val processId = jsonObject.getString("process_id")
                                val token = jsonObject.getString("token")
                                val appId = jsonObject.getString("app_id")
                                val authCode: String? = if (jsonObject.optString(
                                        "authcode"
                                    ) == "" || jsonObject.optString("authcode") == null
                                ) null else jsonObject.optString("authcode")
                                mAccountNotifier?.onLoginSuccess(
                                    info, getOneLoginMsg(processId, appId, token, authCode)
                                )

                                // 终止当前页
                                OneLoginHelper.with().dismissAuthActivity()
                            } else {
                                /* 拉取授权页失败的回调 */
                                val errorCode = jsonObject.optString("errorCode")

                                // Reported as a cancel, not a failure, and the early return skips
                                // the failure path below.
                                if ("-20302" == errorCode) { //用户点击授权页返回按钮
                                    LogUtils.debugD(tag) { "\u53d6\u6d88,\u4e0d\u6ee1\u8db3\u6761\u4ef6" }
                                    mAccountNotifier?.onLoginCancel(info)
                                    // 终止当前页
                                    OneLoginHelper.with().dismissAuthActivity()
                                    return
                                }
                                LogUtils.debugD(tag) { "\u53d6\u53f7---\u4e0d\u6ee1\u8db3\u6761\u4ef6" }
                                // Any other non-200 status is a failure with code -1, and the auth
                                // page is dismissed.
                                mAccountNotifier?.onLoginFailure(info, -1, "\u53d6\u53f7---\u4e0d\u6ee1\u8db3\u6761\u4ef6")
                                OneLoginHelper.with().dismissAuthActivity()
                            }
                        } catch (e: JSONException) {
                            printDebugStackTrace(e)
                            // A malformed result is reported as failure code -1; this branch does
                            // not dismiss the auth page.
                            mAccountNotifier?.onLoginFailure(info, -1, "\u53d6\u53f7---\u5f02\u5e38")
                        }
                    }
                }
            )
    }

    // 极验慧登入样式
    private fun initLandscapeConfig(activity: Activity, loginParam: Map<String, String>): OneLoginThemeConfig? {
        // Registers two custom views with OneLoginHelper before returning the theme, so both are
        // already added when oneLogin calls requestToken.
        val operatorType = DeviceUtils.getProvidersName(activity)
        LogUtils.debugD(tag) { "\u8fd0\u8425\u5546--$operatorType" }
        // This failure carries loginParam unchanged, so loginType keeps the caller's value rather
        // than "8".
        if ("" == operatorType) {
            /* 未检测到手机运营商类型 */
            mAccountNotifier?.onLoginFailure(loginParam, -1, "\u8bc6\u522b\u4e0d\u4e86\u7684\u624b\u673a\u8fd0\u8425\u5546")
            return null
        }

        /* 导航栏 */
        val relativeLayoutNav = LayoutInflater.from(activity).inflate(R.layout.layout_other_nav, null) as RelativeLayout
        val lpnav = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lpnav.setMargins(0, dpToPx(8), 0, 0)
        lpnav.addRule(RelativeLayout.CENTER_HORIZONTAL)
        relativeLayoutNav.layoutParams = lpnav
        OneLoginHelper.with()
            .addOneLoginRegisterViewConfig(
                "third_nav_title",
                AuthRegisterViewConfig.Builder()
                    .setView(relativeLayoutNav)
                    .setRootViewId(1)
                    .setCustomInterface { context: Context? ->

                    }
                    .build()
            )

        val relativeLayoutLogin =
            LayoutInflater.from(activity).inflate(R.layout.layout_other_login, null) as RelativeLayout
        val lplogin = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lplogin.setMargins(0, dpToPx(400), 0, 0)
        lplogin.addRule(RelativeLayout.CENTER_HORIZONTAL)
        lplogin.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        lplogin.setMargins(0, 0, 0, 45)
        relativeLayoutLogin.layoutParams = lplogin

        /* 设置其它登录方式 */
        relativeLayoutLogin.findViewById<View>(R.id.btn_sj).setOnClickListener { v: View? ->
            val info = LinkedHashMap<String, String>().apply {
                putAll(loginParam)
                put("loginType", "1")
            }
            // Code 2 marks a chosen alternative method, unlike the -1 that this file uses for real
            // errors.
            mAccountNotifier?.onLoginFailure(info, 2, "\u624b\u673a\u53f7\u767b\u5f55")
            OneLoginHelper.with().dismissAuthActivity()
        }
        relativeLayoutLogin.findViewById<View>(R.id.btn_wx).setOnClickListener { v: View? ->
            doWXLogin(loginParam)
            OneLoginHelper.with().dismissAuthActivity()
        }

        relativeLayoutLogin.findViewById<View>(R.id.btn_zh).setOnClickListener { v: View? ->
            val info = LinkedHashMap<String, String>().apply {
                putAll(loginParam)
                put("loginType", "2") // 暂时写死
            }
            mAccountNotifier?.onLoginFailure(
                info,
                2,
                "\u8d26\u53f7\u767b\u5f55"
            )
            OneLoginHelper.with().dismissAuthActivity()
        }

        // The halved literals in the theme below are plain arithmetic: 740 / 2 = 370, 256 / 2 =
        // 128, 150 / 2 = 75, 250 / 2 = 125 and 80 / 2 = 40. The negative hex colors are Int values
        // with full alpha, e.g. -0xd6d6d7 equals 0xFF292929 and -0xc68c01 equals 0xFF3973FF.
        OneLoginHelper.with()
            .addOneLoginRegisterViewConfig(
                "third_login_button",
                AuthRegisterViewConfig.Builder()
                    .setView(relativeLayoutLogin)
                    .setRootViewId(0)
                    .setCustomInterface { context: Context? ->

                    }
                    .build()
            )

        // 授权页面全局配置文件设置
        return OneLoginThemeConfig.Builder()
            .setAuthBGImgPath("bg_dialog") //弹窗背景图片
            .setAuthNavReturnImgView("btn_guanbi", 12, 12, false, 740 / 2)
            .setDialogTheme(true, 400, 310, 0, 0, false, false)
            .setNumberView(-0xd6d6d7, 24, 0, 0, 0)
            .setSwitchView("\u5207\u6362\u8d26\u53f7", -0xc68c01, 14, true, 256 / 2, 0, 0)
            .setLogBtnLayout(
                "gt_one_login_btn_normal",
                300,
                40,
                150 / 2,
                0,
                0
            ) //一键登录按钮背景样式
            .setLogBtnTextView("\u767b\u5f55", Color.WHITE, 20)
            .setLogoImgView("gt_one_login_logo", 71, 71, true, 250 / 2, 0, 0)
            .setSloganView(-0x555556, 15, 80 / 2, 0, 0)
            .setPrivacyCheckBox(
                "bg_yuananniu2", //未勾选时的图片
                "bg_yuananniu", //勾选时图片
                true, //默认是否勾选协议框
                15,
                15
            )
            .setPrivacyLayout(300, 0, 150 / 2, 0, true, 1)
            .setPrivacyClauseView(-0x575758, -0xc68c01, 13)
            .setPrivacyClauseTextStrings(
                "\u6211\u5df2\u9605\u8bfb\u5e76\u540c\u610f",
                "",
                "",
                "",
                "\u548c",
                "\u7528\u6237\u670d\u52a1\u534f\u8bae/\u9690\u79c1\u4fdd\u62a4\u653f\u7b56",
                "https://docs.geetest.com/onelogin/deploy/android", ""
            )
            .build()
    }

    /**
     * 分享网页到微信
     * @param params Map<String, Any> 包含分享所需的参数，
     * @param shareType String 分享类型：1-好友，其他-朋友圈
     */
    private fun shareWebPage(
        params: Map<String, Any>,
        shareType: String,
        activity: Activity
    ) {
        // url and title are required Strings, and a missing one throws on the cast. text is
        // optional and defaults to an empty description.
        val url = params["url"] as String
        val title = params["title"] as String
        val description = params["text"] as? String ?: ""

        val webpage = WXWebpageObject().apply {
            webpageUrl = url
        }

        val wxMsg = WXMediaMessage(webpage).apply {
            this.title = title
            this.description = description
            // The thumbnail drawable is looked up by the resource name share_img_bg in the host
            // package. When no bitmap results, the message is sent without thumbData.
            val thumb: Bitmap? = ContextCompat.getDrawable(
                activity, activity.resources.getIdentifier(
                    "share_img_bg", "drawable", activity.packageName
                )
            )?.drawableToBitmap()
            if (thumb != null) {
                thumbData = bitmap2Bytes(thumb, 32)
            }
        }

        val scene = getSceneByShareType(shareType)
        sendWebPageMessage(wxMsg, scene)
    }

    /**
     * 分享图片
     * @param params Map<String, Any> 包含分享所需的参数，
     * @param shareType String 分享类型：1-好友，其他-朋友圈
     */
    private fun shareImage(params: Map<String, Any>, shareType: String) {
        // Paths that start with "http", which also covers https, are downloaded; anything else is
        // treated as a local file path.
        val imagePath = params["imageUrl"] as String
        val scene = getSceneByShareType(shareType)

        if (imagePath.startsWith("http")) {
            shareNetworkImage(imagePath, scene)
        } else {
            shareLocalImage(imagePath, scene)
        }

    }
    /**
     * 分享文本
     * @param params Map<String, Any> 包含分享所需的参数，
     * @param shareType String 分享类型：1-好友，其他-朋友圈
     */
    private fun shareText(params: Map<String, Any>, shareType: String) {
        val text = params["text"] as String

        val textObj = WXTextObject().apply {
            this.text = text
        }
        // The text also serves as the message description.
        val wxMsg = WXMediaMessage(textObj).apply {
            mediaObject = textObj
            description = text
        }

        // Same request shape as the webpage and image senders: a transaction from buildTransaction
        // with a type label, the message, and the scene from getSceneByShareType.
        val req = SendMessageToWX.Req().apply {
            transaction = buildTransaction("text")
            message = wxMsg
            scene = getSceneByShareType(shareType)
        }

        wxAPI?.sendReq(req)
    }

    // 根据分享类型获取微信场景值
    private fun getSceneByShareType(shareType: String): Int {
        // Only "1" maps to a chat session. Every other value, e.g. "2" or an empty string, goes to
        // the timeline.
        return when (shareType) {
            "1" -> SendMessageToWX.Req.WXSceneSession // 好友
            else -> SendMessageToWX.Req.WXSceneTimeline // 朋友圈
        }
    }

    // 发送网页分享消息
    private fun sendWebPageMessage(wxMsg: WXMediaMessage, scene: Int) {
        val req = SendMessageToWX.Req().apply {
            transaction = buildTransaction("webpage")
            message = wxMsg
            this.scene = scene
        }
        wxAPI?.sendReq(req)
    }

    // 网络图片分享
    private fun shareNetworkImage(imagePath: String, scene: Int) {
        // The download and sendReq run on the IO scope. A failed load or send is logged and
        // answered to the share callback as an error.
        channelScope.launch{
            try {
                // fetchBitmapFromNetwork already returns null on its own errors; the catch here
                // also covers exceptions thrown by sendImageMessage.
                val bitmap = fetchBitmapFromNetwork(imagePath)
                if (bitmap != null) {
                    sendImageMessage(bitmap, scene)
                } else {
                    LogUtils.debugD(tag) { "\u56fe\u7247\u52a0\u8f7d\u5931\u8d25" }
                    replyShareFailed()
                }
            } catch (e: Exception) {
                printDebugStackTrace(e)
                LogUtils.debugD(tag) { "\u56fe\u7247\u5206\u4eab\u5f02\u5e38: ${e.message}" }
                replyShareFailed()
            }
        }
    }

    // 本地图片分享
    private fun shareLocalImage(imagePath: String, scene: Int) {
        // When the installed app passes checkVersionValid, the decoded Bitmap is sent. Otherwise
        // the file is passed as a file URI string.
        if (checkVersionValid()) {
            // 版本支持,直接发送Bitmap；无法解码时按分享失败回复
            val bitmap = BitmapFactory.decodeFile(imagePath) ?: return replyShareFailed()
            sendImageMessage(bitmap, scene)
        } else {
            LogUtils.debugD(tag) { "\u5fae\u4fe1\u7248\u672c\u8fc7\u4f4e\uff0c\u4f7f\u7528\u8def\u5f84\u65b9\u5f0f\u5206\u4eab" }
            sendImageByPath(imagePath, scene)
        }
    }

    // 图片无法发送时，按微信的分享失败回复分享回调
    private fun replyShareFailed() {
        WXHandler.dispatchResponse(SendMessageToWX.Resp().apply { errCode = BaseResp.ErrCode.ERR_COMM })
    }

    // 发送图片分享消息
    private fun sendImageMessage(bitmap: Bitmap, scene: Int) {
        // The whole bitmap is embedded in the message, and no thumbnail is set.
        val imgObj = WXImageObject(bitmap)
        val msg = WXMediaMessage().apply {
            mediaObject = imgObj
        }
        val req = SendMessageToWX.Req().apply {
            transaction = buildTransaction("img")
            message = msg
            this.scene = scene
        }
        wxAPI?.sendReq(req)
    }

    // 通过路径发送图片
    private fun sendImageByPath(imagePath: String, scene: Int) {
        val imageUri = Uri.fromFile(File(imagePath)).toString()

        val imgObj = WXImageObject().apply {
            setImagePath(imageUri)
        }

        val msg = WXMediaMessage().apply {
            mediaObject = imgObj
        }

        val req = SendMessageToWX.Req().apply {
            transaction = buildTransaction("img")
            message = msg
            this.scene = scene
        }

        wxAPI?.sendReq(req)
    }

    // 版本兼容检查
    private fun checkVersionValid(): Boolean {
        // With no wxAPI this returns false, so local sharing falls to sendImageByPath, whose
        // sendReq then does nothing. Otherwise the check compares the installed app's
        // wxAppSupportAPI with the fixed threshold.
        val wxApi = wxAPI ?: return false
        return wxApi.wxAppSupportAPI >= 0x27000D00
    }

    private fun doShare(activity: Activity, params: Map<String, Any>) {
        LogUtils.debugD(tag) { "doShare \u5206\u4eab" }
        // The share callback is installed before any content is sent. Success, cancel and error
        // map to "0", "1" and "-1" for action "2005", and all of them echo these params.
        WXHandler.setShareCallback(object: WXCallback {
            override fun onSuccess(resp: BaseResp) {
                mGameNotifier?.onNotify("2005", "0", params, mapOf())
            }

            override fun onCancel() {
                mGameNotifier?.onNotify("2005", "1", params, mapOf())
            }

            override fun onError(errorCode: Int, errorMsg: String?) {
                mGameNotifier?.onNotify("2005", "-1", params, mapOf())
            }

        })

        // Both keys are required Strings. A contentType other than "1", "2" or "4" sends nothing,
        // so the callback set above never fires for this call.
        val shareType = params["shareType"] as String// 1=好友 其他=朋友圈
        val contentType = params["contentType"] as String//1=网页 2=图片 4=文字
        when (contentType) {
            "1" -> { // 网页分享
                shareWebPage(params, shareType, activity)
            }
            "2" -> { // 图片分享
                shareImage(params, shareType)
            }
            "4" -> { // 文本分享
                shareText(params, shareType)
            }
        }

    }

    // 网络图片加载方法
    suspend fun fetchBitmapFromNetwork(url: String): Bitmap? {
        // Runs on the IO dispatcher even when called from the main thread. It returns null when
        // the URL cannot be opened, the stream fails, or decodeStream cannot decode the bytes. use
        // closes the stream, and the connection is disconnected after a completed decode.
        return withContext(Dispatchers.IO) {
            try {
                val connection = URL(url).openConnection() as HttpURLConnection
                connection.doInput = true
                connection.connect()
                connection.inputStream.use { input -> BitmapFactory.decodeStream(input) }
                    .also { connection.disconnect() }
            } catch (e: Exception) {
                printDebugStackTrace(e)
                null
            }
        }
    }

}
