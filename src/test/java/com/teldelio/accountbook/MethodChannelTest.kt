/*
 * Drives the native side of the Flutter method channel under Robolectric. Each test sends a call
 * as Dart would with Dart.call and checks the reply's value, isAnswered or notImplemented. It then
 * checks the Android effects: started intents, broadcasts, stored preferences and MediaStore rows.
 * Calls the native side makes back to Dart are scripted with DartSide.answer or answerError and
 * read back with DartSide.received. Work that finishes later is reached by pumping Dart.idle,
 * either directly or through waitFor.
 */
package com.teldelio.accountbook

import android.Manifest
import android.appwidget.AppWidgetManager
import android.content.ContentUris
import android.content.Intent
import android.provider.MediaStore
import android.provider.Settings
import androidx.appcompat.app.AppCompatDelegate
import androidx.datastore.preferences.core.intPreferencesKey
import com.teldelio.accountbook.flutter.FlutterMethodChannelModel
import io.flutter.embedding.engine.dart.DartSide
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.DeviceIdInit
import unnamed.PreferenceDataStore
import unnamed.PreferenceKeys
import unnamed.WeChat
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MethodChannelTest {
    /**
     * A getter, so every use reads the application Robolectric set up for the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Built anew in setUp; intents started by the handlers are read from this activity's shadow.
     */
    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        // Order matters: Dart is reset before the activity exists. flutterInited is sent only
        // after setup() has created, started and resumed the activity, so every test's calls
        // follow it.
        Dart.reset()
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Dart.call("flutterInited")
    }

    /**
     * Polls the condition for up to 5000 ms, running Dart.idle between checks so queued work can
     * finish. The closing assert evaluates it once more, so a timeout fails the test instead of
     * passing silently. A condition that is already true returns at once without idling.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) Dart.idle()
        assertTrue(condition())
    }

    /**
     * With no agreement stored, the call still replies an empty string but registers no receiver
     * for the refresh action. Once the flag is stored, it registers exactly one more receiver, and
     * WeChat.isRegistered and DeviceIdInit.initialized both turn true.
     */
    @Test
    fun initAfterPrivacyPolicyAgreeDoesNothingUntilAgreedThenRegistersWeChatAndTakesTheDeviceIdStep() {
        val refresh = "com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"
        fun refreshReceivers() = shadowOf(app).registeredReceivers.count { it.intentFilter.hasAction(refresh) }
        // The baseline is taken before any call, so only receivers added by the handler are
        // counted.
        val declared = refreshReceivers()
        assertEquals("", Dart.call("initAfterPrivacyPolicyAgree").value)
        assertEquals(declared, refreshReceivers())

        // The shared_preferences plugin keeps its values in the FlutterSharedPreferences file with
        // a flutter. prefix on each key, so this is how a Dart-side agreement looks to native
        // code. commit() writes synchronously, before the next call reads it.
        app.getSharedPreferences("FlutterSharedPreferences", 0).edit().putBoolean("flutter.privacyPolicyAgreed", true).commit()
        assertEquals("", Dart.call("initAfterPrivacyPolicyAgree").value)
        assertEquals(declared + 1, refreshReceivers())
        assertTrue(WeChat.isRegistered())
        assertTrue(DeviceIdInit.initialized)
    }

    @Test
    fun darkModeChangeIsAskedFromDartStoredAndApplied() {
        // Scripted before the call, so when the handler asks Dart for getDarkModeSetting it gets
        // 1.
        DartSide.answer("getDarkModeSetting", 1)
        val reply = Dart.call("onDarkModeSettingChanged")
        // Re-read on each poll. The default 2 differs from the expected 1, so a value that was
        // never stored cannot pass.
        val stored = { runBlocking { PreferenceDataStore.observeValue(intPreferencesKey("dark_mode"), 2).first() } }
        waitFor { stored() == 1 && AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES }
        // The handler never replies to onDarkModeSettingChanged; its effects show only in storage
        // and in AppCompatDelegate.
        assertFalse(reply.isAnswered)
    }

    @Test
    fun settingsBrowserAndMarketIntentsStartFromTheResumedActivity() {
        // nextStartedActivity takes the oldest unread intent off the activity's queue, so each
        // assert reads the intent started by the call just before it.
        Dart.call("openSysSettings")
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        Dart.call("openSysBrowser", mapOf("link" to "https://app.example/help"))
        assertEquals("https://app.example/help", shadowOf(activity).nextStartedActivity.dataString)
        Dart.call("openApplicationDetailsSettings")
        assertEquals("package:${app.packageName}", shadowOf(activity).nextStartedActivity.dataString)
        // Only this handler replies true. Its flag is checked as a single bit because other flags
        // may be set too.
        assertEquals(true, Dart.call("openAppDetailsInMarket").value)
        val market = shadowOf(activity).nextStartedActivity
        assertEquals("market://details?id=${app.packageName}", market.dataString)
        assertTrue(market.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }

    @Test
    fun deviceFactsChannelAndKeyboardHeight() {
        assertEquals(android.os.Build.MODEL, Dart.call("getModel").value)
        assertEquals("official", Dart.call("getMarketChannel").value)
        assertEquals(false, Dart.call("isDebug").value)
        // Robolectric grants no runtime permission by default, so the answer is false until CAMERA
        // is granted.
        assertEquals(false, Dart.call("hasAndroidCameraPermission").value)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        assertEquals(true, Dart.call("hasAndroidCameraPermission").value)
        // The expected dp value is the stored pixel value divided by the density, plus 0.5,
        // truncated. For example, 840 px at density 2 gives 420.5, which becomes 420.
        MainActivity.launchCount = 840
        val density = app.resources.displayMetrics.density
        assertEquals((840 / density + 0.5f).toInt(), Dart.call("getAndroidKeyboardHeightDp").value)
    }

    @Test
    fun httpHeadersAreStoredBeforeTheReply() {
        // The value is read right after the reply with no waiting, so the test fails if the
        // handler replied before the headers JSON reached PreferenceDataStore.
        val reply = Dart.call("saveHttpHeaders", mapOf("headersJsonStr" to "{\"token\":\"t1\"}"))
        assertEquals("", reply.value)
        val stored = runBlocking { PreferenceDataStore.observeValue(PreferenceKeys.stringKey("http_headers"), null).first() }
        assertEquals("{\"token\":\"t1\"}", stored)
    }

    @Test
    fun pictureIsCopiedIntoMediaStoreAndMissingFilesAnswerFalse() {
        // Three known bytes, so the copy in MediaStore can be compared byte for byte.
        val file = File(app.cacheDir, "bill.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        assertEquals(true, Dart.call("savePictureToAlbum", mapOf("filePath" to file.path)).value)
        val images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        // The row is found by display name through a bound selection argument. Its MIME type is
        // expected to follow the .jpg extension, and its _ID builds the content URI the bytes are
        // read back from.
        val id = app.contentResolver.query(images, null, "${MediaStore.MediaColumns.DISPLAY_NAME} = ?", arrayOf("bill.jpg"), null)!!.use {
            assertTrue(it.moveToFirst())
            assertEquals("image/jpeg", it.getString(it.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE)))
            it.getLong(it.getColumnIndexOrThrow(MediaStore.MediaColumns._ID))
        }
        val saved = app.contentResolver.openInputStream(ContentUris.withAppendedId(images, id))!!.use { it.readBytes() }
        assertEquals(listOf<Byte>(1, 2, 3), saved.toList())
        // A path to a file that was never written, and a map without filePath, both reply false
        // rather than failing the call.
        assertEquals(false, Dart.call("saveVideoToAlbum", mapOf("filePath" to File(app.cacheDir, "none.mp4").path)).value)
        assertEquals(false, Dart.call("savePictureToAlbum", emptyMap<String, Any>()).value)
    }

    @Test
    fun sharingStartsTheSendChooserOrToastsWhenTheFileCannotBeShared() {
        // Text sharing wraps an ACTION_SEND intent carrying the text inside an ACTION_CHOOSER
        // intent, which is read back from EXTRA_INTENT.
        assertEquals("", Dart.call("sysShareText", mapOf("text" to "hello")).value)
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("hello", send.getStringExtra(Intent.EXTRA_TEXT))

        // A file in the app's own files directory is shared through a content URI, not a file
        // path.
        val picture = File(app.filesDir, "p.jpg").apply { writeBytes(byteArrayOf(1)) }
        Dart.call("sysSharePicture", mapOf("filePath" to picture.path))
        @Suppress("DEPRECATION")
        val stream = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("content", (stream.extras!!.get(Intent.EXTRA_STREAM) as android.net.Uri).scheme)

        // A path outside the app's directories gets no chooser. The native side instead calls
        // showToast on Dart, with the your_phone_does_not_support string as content.
        Dart.call("sysShareVideo", mapOf("filePath" to "/outside/v.mp4"))
        val toast = DartSide.received("showToast").single().arguments as Map<*, *>
        assertEquals(app.getString(R.string.your_phone_does_not_support), toast["content"])
    }

    /**
     * Two quick calls must end in a single update broadcast to this package. The wait stops at the
     * first broadcast. The 200 ms sleep and the extra idle then give any second broadcast time to
     * appear, so a count of one shows the calls were folded together.
     */
    @Test
    fun widgetRefreshBroadcastsOnceAfterTheLastOfQuickRequests() {
        Dart.call("refreshAccountBookAppWidget")
        Dart.call("refreshAccountBookAppWidget")
        val action = "account_book_income_and_expenditure_app_widget_action_update"
        waitFor { shadowOf(app).broadcastIntents.any { it.action == action } }
        Thread.sleep(200)
        Dart.idle()
        val sent = shadowOf(app).broadcastIntents.filter { it.action == action }
        assertEquals(1, sent.size)
        assertEquals(app.packageName, sent[0].`package`)
    }

    @Test
    fun addAppWidgetPinsWhereSupportedElseShowsTheManualHint() {
        // Without pin support, the handler replies an empty string at once and later asks Dart for
        // the manual-hint dialog with an i_know button.
        assertEquals("", Dart.call("addAppWidget", mapOf("id" to "ACCOUNT_BOOK_INCOME_AND_EXPENDITURE_4x2")).value)
        waitFor { DartSide.received("showCommonDialog").isNotEmpty() }
        val hint = DartSide.received("showCommonDialog").single().arguments as Map<*, *>
        assertEquals(app.getString(R.string.manual_add_app_widget_hint), hint["contentText"])
        assertEquals(app.getString(R.string.i_know), hint["positiveButtonText"])

        // With pinning reported as supported, the same call ends in a second dialog titled
        // add_success, whose content is formatted with the app name.
        shadowOf(AppWidgetManager.getInstance(app)).setRequestPinAppWidgetSupported(true)
        Dart.call("addAppWidget", mapOf("id" to "ACCOUNT_BOOK_INCOME_AND_EXPENDITURE_4x2"))
        waitFor { DartSide.received("showCommonDialog").size == 2 }
        val added = DartSide.received("showCommonDialog")[1].arguments as Map<*, *>
        assertEquals(app.getString(R.string.add_success), added["titleText"])
        assertEquals(app.getString(R.string.dialog_content_after_add_app_widget, app.getString(R.string.app_name)), added["contentText"])
    }

    /**
     * An unknown method name replies notImplemented. An unknown widget id gets no reply within 200
     * ms, and oneKeyLogin gets none within 100 ms. mainPageIsOpened and appleInAppPurchase reply
     * at once.
     */
    @Test
    fun unknownMethodsThrowingBranchesAndAnsweredCallsWithoutReply() {
        assertTrue(Dart.call("noSuchMethod").notImplemented)
        val unknownWidget = Dart.call("addAppWidget", mapOf("id" to "NO_SUCH_WIDGET"), waitMillis = 200)
        assertFalse(unknownWidget.isAnswered)
        assertEquals("", Dart.call("mainPageIsOpened").value)
        val apple = Dart.call("appleInAppPurchase").value as Map<*, *>
        assertEquals(false, apple["isSuccess"])
        assertFalse(Dart.call("oneKeyLogin", waitMillis = 100).isAnswered)
    }

    @Test
    fun awaitedCallsResumeWithDartsAnswerOrFail() {
        runBlocking {
            // No answer is scripted for isVip yet, and the awaited call comes back false.
            assertFalse(FlutterMethodChannelModel.isVip())
            DartSide.answer("getThemeColor", "#FF0000")
            assertEquals("#FF0000", FlutterMethodChannelModel.getThemeColor())
            // An error answer from Dart surfaces as an exception whose message is empty, not the E
            // code or the broken text.
            DartSide.answerError("isVip", "E", "broken")
            try {
                FlutterMethodChannelModel.isVip()
                fail()
            } catch (e: Exception) {
                assertEquals("", e.message)
            }
            // getUserId is expected to end in NotImplementedError, which the empty catch accepts
            // as the pass.
            try {
                FlutterMethodChannelModel.getUserId()
                fail()
            } catch (e: NotImplementedError) {
            }
        }
    }
}
