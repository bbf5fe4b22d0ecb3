/*
 * Checks the WeChat and Alipay calls Dart can make: WeChat login, pay and shares, the WeChat
 * refresh broadcast, and Alipay's result statuses. setUp starts MainActivity, answers
 * flutterInited, and replaces WeChat.api with a dynamic proxy that records each request in sent
 * and counts registerApp calls. WeChat's answers are played by starting WXEntryActivity or
 * WXPayEntryActivity and calling onResp, after which the activity must be finishing. The pending
 * Dart reply is then polled for up to three seconds with waitAnswered.
 */
package com.teldelio.accountbook

import android.content.Intent
import com.alipay.sdk.app.PayTask
import com.teldelio.accountbook.model.WeChatRegisterReceiver
import com.teldelio.accountbook.wxapi.WXEntryActivity
import com.teldelio.accountbook.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import io.flutter.embedding.engine.dart.DartSide
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.WeChat
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class WeChatAndAlipayTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Requests in the order the app sends them. JUnit builds a new test instance per test, so the
     * list starts empty each time.
     */
    private val sent = mutableListOf<BaseReq>()
    private var registrations = 0

    @Before
    fun setUp() {
        Dart.reset()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        Dart.call("flutterInited")
        // WeChat itself is absent here: the API records what the app hands it.
        WeChat.api = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IWXAPI::class.java)) { _, method, args ->
            when (method.name) {
                "sendReq" -> sent.add(args[0] as BaseReq)
                "registerApp" -> registrations++
                "getWXAppSupportAPI" -> 0
                else -> false
            }
            // The value returned depends only on the return type: true for any boolean method, 0
            // for any int method, and null for anything else.
            if (method.returnType == Boolean::class.javaPrimitiveType) true else if (method.returnType == Int::class.javaPrimitiveType) 0 else null
        } as IWXAPI
    }


    private fun playLoginAnswer(errCode: Int, state: String?, code: String?) {
        val activity = Robolectric.buildActivity(WXEntryActivity::class.java).setup().get()
        // The state must match the one in the app's own SendAuth.Req for a code to be passed on.
        activity.onResp(SendAuth.Resp().also { it.errCode = errCode; it.state = state; it.code = code })
        assertTrue(activity.isFinishing)
    }

    private fun playPayAnswer(errCode: Int) {
        val activity = Robolectric.buildActivity(WXPayEntryActivity::class.java).setup().get()
        activity.onResp(PayResp().also { it.errCode = errCode })
        assertTrue(activity.isFinishing)
    }

    /**
     * The content argument of every showToast call so far, in order.
     */
    private fun toasts() = DartSide.received("showToast").map { (it.arguments as Map<*, *>)["content"] }

    /**
     * Polls Dart for up to 3000 ms and then asserts, so a toast that never comes fails the test
     * instead of hanging it.
     */
    private fun waitForToast(text: String) {
        val end = System.currentTimeMillis() + 3000
        while (text !in toasts() && System.currentTimeMillis() < end) Dart.idle()
        assertTrue(text in toasts())
    }

    @Test
    fun loginCodeComesBackOnlyForTheSameStateAndSuccess() {
        // The short wait returns the call before WeChat answers, leaving the reply pending until
        // onResp.
        val ok = Dart.call("getWeChatLoginCode", waitMillis = 50)
        val req = sent.single() as SendAuth.Req
        assertFalse(ok.isAnswered)
        playLoginAnswer(0, req.state, "code-1")
        assertEquals("code-1", waitAnswered(ok))

        val other = Dart.call("getWeChatLoginCode", waitMillis = 50)
        playLoginAnswer(0, "another-state", "code-2")
        // A success carrying a state the app never sent answers an empty string, not code-2.
        assertEquals("", waitAnswered(other))

        val canceled = Dart.call("getWeChatLoginCode", waitMillis = 50)
        // errCode -2 with the right state still answers an empty string.
        playLoginAnswer(-2, (sent.last() as SendAuth.Req).state, null)
        assertEquals("", waitAnswered(canceled))
    }

    /**
     * Returns whatever the reply holds after at most 3000 ms, so an unanswered call fails the
     * equality check that follows.
     */
    private fun waitAnswered(reply: DartSide.Reply): Any? {
        val end = System.currentTimeMillis() + 3000
        while (!reply.isAnswered && System.currentTimeMillis() < end) Dart.idle()
        return reply.value
    }

    @Test
    fun payAnswersTrueOnSuccessFalseWithToastsOtherwiseAndEmptyWithoutArguments() {
        val args = mapOf("appid" to "wx1", "partnerid" to "p", "prepayid" to "pre", "package_" to "Sign=WXPay",
            "noncestr" to "n", "timestamp" to "1", "sign" to "s")
        val paid = Dart.call("wechatPay", args, waitMillis = 50)
        // The prepayid argument becomes PayReq.prepayId.
        assertEquals("pre", (sent.single() as PayReq).prepayId)
        playPayAnswer(0)
        assertEquals(true, waitAnswered(paid))

        val failed = Dart.call("wechatPay", args, waitMillis = 50)
        playPayAnswer(-1)
        // errCode -1 answers false, sends one wechatReportGeneral call with code n_wechat_sdk, and
        // shows the pay_failed toast.
        assertEquals(false, waitAnswered(failed))
        assertEquals("n_wechat_sdk", (DartSide.received("wechatReportGeneral").single().arguments as Map<*, *>)["code"])
        waitForToast(app.getString(R.string.pay_failed))

        val canceled = Dart.call("wechatPay", args, waitMillis = 50)
        playPayAnswer(-2)
        assertEquals(false, waitAnswered(canceled))
        waitForToast(app.getString(R.string.pay_canceled))

        // Without sign the call answers an empty string at once, and no PayReq is sent.
        assertEquals("", Dart.call("wechatPay", args - "sign").value)
    }

    @Test
    fun sharesBuildTheirRequestsAndTheRefreshBroadcastRegistersAgain() {
        // The invite answers an empty string and sends one mini program message to a chat session.
        // Its title is the invite format with the book name, its path holds the four arguments as
        // a query, and its thumbnail is not empty.
        assertEquals("", Dart.call("inviteMemberToBookWXMini",
            mapOf("bookId" to "b1", "bookName" to "Home", "inviter" to "Li", "inviterId" to "u1")).value)
        val req = sent.single() as SendMessageToWX.Req
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene)
        assertEquals(app.getString(R.string.invite_share_title).format("Home"), req.message.title)
        val mini = req.message.mediaObject as WXMiniProgramObject
        assertEquals("/pages/invite/invite?bookId=b1&bookName=Home&inviter=Li&inviterId=u1", mini.path)
        assertTrue(req.message.thumbData.isNotEmpty())

        // toWechatMoments true sends the link to the timeline scene instead of a chat session.
        Dart.call("shareLinkToWechat", mapOf("link" to "https://app.example/b", "title" to "t", "description" to "d", "toWechatMoments" to true))
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, (sent.last() as SendMessageToWX.Req).scene)

        WeChatRegisterReceiver().onReceive(app, Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"))
        // registrations only counts calls made after the proxy was installed, so 1 means the
        // receiver registered once.
        assertEquals(1, registrations)
    }

    @Test
    fun alipayStatusesReplyAndToastAsTheCodeSays() {
        // 9000 answers true, 8000 answers false with the waiting toast, and 6001 answers false
        // with the canceled toast.
        PayTask.setNextResult(mapOf("resultStatus" to "9000", "result" to "ok"))
        assertEquals(true, Dart.call("alipay", mapOf("orderInfo" to "o1")).value)

        PayTask.setNextResult(mapOf("resultStatus" to "8000"))
        assertEquals(false, Dart.call("alipay", mapOf("orderInfo" to "o2")).value)
        waitForToast(app.getString(R.string.pay_result_waiting))

        PayTask.setNextResult(mapOf("resultStatus" to "6001"))
        assertEquals(false, Dart.call("alipay", mapOf("orderInfo" to "o3")).value)
        waitForToast(app.getString(R.string.pay_canceled))

        // With no result set, the PayTask stub answers 4000, which gives false and the pay_failed
        // toast.
        assertEquals(false, Dart.call("alipay", mapOf("orderInfo" to "o4")).value)
        waitForToast(app.getString(R.string.pay_failed))
        assertEquals(2, DartSide.received("wechatReportGeneral").size)

        // A call without orderInfo stays unanswered for at least 200 ms.
        assertFalse(Dart.call("alipay", emptyMap<String, Any>(), waitMillis = 200).isAnswered)
    }
}
