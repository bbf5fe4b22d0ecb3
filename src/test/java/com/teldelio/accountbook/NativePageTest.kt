/*
 * Base for the native pages' tests. setUp clears the Flutter preferences and the shared add-bill
 * and current-book state. start builds MainActivity through the full lifecycle and records it so
 * tearDown destroys it. The page, dialog and click helpers reach into that activity's fragments,
 * while signIn and waitUntil let tests work against the shared Backend.server and wait for
 * asynchronous results.
 */
package com.teldelio.accountbook

import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import com.teldelio.accountbook.base.ui.dialog.CommonDialog
import com.teldelio.accountbook.server.BackendServer
import com.teldelio.accountbook.ui.MainActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import unnamed.AddBillState
import unnamed.CurrentBook
import unnamed.LoginSession

/** Test helpers for the native version's pages: its activity started, its current page and dialog, the backend's user. */
abstract class NativePageTest {
    protected val app get() = RuntimeEnvironment.getApplication()

    protected fun addBillIntent() = Intent(app, MainActivity::class.java).putExtra("redirect_page", "redirect_page_add_bill")

    @Before
    fun setUp() {
        // Wiping the whole file removes any stored privacy agreement, so every test begins as a
        // first launch unless it agrees itself.
        app.getSharedPreferences("FlutterSharedPreferences", 0).edit().clear().commit()
        // These values live outside any activity and would otherwise carry into the next test.
        AddBillState.attachState.value = null
        CurrentBook.book.value = null
    }

    private val started = mutableListOf<ActivityController<MainActivity>>()

    /** Night-mode changes in other tests recreate every live AppCompat activity, so none outlives its test. */
    @After
    fun tearDown() = started.forEach { it.destroy() }

    /**
     * setup() takes the activity through create, start and resume. The idle afterwards lets work
     * queued during startup run before the test looks.
     */
    protected fun start(intent: Intent = Intent(app, MainActivity::class.java)): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java, intent).also { started.add(it) }.setup().get().also { idle() }

    protected fun idle() = repeat(10) { Dart.idle() }

    protected fun MainActivity.page(): Fragment? =
        supportFragmentManager.findFragmentById(R.id.fcv_main)?.childFragmentManager?.primaryNavigationFragment

    /**
     * Null when there is no current page or no CommonDialog among its child fragments.
     */
    protected fun MainActivity.dialog(): CommonDialog? =
        page()?.childFragmentManager?.fragments?.filterIsInstance<CommonDialog>()?.firstOrNull()

    /**
     * Idles after the click, so any navigation or Dart calls it sets off have run before the next
     * assert.
     */
    protected fun CommonDialog.click(id: Int) {
        requireView().findViewById<View>(id).performClick()
        idle()
    }

    /** A signed-in user of the backend with a book ("Family": categories Food and Salary). */
    protected fun signIn(): BackendServer.Book {
        // The nanoTime suffix keeps each test's token distinct on the shared server.
        val token = "n" + System.nanoTime()
        val book = BackendServer.Book("Family").apply {
            addCategory(1, "Food")
            addCategory(2, "Salary")
        }
        Backend.server.addUser(token).book = book
        runBlocking { LoginSession.save(token, "wechat") }
        return book
    }

    protected fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        // runCatching counts a condition that throws, such as one reading a view or binding that
        // is not there yet, as false. The limit is 30 s.
        while (!runCatching(condition).getOrDefault(false) && System.currentTimeMillis() < end) idle()
        assertTrue(runCatching(condition).getOrDefault(false))
    }
}
