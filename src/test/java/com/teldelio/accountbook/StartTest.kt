/*
 * Drives MainActivity under Robolectric with launcher intents and view intents, then checks what
 * goes to Dart and what Dart gets back, using the Dart and DartSide helpers. Each test resets Dart
 * first and starts the activity through start, which runs its whole launch lifecycle. Intent
 * extras and invitation links become named calls such as openAddAccountBookBillPage, and the tests
 * read these back with DartSide.received. Calls caused by extras are held until Dart answers
 * flutterInited.
 */
package com.teldelio.accountbook

import android.content.Intent
import android.net.Uri
import org.robolectric.RuntimeEnvironment
import com.teldelio.accountbook.flutter.FlutterModel
import io.flutter.embedding.android.FlutterFragment
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.embedding.engine.dart.DartSide
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Before
    fun setUp() = Dart.reset()

    /**
     * setup() takes the activity through create, start, postCreate, resume and visible, so its
     * fragment views are already attached when it is returned.
     */
    private fun start(intent: Intent): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()

    private fun launcherIntent(): Intent {
        val app = RuntimeEnvironment.getApplication()
        // The !! fails the test at once if the manifest gives the package no launcher activity.
        return app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    }

    @Test
    fun launcherStartsMainActivityWithTheCachedEngineAndTheFlutterFragment() {
        val intent = launcherIntent()
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        val activity = start(intent)

        // The engine must be cached under this key by the time setup() has returned.
        assertNotNull(FlutterEngineCache.getInstance().get("flutter_engine"))
        // getSysVersion answers the device's Android release string, which here is Robolectric's.
        assertEquals(android.os.Build.VERSION.RELEASE, Dart.call("getSysVersion").value)
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.flutter_fragment_container)
        assertTrue(fragment is FlutterFragment)
        assertEquals("flutter_fragment", fragment!!.tag)
        assertTrue(fragment.view!!.isAttachedToWindow)
    }

    @Test
    fun intentCallsWaitForFlutterInitedThenGoOutInOrder() {
        start(launcherIntent().putExtra("open_add_account_book_bill_page", true))
        // Flutter has not reported itself inited yet, so the page call is held rather than sent.
        assertTrue(DartSide.received("openAddAccountBookBillPage").isEmpty())

        // Answering flutterInited returns an empty string and releases the held call, so exactly
        // one openAddAccountBookBillPage follows.
        assertEquals("", Dart.call("flutterInited").value)
        assertTrue(FlutterModel.isFlutterInited)
        assertEquals(1, DartSide.received("openAddAccountBookBillPage").size)

        start(launcherIntent().putExtra("select_home_biz_module_account", true))
        // Dart is inited by now, so this call goes out at once, and single() proves it is sent
        // exactly once.
        val select = DartSide.received("selectHomeBizModule").single().arguments as Map<*, *>
        assertEquals(mapOf("bizModuleKey" to "ACCOUNT", "isTodo" to false, "scheduleViewTypeIdx" to null), select)

        start(launcherIntent().putExtra("open_purchase_vip_page", true))
        assertEquals(1, DartSide.received("openVipPurchasePage").size)
    }

    @Test
    fun folderInvitationLinkSendsItsParametersAndEmptyStringsForMissingOnes() {
        // Inited first, so both links are forwarded at once rather than held.
        Dart.call("flutterInited")
        val link = "https://app.example/folderAcceptInvitation?folderId=7&folderTitle=Home&inviterId=3" +
            "&inviterName=Li&expiration=100&expirationDesc=1d&verifyCode=abc"
        start(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        // Only folderId is given here. Each of the other six keys still appears in the call, as an
        // empty string.
        start(Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/folderAcceptInvitation?folderId=9")))

        val calls = DartSide.received("openFolderAcceptInvitationPage").map { it.arguments }
        assertEquals(
            listOf(
                mapOf("folderId" to "7", "folderTitle" to "Home", "inviterId" to "3", "inviterName" to "Li",
                    "expiration" to "100", "expirationDesc" to "1d", "verifyCode" to "abc"),
                mapOf("folderId" to "9", "folderTitle" to "", "inviterId" to "", "inviterName" to "",
                    "expiration" to "", "expirationDesc" to "", "verifyCode" to ""),
            ),
            calls,
        )
    }
}
