/*
 * Gives native code typed wrappers around calls into Flutter, all routed through FlutterModel.
 * Suspend functions wait for the Dart reply and cast it to their return type. Plain functions send
 * with no callback, so nothing comes back. Arguments travel either as a map, whose string keys are
 * the contract with the receiver, or as one bare value.
 */
package com.teldelio.accountbook.flutter

import androidx.annotation.Keep
import unnamed.DarkMode

@Keep
object FlutterMethodChannelModel {

    /**
     * A reply of another type, or null for a non-null type, makes the as cast throw, so Dart must
     * answer with exactly a bool here.
     */
    suspend fun canEnterMainPage(): Boolean = FlutterModel.invokeMethodSuspend("canEnterMainPage") as Boolean

    suspend fun getConfigLatestVersionCode(): Int = FlutterModel.invokeMethodSuspend("getConfigLatestVersionCode") as Int


    /**
     * The reply is an integer code matched against each DarkMode entry's value; a code with no
     * match makes !! throw.
     */
    suspend fun getDarkModeSetting(): DarkMode =
        (FlutterModel.invokeMethodSuspend("getDarkModeSetting") as Int).let { res ->
            DarkMode.values().firstOrNull { it.value == res }!!
        }

    /**
     * A nullable cast accepts a null reply, unlike the non-null casts nearby.
     */
    suspend fun getPrivacyPolicy(): String? = FlutterModel.invokeMethodSuspend("getPrivacyPolicy") as String?

    suspend fun getThemeColor(): String = FlutterModel.invokeMethodSuspend("getThemeColor") as String

    suspend fun getUserId(): String? = FlutterModel.invokeMethodSuspend("getUserId") as String?

    suspend fun getUserServiceAgreement(): String? = FlutterModel.invokeMethodSuspend("getUserServiceAgreement") as String?

    suspend fun isStandalone(): Boolean = FlutterModel.invokeMethodSuspend("isStandalone") as Boolean

    suspend fun isVip(): Boolean = FlutterModel.invokeMethodSuspend("isVip") as Boolean

    fun onNotificationMessageClicked(message: String) {
        FlutterModel.invokeMethod("onNotificationMessageClicked", mapOf("message" to message))
    }

    fun openAddAccountBookBillPage() {
        FlutterModel.invokeMethod("openAddAccountBookBillPage")
    }

    fun openFolderAcceptInvitationPage(
        bookId: String, bookName: String, inviterId: String, inviterName: String,
        expiration: String, expirationDesc: String, verifyCode: String,
    ) {
        // bookId travels under the key folderId and bookName under folderTitle, so renaming a
        // parameter must leave these keys unchanged.
        FlutterModel.invokeMethod(
            "openFolderAcceptInvitationPage",
            mapOf(
                "folderId" to bookId,
                "folderTitle" to bookName,
                "inviterId" to inviterId,
                "inviterName" to inviterName,
                "expiration" to expiration,
                "expirationDesc" to expirationDesc,
                "verifyCode" to verifyCode,
            )
        )
    }

    fun openVipPurchasePage() {
        FlutterModel.invokeMethod("openVipPurchasePage")
    }

    /**
     * A null scheduleViewTypeIdx is still put in the map, so the receiver sees the key with a null
     * value.
     */
    fun selectHomeBizModule(bizModuleKey: String, isTodo: Boolean = false, scheduleViewTypeIdx: Int? = null) {
        FlutterModel.invokeMethod(
            "selectHomeBizModule",
            mapOf(
                "bizModuleKey" to bizModuleKey,
                "isTodo" to isTodo,
                "scheduleViewTypeIdx" to scheduleViewTypeIdx,
            )
        )
    }

    /**
     * The value itself is the call argument, not wrapped in a map.
     */
    fun setOaid(oaid: String) {
        FlutterModel.invokeMethod("setOaid", oaid)
    }

    fun setPushRid(pushRid: String) {
        FlutterModel.invokeMethod("setPushRid", pushRid)
    }

    /**
     * Suspends until the dialog answers with an Int whose meaning is set by the receiver; null
     * texts pass through as null entries.
     */
    suspend fun showCommonDialog(
        isCancelable: Boolean = true,
        titleText: String? = null,
        contentText: String? = null,
        positiveButtonText: String? = null,
        negativeButtonText: String? = null,
    ): Int = FlutterModel.invokeMethodSuspend(
        "showCommonDialog",
        mapOf(
            "isCancelable" to isCancelable,
            "titleText" to titleText,
            "contentText" to contentText,
            "positiveButtonText" to positiveButtonText,
            "negativeButtonText" to negativeButtonText,
        )
    ) as Int

    /**
     * Always makes the dialog cancelable, and maps confirmText and cancelText onto the positive
     * and negative buttons.
     */
    suspend fun showCommonDialog(title: String?, content: String?, confirmText: String?, cancelText: String? = null): Int =
        showCommonDialog(true, title, content, confirmText, cancelText)

    fun showToast(content: String) {
        FlutterModel.invokeMethod("showToast", mapOf("content" to content))
    }

    fun wechatReportAdmin(code: String, msg: String) {
        FlutterModel.invokeMethod("wechatReportAdmin", mapOf("code" to code, "msg" to msg))
    }

    fun wechatReportGeneral(code: String, msg: String) {
        FlutterModel.invokeMethod("wechatReportGeneral", mapOf("code" to code, "msg" to msg))
    }

}
