/*
 * Routes each Flutter method-channel call, by its method name, to an Android-side action. These
 * include device and build queries, system share sheets and settings screens, saving to the album,
 * WeChat login, share, pay and mini-program requests, Alipay payment, home-screen widget refresh
 * and pinning, and app-market links. onMethodCall is the channel entry point; it wraps
 * handleOnMethodCall so that a Throwable raised synchronously is logged rather than thrown back
 * into the channel. Actions that need an activity read it from the weak reference in
 * TopActivityHolder and do nothing when it is gone. The WeChat login, WeChat pay, Alipay and
 * header-saving branches reply from a coroutine, so the Dart side waits until that work ends.
 */
package com.teldelio.accountbook.flutter

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils

import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import com.alipay.sdk.app.PayTask
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.umeng.commonsdk.UMConfigure
import com.teldelio.accountbook.MainActivity
import com.teldelio.accountbook.R
import com.teldelio.accountbook.data.PayResult
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.coroutines.launch

import unnamed.AppCallbacks
import unnamed.AppInit
import unnamed.CheckWidgetPinPermission
import unnamed.DarkModeRepository
import unnamed.DeviceIdInit
import unnamed.DeviceIdTask
import unnamed.MarketChannel
import unnamed.MediaSaver
import unnamed.PreferenceDataStore
import unnamed.PreferenceKeys
import unnamed.PrivacyPolicy
import unnamed.SendWidgetUpdateBroadcast
import unnamed.ThemeColorSetter
import unnamed.Throwables
import unnamed.TopActivityHolder
import unnamed.WeChat
import unnamed.WidgetState
import unnamed.WidgetType
import unnamed.app
import unnamed.loge
import unnamed.toBytes

import java.io.ByteArrayOutputStream
import java.io.File
import java.net.Proxy
import java.net.ProxySelector
import java.net.URI

/**
 * Has no fields of its own; every piece of state it touches lives in shared objects such as
 * FlutterModel, DeviceIdInit, WidgetState and TopActivityHolder, so one instance can serve the
 * channel.
 */
class MethodCallHandler : MethodChannel.MethodCallHandler {
    /**
     * 拉起添加widget
     */
    private fun addAppWidget(widgetType: WidgetType) {
        // The widget's layoutId is what CheckWidgetPinPermission receives; the call runs in a
        // main-thread coroutine and the Flutter reply does not wait for it.
        when (widgetType) {
            WidgetType.ACCOUNT_BOOK_INCOME_AND_EXPENDITURE_4x2 -> {
                // MainScope() creates a new scope on each call and never cancels it, so the
                // launched work runs to its end.
                MainScope().launch {
                    CheckWidgetPinPermission(WidgetType.ACCOUNT_BOOK_INCOME_AND_EXPENDITURE_4x2.layoutId)
                }
            }
        }
    }

    /**
     * Shares a local image file through the system chooser, whose title comes from the share_to
     * string; the path must lie under a root that the packageName + ".fileprovider" provider
     * exposes.
     */
    private fun doSysSharePicture(filePath: String) {
        try {
            val activity = TopActivityHolder.activityRef?.get()
            if (activity != null) {
                // getUriForFile throws IllegalArgumentException for a path outside the provider's
                // configured roots; the catch below then shows the unsupported-phone toast instead
                // of opening the chooser.
                val uri = FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", File(filePath));
                val intent = Intent();
                intent.action = Intent.ACTION_SEND;
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                // The MIME type is fixed to image/jpeg whatever the file's real format is, and
                // receiving apps filter on it.
                intent.type = "image/jpeg";
                activity.startActivity(Intent.createChooser(intent, app.getString(R.string.share_to)));
            }
        } catch (e: Exception) {
            // Any failure, including a missing target activity, ends here; when the activity
            // reference is null, nothing is shown at all, not even the toast.
            e.printStackTrace()
            FlutterMethodChannelModel.showToast(app.getString(R.string.your_phone_does_not_support))
        }
    }

