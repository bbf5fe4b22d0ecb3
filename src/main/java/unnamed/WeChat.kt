/*
 * Holds the single WeChat API and turns its request/answer round trip into suspending calls.
 * requestCode and pay store their continuation in a field and then send the request; WeChat's
 * answer arrives in the entry activities named above. A new request replaces the stored
 * continuation, so only one login and one payment are held at a time. register must run before
 * either request, since api is lateinit.
 */
package unnamed

import android.content.Context
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import java.util.UUID

/**
 * The app's WeChat session: the API, and the login and payment that wait for WeChat's answer in
 * WXEntryActivity and WXPayEntryActivity.
 */
object WeChatSession {
    /**
     * Reading api before register throws UninitializedPropertyAccessException.
     */
    lateinit var api: IWXAPI

    /**
     * Holds the state sent with the latest login request.
     */
    @JvmField
    var loginState: String? = null

    @JvmField
    var loginCallback: CancellableContinuation<String>? = null

    @JvmField
    var payCallback: CancellableContinuation<Boolean>? = null

    fun isRegistered(): Boolean = ::api.isInitialized

    /** Creates and registers the API once the privacy policy is agreed; an API already made is kept. */
    fun register(context: Context) {
        if (isRegistered()) return
        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true)
        api.registerApp("YOUR_WECHAT_APP_ID")
    }

    /** Sends a login request with a fresh state and waits for WXEntryActivity's code. */
    suspend fun requestCode(): String = suspendCancellableCoroutine { continuation ->
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        // A fresh random state for each request, so an answer carrying an earlier state can be
        // told apart.
        req.state = UUID.randomUUID().toString()
        loginState = req.state
        // Stored before sendReq, so an answer that comes back quickly already finds the
        // continuation.
        loginCallback = continuation
        api.sendReq(req)
    }

    /** Sends a payment request and waits for WXPayEntryActivity's answer. */
    suspend fun pay(
        appId: String, partnerId: String, prepayId: String, packageValue: String,
        nonceStr: String, timeStamp: String, sign: String,
    ): Boolean = suspendCancellableCoroutine { continuation ->
        val req = PayReq()
        req.appId = appId
        req.partnerId = partnerId
        req.prepayId = prepayId
        req.packageValue = packageValue
        req.nonceStr = nonceStr
        req.timeStamp = timeStamp
        req.sign = sign
        // Replaces any payment continuation already stored.
        payCallback = continuation
        api.sendReq(req)
    }
}

typealias WeChat = WeChatSession
