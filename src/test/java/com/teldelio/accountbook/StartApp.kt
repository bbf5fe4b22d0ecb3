/*
 * Starts the app once under Robolectric as a runnable entry point rather than a check. It points
 * the app at a local BackendServer, builds the launcher activity or the class named by
 * start.activity, and lets queued work run. It then prints the visible view tree of the window and
 * of every showing dialog, and draws the decor view into a PNG under target.
 */
package com.teldelio.accountbook

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.teldelio.accountbook.server.BackendServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start: the backend stand-in starts and the app's base URL points at it; Robolectric
 * creates App from the manifest and starts the launcher activity (or the activity named by
 * -Dstart.activity), then prints what is on screen and writes a screenshot.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val server = BackendServer()
        // Set before the activity is built, so anything read during its start sees this server's
        // address.
        System.setProperty("accountbook.baseUrl", server.baseUrl)
        println("Backend stand-in: ${server.baseUrl}")
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // The named class replaces the launcher component while the launch intent keeps its action
        // and categories.
        System.getProperty("start.activity")?.let { intent.setClassName(app, it) }
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        // Twenty rounds of Dart.idle let startup work settle before the screen is read.
        repeat(20) { Dart.idle() }
        val root = activity.window.decorView
        println("App: ${app.javaClass.name}, activity: ${activity.javaClass.name}")
        printTree(root, "")
        (activity as? FragmentActivity)?.supportFragmentManager?.let { printDialogs(it) }
        // Each side is at least 1, because Bitmap.createBitmap rejects a zero width or height,
        // which a view not yet laid out reports.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // Relative to the working directory, with one file per activity class name.
        val file = File("target/screen-${activity.javaClass.simpleName}.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
    }

    private fun printDialogs(fragmentManager: FragmentManager) {
        // Walks every fragment manager depth first, printing each showing dialog and then those
        // held by its child fragments.
        for (fragment in fragmentManager.fragments) {
            (fragment as? DialogFragment)?.dialog?.takeIf { it.isShowing }?.let {
                println("Dialog ${fragment.javaClass.simpleName}:")
                printTree(it.window!!.decorView, "  ")
            }
            printDialogs(fragment.childFragmentManager)
        }
    }

    private fun printTree(view: View, indent: String) {
        // An invisible or gone view is skipped along with its whole subtree.
        if (view.visibility != View.VISIBLE) return
        // Looking up an entry name can fail for ids not defined in resources; such views print
        // without an id.
        val id = if (view.id != View.NO_ID) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        val text = (view as? TextView)?.text?.let { " \"$it\"" } ?: ""
        println("$indent${view.javaClass.simpleName}${id?.let { " #$it" } ?: ""}$text")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTree(view.getChildAt(i), "$indent  ")
    }
}