    /**
     * Text needs no FileProvider; it travels inline as EXTRA_TEXT, so the only failures are in
     * starting the chooser.
     */
    private fun doSysShareText(text: String) {
        try {
            val activity = TopActivityHolder.activityRef?.get()
            if (activity != null) {
                val intent = Intent();
                intent.action = Intent.ACTION_SEND;
                intent.putExtra(Intent.EXTRA_TEXT, text);
                intent.type = "text/plain";
                activity.startActivity(Intent.createChooser(intent, app.getString(R.string.share_to)));
            }
        } catch (e: Exception) {
            e.printStackTrace()
            FlutterMethodChannelModel.showToast(app.getString(R.string.your_phone_does_not_support))
        }
    }

    private fun doSysShareVideo(filePath: String) {
        try {
            val activity = TopActivityHolder.activityRef?.get()
            if (activity != null) {
                val uri = FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", File(filePath));
                val intent = Intent();
                intent.action = Intent.ACTION_SEND;
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.type = "video/*";
                activity.startActivity(Intent.createChooser(intent, app.getString(R.string.share_to)));
            }
        } catch (e: Exception) {
            e.printStackTrace()
            FlutterMethodChannelModel.showToast(app.getString(R.string.your_phone_does_not_support))
        }
    }

    /**
     * Each branch picks its reply shape: an empty string for fire-and-forget actions, Booleans or
     * strings for queries, and maps for the purchase and login stubs. result may be called once
     * per call.
     */
    private fun handleOnMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "flutterInited" -> {
                // Sets the shared FlutterModel flag that marks the Dart side as initialised, then
                // acknowledges the call.
                FlutterModel.isFlutterInited = true;
                result.success("");
            }
            "initAfterPrivacyPolicyAgree" -> {
                // If the privacy policy is not yet agreed, nothing is initialised and the reply is
                // still an empty string, so Dart must call this again after agreement. Each call
                // after agreement registers one more receiver and posts one more AppCallbacks;
                // only the device-id part is guarded.
                if (PrivacyPolicy.isAgreed()) {
                    UMConfigure.setLogEnabled(false)
                    // 初始化微信
                    WeChat.register(app)
                    // The receiver registers with WeChat again when WeChat sends its refresh-app
                    // broadcast. RECEIVER_EXPORTED is required because that broadcast comes from
                    // another app, and ContextCompat.registerReceiver demands an explicit export
                    // flag.
                    ContextCompat.registerReceiver(
                        app,
                        object : BroadcastReceiver() {
                            override fun onReceive(context: Context, intent: Intent) {
                                WeChat.api.registerApp("YOUR_WECHAT_APP_ID")
                            }
                        },
                        IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"),
                        ContextCompat.RECEIVER_EXPORTED
                    );
                    // 设备标识只初始化一次
                    if (!DeviceIdInit.initialized) {
                        // Double-checked lock: the outer test skips locking once the work is done,
                        // and the inner test stops two threads that both passed the outer test
                        // from running the block twice.
                        synchronized(DeviceIdInit::class.java) {
                            if (!DeviceIdInit.initialized) {
                                var deviceId: String? = ""
                                // IMEI is read only below Android 10, where READ_PHONE_STATE still
                                // grants it; from Q on, the system denies it to ordinary apps, so
                                // the read is skipped.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q &&
                                    app.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                                ) {
                                    // catch (Error) also covers NoSuchMethodError on releases
                                    // before API 26, where getImei and getMeid do not exist;
                                    // either way deviceId stays empty.
                                    try {
                                        val telephonyManager = app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                                        val imei = telephonyManager.imei
                                        // Uses the IMEI and falls back to the MEID when the IMEI
                                        // is null or empty, as on CDMA-only devices.
                                        deviceId = if (TextUtils.isEmpty(imei)) telephonyManager.meid else imei
                                    } catch (e: Exception) {
                                    } catch (e: Error) {
                                    }
                                }
                                // The DeviceIdTask is posted only when no hardware id was found:
                                // on Q or later, without the permission, or after an exception. A
                                // found IMEI or MEID skips it.
                                if (TextUtils.isEmpty(deviceId)) {
                                    AppInit.post(app, DeviceIdTask(21, app))
                                }
                                // The flag is set whether or not an id was found, so later calls
                                // never retry the IMEI read.
                                DeviceIdInit.initialized = true
                            }
                        }
                    }
                    // AppCallbacks is posted on every agreed call, outside the once-only guard.
                    AppInit.post(app, AppCallbacks())
                }
                result.success("");
            }
            "onDarkModeSettingChanged" -> {
                // Dark-mode syncing runs in a new main-thread coroutine and is not awaited here.
                MainScope().launch {
                    DarkModeRepository.DARK_MODE.syncDarkMode()
                }
            }
            "openSysSettings" -> {
                // Opens the general system settings screen from the top activity; without an
                // activity the intent is dropped.
                val i = Intent(Settings.ACTION_SETTINGS)
                TopActivityHolder.activityRef?.get()?.startActivity(i)
            }
            "getSysVersion" -> {
                // Returns the user-visible release string, such as "14", not the SDK integer.
                result.success(Build.VERSION.RELEASE)
            }
            "getManufacturer" -> {
                result.success(Build.MANUFACTURER)
            }
            "getModel" -> {
                result.success(Build.MODEL)
            }
            "getAndroidId" -> {
                // The var is typed String from its "" initialiser, so a null from Settings.Secure
                // fails Kotlin's platform-type null check, lands in the catch, and leaves "" as
                // the reply.
                var id = "";
                try {
                    id = Settings.Secure.getString(app.contentResolver, Settings.Secure.ANDROID_ID)
                } catch (t: Throwable) {
                    // ignore it
                }
                result.success(id)
            }
            "saveHttpHeaders" -> {
                val headersJsonStr = call.argument<String>("headersJsonStr")
                val key = PreferenceKeys.stringKey("http_headers")
                // The write runs on the IO dispatcher, and the reply is sent on the main thread, as
                // Flutter requires, only after it returns, so the Dart await covers persistence. A
                // missing argument passes null to the store.
                CoroutineScope(Dispatchers.IO).launch {
                    PreferenceDataStore.store.writeWithRetry(key, headersJsonStr)
                    withContext(Dispatchers.Main) { result.success("") }
                }
            }
            "getMarketChannel" -> {
                // Replies with whatever MarketChannel.channel holds, unchanged.
                result.success(MarketChannel.channel)
            }
            "getProxy" -> {
                // Asks the system default ProxySelector which proxies it would use for an http
                // URI; only the first entry is used.
                val proxies = ProxySelector.getDefault().select(URI.create("http://host.example"))
                result.success(
                    if (proxies.isNotEmpty() && proxies.first().type() == Proxy.Type.HTTP) {
                        // The "/<unresolved>" marker is removed from the address text, e.g.
                        // "proxy/<unresolved>:8080" becomes "proxy:8080". A DIRECT first entry or
                        // an empty list gives null.
                        proxies.first().address().toString().replace("/<unresolved>", "")
                    } else {
                        null
                    },
                )
            }
            "savePictureToAlbum" -> {
                // A missing filePath replies false without touching MediaStore; otherwise the
                // reply is MediaSaver's own result, computed synchronously on the thread that
                // delivered the call.
                val filePath = call.argument<String>("filePath")
                result.success(
                    if (filePath != null) {
                        MediaSaver.saveToAlbum(app, filePath, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/jpeg")
                    } else {
                        false
                    }
                )
            }
            "saveVideoToAlbum" -> {
                val filePath = call.argument<String>("filePath")
                result.success(
                    if (filePath != null) {
                        // Same path as the picture branch, but it writes to the video collection
                        // with a fixed video/mp4 type.
                        MediaSaver.saveToAlbum(app, filePath, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/mp4")
                    } else {
                        false
                    }
                )
            }
            "sysSharePicture" -> {
                // The reply is sent right after the chooser is asked to open, so it says nothing
                // about whether the user shared; a missing argument just skips the share.
                call.argument<String>("filePath")?.let { doSysSharePicture(it) }
                result.success("")
            }
            "sysShareText" -> {
                call.argument<String>("text")?.let { doSysShareText(it) }
                result.success("")
            }
            "getWeChatLoginCode" -> {
                // WeChat.requestCode is awaited inside a main-thread coroutine; any Throwable it
                // raises becomes an empty-string reply, so Dart treats failure and an empty code
                // alike.
                MainScope().launch {
                    try {
                        result.success(WeChat.requestCode())
                    } catch (t: Throwable) {
                        result.success("")
                    }
                }
            }
            "launchWxMiniProgram" -> {
                // Nothing is sent unless id is present and WeChat is registered; path defaults to
                // "" so the mini program opens its default page.
                val id = call.argument<String>("id")
                val path = call.argument<String>("path") ?: ""
                id?.let {
                    if (WeChat.isRegistered()) {
                        val req = WXLaunchMiniProgram.Req()
                        req.userName = id // 小程序原始id
                        req.path = path                  // 拉起小程序页面的路径
                        req.miniprogramType = 0 // 正式版
                        WeChat.api.sendReq(req)
                    }
                }
                // The empty-string reply comes back whether or not the launch request was sent.
                result.success("")
            }
            "openSysBrowser" -> {
                call.argument<String>("link")?.let {
                    TopActivityHolder.activityRef?.get()?.let { activity ->
                        val uri: Uri = Uri.parse(it)
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        activity.startActivity(intent)
                    }
                }
                result.success("")
            }
            "sysShareVideo" -> {
                call.argument<String>("filePath")?.let { doSysShareVideo(it) }
                result.success("")
            }
            "shareLinkToWechat" -> {
                val link = call.argument<String>("link")
                val title = call.argument<String>("title")
                val description = call.argument<String>("description")
                val toWechatMoments = call.argument<Boolean>("toWechatMoments")
                // All four arguments must be present; if any is missing, or WeChat is not
                // registered, nothing is sent and Dart still gets "".
                if (link != null && title != null && description != null && toWechatMoments != null) {
                    // 0：好友  1：朋友圈
                    val scene: Int = if (toWechatMoments) SendMessageToWX.Req.WXSceneTimeline else SendMessageToWX.Req.WXSceneSession ;
                    if (WeChat.isRegistered()) {
                        try {
                            val webPage = WXWebpageObject();
                            webPage.webpageUrl = link;
                            val msg = WXMediaMessage(webPage);
                            msg.title = title
                            msg.description = description
                            // The thumbnail is the launcher icon, re-encoded as PNG; the quality
                            // value 80 has no effect because PNG compression is lossless.
                            val thumb = BitmapFactory.decodeResource(app.resources, R.drawable.ic_launcher_144)
                            val output = ByteArrayOutputStream()
                            thumb.compress(Bitmap.CompressFormat.PNG, 80, output)
                            val thumbBytes = output.toByteArray()
                            msg.thumbData = thumbBytes; // 设置缩略图
                            val req = SendMessageToWX.Req();
                            // The transaction is "link" followed by the current epoch
                            // milliseconds, which tags this request among those sent to WeChat.
                            req.transaction = "link" + System.currentTimeMillis();
                            req.message = msg;
                            req.scene = scene;
                            WeChat.api.sendReq(req);
                        } catch (t: Throwable) {
                            t.printStackTrace()
                            // SDK failures are reported with the full stack trace under the
                            // n_wechat_sdk tag, and the reply below is still "".
                            FlutterMethodChannelModel.wechatReportGeneral("n_wechat_sdk", "微信分享链接SDK异常：" + Throwables.stackTrace(t))
                        }
                    }
                }
                result.success("")
            }
            "sharePictureToWechat" -> {
                val filePath = call.argument<String>("filePath")
                val toWechatMoments = call.argument<Boolean>("toWechatMoments")
                if (filePath != null && toWechatMoments != null) {
                    // 0：好友  1：朋友圈
                    val scene: Int = if (toWechatMoments) SendMessageToWX.Req.WXSceneTimeline else SendMessageToWX.Req.WXSceneSession ;
                    if (WeChat.isRegistered()) {
                        val file = File(filePath)
                        // This local shadows the filePath argument; it stays null when the file
                        // does not exist, which later skips the send.
                        var filePath: String? = null
                        if (file.exists()) {
                            // 微信支持的 API 版本够高时用 FileProvider 的 content uri，否则用文件 uri
                            if (WeChat.api.wxAppSupportAPI >= 654314752) {
                                val contentUri: Uri = FileProvider.getUriForFile(app, app.packageName + ".fileprovider", file)
                                // Read permission on the content URI is granted to the
                                // com.tencent.mm package so that its process can open the file.
                                app.grantUriPermission("com.tencent.mm", contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                filePath = contentUri.toString()
                            } else {
                                val uri = Uri.fromFile(file)
                                filePath = uri.toString()
                            }
                        }
                        // A null here means the file was missing, so no request goes out; the
                        // reply is still "".
                        if (filePath != null) {
                            try {
                                val imgObj = WXImageObject()
                                imgObj.setImagePath(filePath); //设置图片路径
                                val msg = WXMediaMessage()
                                msg.mediaObject = imgObj;
                                val req = SendMessageToWX.Req();
                                // The "img" prefix plus milliseconds works like the link share's
                                // transaction string.
                                req.transaction = "img" + System.currentTimeMillis();
                                req.message = msg
                                req.scene = scene;
                                WeChat.api.sendReq(req);
                            } catch (t: Throwable) {
                                t.printStackTrace()
                                FlutterMethodChannelModel.wechatReportGeneral("n_wechat_sdk", "微信分享图片SDK异常：" + Throwables.stackTrace(t))
                            }
                        }
                    }
                }
                result.success("")
            }
            "wechatPay" -> {
                // Needs all seven arguments; the Dart key "package_" supplies pkg. A missing
                // argument replies "", a thrown error replies false, and otherwise Dart gets
                // WeChat.pay's return value, so the reply type varies.
                MainScope().launch {
                    try {
                        val appid = call.argument<String>("appid")
                        val partnerId = call.argument<String>("partnerid")
                        val prepayid = call.argument<String>("prepayid")
                        val pkg = call.argument<String>("package_")
                        val noncestr = call.argument<String>("noncestr")
                        val timestamp = call.argument<String>("timestamp")
                        val sign = call.argument<String>("sign")
                        if (appid != null && partnerId != null && prepayid != null && pkg != null && noncestr != null && timestamp != null && sign != null) {
                            result.success(WeChat.pay(appid, partnerId, prepayid, pkg, noncestr, timestamp, sign))
                        } else {
                            result.success("")
                        }
                    } catch (t: Throwable) {
                        result.success(false)
                    }
                }
            }
            "getAndroidKeyboardHeightDp" -> {
                // MainActivity.launchCount holds the keyboard height in pixels (ImeLayoutListener keeps
                // it); it is divided by the screen density and rounded half-up.
                // For example 840 at density 2.75 gives 305.45 + 0.5 = 305.95, which becomes 305.
                result.success(((MainActivity.launchCount / app.resources.displayMetrics.density) + 0.5f).toInt())
            }
            "hasAndroidCameraPermission" -> {
                // Reports only the current grant state of CAMERA; it never asks for the
                // permission.
                result.success(ContextCompat.checkSelfPermission(app, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
            }
            "postCatchedException" -> {
                // Acknowledges the call with "" and does nothing else.
                result.success("")
            }
            "setBuglyUserId" -> {
                // Acknowledges the call with "" and does nothing else.
                result.success("")
            }
            "alipay" -> {
                // PayTask.payV2 blocks until the Alipay flow ends, so it runs on Dispatchers.IO.
                // Its status and info are written to the outer vars, then read on the main thread
                // after withContext returns.
                call.argument<String>("orderInfo")?.let { orderInfo ->
                    MainScope().launch {
                        var resultStatus = ""
                        var resultInfo = ""
                        withContext(Dispatchers.IO) {
                            // With no top activity, no payment starts and resultStatus stays "",
                            // which falls through to the general failure branch: reply false,
                            // report, then the pay_failed toast.
                            TopActivityHolder.activityRef?.get()?.let { activity ->
                                // 构造PayTask 对象
                                val alipay = PayTask(activity)
                                // 调用支付接口，获取支付结果
                                val payResult = PayResult(alipay.payV2(orderInfo, true))

                                resultInfo = payResult.result
                                resultStatus = payResult.resultStatus
                            }
                        }
                        // Only "9000" replies true. Each other status replies false first, then
                        // pauses 200 ms before its toast; the "8000" and general-failure paths
                        // also report status and info under n_alipay_sdk.
                        if (TextUtils.equals(resultStatus, "9000")) {
                            result.success(true)
                        } else {
                            // “8000”时提示等待支付结果确认
                            if (TextUtils.equals(resultStatus, "8000")) {
                                result.success(false)
                                FlutterMethodChannelModel.wechatReportGeneral(
                                        "n_alipay_sdk",
                                        "支付宝支付失败，resultStatus：$resultStatus resultInfo:$resultInfo"
                                )
                                delay(200)
                                FlutterMethodChannelModel.showToast(app.getString(R.string.pay_result_waiting))
                            } else {
                                // “6001”为取消支付，其他值为支付失败
                                if (TextUtils.equals(resultStatus, "6001")) {
                                    result.success(false)
                                    delay(200)
                                    FlutterMethodChannelModel.showToast(app.getString(R.string.pay_canceled))
                                } else {
                                    result.success(false)
                                    FlutterMethodChannelModel.wechatReportGeneral(
                                            "n_alipay_sdk",
                                            "支付宝支付失败，resultStatus：$resultStatus resultInfo:$resultInfo"
                                    )
                                    delay(200)
                                    FlutterMethodChannelModel.showToast(app.getString(R.string.pay_failed))
                                }
                            }
                        }
                    }
                }
                // Ends the method at once; since no code follows the when, the reply stays with
                // the coroutine above.
                return
            }
            "appleInAppPurchase" -> {
                // Replies with a fixed map: isSuccess false and extra "123".
                val map = HashMap<String, Any>(2).apply {
                    this["isSuccess"] = false
                    this["extra"] = "123"
                }
                result.success(map)
            }
            "appleRestorePurchase" -> {
                // Replies with a fixed map: isSuccess true and an empty extra.
                val map = HashMap<String, Any>(2).apply {
                    this["isSuccess"] = true
                    this["extra"] = ""
                }
                result.success(map)
            }
            "isDebug" -> {
                // Always replies false.
                result.success(false)
            }
            "shareToFriendWXMini" -> {
                // Shares a fixed mini-program card to a WeChat chat: a set web URL, user name and
                // list page, with recommend_title used as both title and description.
                if (WeChat.isRegistered()) {
                    val miniProgramObj = WXMiniProgramObject() //初始化小程序
                    miniProgramObj.webpageUrl = "https://app.example" //网页链接
                    miniProgramObj.miniprogramType = 0 //正式版:0，测试版:1，体验版:2
                    miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID"     // 小程序原始id
                    miniProgramObj.path = "/pages/list/list"
                    val msg = WXMediaMessage(miniProgramObj) //小程序消息对象
                    val recommendTitle = app.getString(R.string.recommend_title)
                    msg.title = recommendTitle                       // 小程序消息title
                    msg.description = recommendTitle                // 小程序消息desc
                    val icon256 = app.getDrawable(R.drawable.icon_256)
                    // The icon_256 drawable is encoded as JPEG through toBytes; if getDrawable
                    // returns null, the card has no thumbnail.
                    msg.thumbData =  if (icon256 != null) icon256.toBytes(Bitmap.CompressFormat.JPEG) else null                      // 小程序缩略图

                    val req = SendMessageToWX.Req()
                    req.transaction = ""
                    req.message = msg
                    req.scene = SendMessageToWX.Req.WXSceneSession  //分享到会话
                    WeChat.api.sendReq(req)
                }
                result.success("");
            }
            "inviteMemberToBookWXMini" -> {
                // All four values are needed and are put unencoded into the query string of the
                // invite page path.
                val bookId = call.argument<String>("bookId")
                val bookName = call.argument<String>("bookName")
                val inviter = call.argument<String>("inviter")
                val inviterId = call.argument<String>("inviterId")
                if (bookId != null && bookName != null && inviter != null && inviterId != null) {
                    if (WeChat.isRegistered()) {
                        val miniProgramObj = WXMiniProgramObject() //初始化小程序
                        miniProgramObj.webpageUrl = "https://app.example" //网页链接
                        miniProgramObj.miniprogramType = 0 //正式版:0，测试版:1，体验版:2
                        miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID"     // 小程序原始id
                        miniProgramObj.path = "/pages/invite/invite?bookId=$bookId&bookName=$bookName&inviter=$inviter&inviterId=$inviterId"
                        val msg = WXMediaMessage(miniProgramObj) //小程序消息对象
                        // The invite_share_title resource is a format string that receives
                        // bookName, and the result also serves as the description.
                        val title = app.getString(R.string.invite_share_title).format(bookName)
                        msg.title = title                       // 小程序消息title
                        msg.description = title                // 小程序消息desc
                        val icon256 = app.getDrawable(R.drawable.icon_256)
                        msg.thumbData =  if (icon256 != null) icon256.toBytes(Bitmap.CompressFormat.JPEG) else null                      // 小程序缩略图

                        val req = SendMessageToWX.Req()
                        req.transaction = ""
                        req.message = msg
                        req.scene = SendMessageToWX.Req.WXSceneSession  //分享到会话
                        WeChat.api.sendReq(req)
                    }
                }
                result.success("");
            }
            "oneKeyLogin" -> {

            }
            "qqLogin" -> {

            }
            "loginByAppleId" -> {
                // Replies with a fixed map: isSuccess false, with an empty appleId and extra.
                val map = HashMap<String, Any>(3).apply {
                    this["isSuccess"] = false
                    this["appleId"] = ""
                    this["extra"] = ""
                }
                result.success(map)
            }
            "setThemeColorIndex" -> {
                // The index string is handed to ThemeColorSetter in a main-thread coroutine; the
                // reply is sent before that coroutine runs.
                call.argument<String>("themeColorIndex")?.let {
                    MainScope().launch {
                        ThemeColorSetter(it)
                    }
                }
                result.success("")
            }
            "doPrivacyPolicyAgree" -> {
                // Acknowledges the call with "" and does nothing else.
                result.success("")
            }
            "openAppDetailsInMarket" -> {
                result.success(openAppDetailsInMarket())
            }
            "openScheduleAppDetailsInMarket" -> {
                result.success(openScheduleAppDetailsInMarket())
            }
            "openAppDetailsInMarketByUri" -> {
                // resultBool starts true, so a missing appStoreUri or a missing activity still
                // replies true; only an exception while parsing or starting the intent gives
                // false.
                var resultBool = true
                call.argument<String>("appStoreUri")?.let {
                    try {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(it))
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        TopActivityHolder.activityRef?.get()?.startActivity(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        resultBool = false
                    }
                }
                result.success(resultBool)
            }
            "openApplicationDetailsSettings" -> {
                // Opens this app's own details page in system settings; the "package" scheme URI
                // carries app.packageName.
                val intent = Intent()
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                val uri = Uri.fromParts("package", app.packageName, null)
                intent.data = uri
                TopActivityHolder.activityRef?.get()?.startActivity(intent)
            }
            "mainPageIsOpened" -> {
                // Acknowledges the call with "" and does nothing else.
                result.success("")
            }
            "refreshAccountBookAppWidget" -> {
                // Cancels any refresh still running and keeps only the new job in WidgetState.job.
                // Cancellation takes effect only at a suspension point of the old job, and
                // GlobalScope ties the new job to no screen's lifetime.
                WidgetState.job?.cancel()
                WidgetState.job = GlobalScope.launch {
                    SendWidgetUpdateBroadcast(WidgetType.ACCOUNT_BOOK_INCOME_AND_EXPENDITURE_4x2.layoutId)
                }
                result.success("")
            }
            "addAppWidget" -> {
                call.argument<String>("id")?.let {
                    // WidgetType.valueOf throws IllegalArgumentException for a name that is not a
                    // WidgetType. That escapes to onMethodCall, which logs it, and no reply is
                    // sent for the call.
                    addAppWidget(WidgetType.valueOf(it))
                }
                result.success("")
            }
            else -> result.notImplemented()
        }
    }

    /**
     * Returns true once startActivity is attempted, even when no activity is available. It returns
     * false only when an exception occurs, such as ActivityNotFoundException on a device without a
     * market app.
     */
    private fun openAppDetailsInMarket(): Boolean {
        return try {
            val uri = Uri.parse("market://details?id=${app.packageName}")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            TopActivityHolder.activityRef?.get()?.startActivity(intent)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Same as openAppDetailsInMarket, but the market details page is for the fixed package id
     * com.lizard.schedule rather than this app.
     */
    private fun openScheduleAppDetailsInMarket(): Boolean {
        return try {
            val uri = Uri.parse("market://details?id=com.lizard.schedule")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            TopActivityHolder.activityRef?.get()?.startActivity(intent)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Only exceptions thrown synchronously by the dispatch reach this catch; those inside launched
     * coroutines do not. When it triggers, the error is logged under the "flutter" tag and the
     * call gets no reply.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        try {
            handleOnMethodCall(call, result)
        } catch (t: Throwable) {
            t.printStackTrace()
            loge("flutter", "", t)
        }
    }
}
