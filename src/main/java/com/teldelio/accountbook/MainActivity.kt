/*
 * Hosts a Flutter UI, running on a cached engine, inside a fragment, and hands Android lifecycle,
 * permission, result and back events to it. onCreate sets orientation, hooks a keyboard layout
 * listener onto the decor view (now or once it attaches) and reads the launch intent. It then
 * reuses or builds the fragment, adding it only on a fresh start. The listener lives in the static
 * LayoutMonitor.globalLayoutListener, set in onCreate and cleared in onDestroy. Launch extras and
 * VIEW deep links become FlutterMethodChannelModel calls in handleIntent.
 */
package com.teldelio.accountbook

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.teldelio.accountbook.flutter.FlutterMethodChannelModel
import com.teldelio.accountbook.flutter.FlutterModel
import com.zackratos.ultimatebarx.ultimatebarx.statusBarOnly
import io.flutter.embedding.android.FlutterFragment
import unnamed.AttachStateListener
import unnamed.BarConfigBlock
import unnamed.ImeLayoutListener
import unnamed.ImeState
import unnamed.LayoutMonitor
import unnamed.PostTask
import unnamed.ScreenCaptureObserver
import unnamed.ViewRunnable

class MainActivity : AppCompatActivity() {
    /**
     * Every forwarding method uses a safe call, so each is a no-op while this is null.
     */
    private var flutterFragment: FlutterFragment? = null

    /**
     * Created only on API 35+, where registerScreenCaptureCallback exists; the !! in onCreate
     * relies on the same SDK check.
     */
    private val screenCaptureCallback: ScreenCaptureObserver? =
        if (Build.VERSION.SDK_INT >= 35) ScreenCaptureObserver() else null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // If no engine is set, the result is dropped after the activity's own handling.
        @Suppress("DEPRECATION")
        FlutterModel.flutterEngine?.activityControlSurface?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * super is not called, so back handling rests fully on the fragment.
     */
    override fun onBackPressed() {
        flutterFragment?.onBackPressed()
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        // A device whose smallest width is 411dp is locked to portrait; one at 800dp lets the
        // system choose.
        val isTablet = resources.configuration.smallestScreenWidthDp >= 600
        requestedOrientation =
            if (isTablet) ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val ime = ImeState()
        // The bitwise and isolates the single flag, so the flag is cleared only when it is
        // actually set.
        if ((window.attributes.flags and WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) != 0) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        }
        val content = findViewById<View>(android.R.id.content)
        // LayoutMonitor holds this state statically, so it is shared by every instance and the
        // newest onCreate replaces it.
        LayoutMonitor.state = LayoutMonitor.stateOf(this)
        val layoutListener = ImeLayoutListener(this, ime)
        LayoutMonitor.globalLayoutListener = layoutListener
        val systemEdge = ViewRunnable(content, 8, layoutListener)
        // The decor view has to be attached before the layout monitor can hook into it.
        val decorView = window.decorView
        if (decorView.isAttachedToWindow) {
            LayoutMonitor.attach(decorView, systemEdge)
        } else {
            // The listener is handed systemEdge so LayoutMonitor can attach it once the decor view
            // is attached.
            decorView.addOnAttachStateChangeListener(AttachStateListener(2, systemEdge))
        }

        // Handles the launch intent; later intents reach handleIntent through onNewIntent.
        handleIntent()

        val rootContainer = findViewById<View>(R.id.root_container)
        rootContainer.post(PostTask(21, rootContainer))

        statusBarOnly(BarConfigBlock(8))

        // Looking up the tag first reuses the fragment the manager restored after recreation.
        flutterFragment =
            supportFragmentManager.findFragmentByTag("flutter_fragment") as FlutterFragment?
        if (flutterFragment == null) {
            // withCachedEngine expects an engine already stored in FlutterEngineCache under
            // "flutter_engine".
            flutterFragment = FlutterFragment.withCachedEngine("flutter_engine").build()
        }

        // On recreation the manager restores the fragment itself, so adding it again would create
        // a second copy.
        if (savedInstanceState == null) {
            flutterFragment?.let {
                supportFragmentManager.beginTransaction()
                    .add(R.id.flutter_fragment_container, it, "flutter_fragment")
                    .commit()
            }
        }

        if (Build.VERSION.SDK_INT >= 35) {
            // mainExecutor delivers the callbacks on the main thread.
            registerScreenCaptureCallback(mainExecutor, screenCaptureCallback!!)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        val content = window.decorView.findViewById<View>(android.R.id.content)
        val layoutListener = LayoutMonitor.globalLayoutListener
        // The null checks cover a missing content view or a listener that is already cleared.
        if (content != null && layoutListener != null) {
            content.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        }
        LayoutMonitor.globalLayoutListener = null
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // handleIntent reads intent, so this must come first or it would still see the launch
        // intent.
        setIntent(intent)
        handleIntent()
        flutterFragment?.onNewIntent(intent)
    }

    override fun onPostResume() {
        super.onPostResume()
        flutterFragment?.onPostResume()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        flutterFragment?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    @Deprecated("Deprecated in Java")
    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        flutterFragment?.onTrimMemory(level)
    }

    override fun onUserLeaveHint() {
        flutterFragment?.onUserLeaveHint()
    }

    private fun handleIntent() {
        // The first matching branch wins: an intent carrying both the add-bill and VIP extras
        // opens only the add-bill page.
        when {
            intent.getBooleanExtra("open_add_account_book_bill_page", false) -> {
                FlutterMethodChannelModel.openAddAccountBookBillPage()
            }

            intent.getBooleanExtra("select_home_biz_module_account", false) -> {
                FlutterMethodChannelModel.selectHomeBizModule("ACCOUNT")
            }

            intent.getBooleanExtra("open_purchase_vip_page", false) -> {
                FlutterMethodChannelModel.openVipPurchasePage()
            }

            Intent.ACTION_VIEW == intent.action -> {
                intent.data?.run {
                    // Only this path is handled; any other path, or a VIEW intent with no data,
                    // does nothing.
                    when (this.path) {
                        "/folderAcceptInvitation" -> {
                            // Missing query parameters become empty strings, so all seven
                            // arguments are always passed.
                            val folderId = getQueryParameter("folderId") ?: ""
                            val folderTitle = getQueryParameter("folderTitle") ?: ""
                            val inviterId = getQueryParameter("inviterId") ?: ""
                            val inviterName = getQueryParameter("inviterName") ?: ""
                            val expiration = getQueryParameter("expiration") ?: ""
                            val expirationDesc = getQueryParameter("expirationDesc") ?: ""
                            val verifyCode = getQueryParameter("verifyCode") ?: ""
                            FlutterMethodChannelModel.openFolderAcceptInvitationPage(
                                folderId,
                                folderTitle,
                                inviterId,
                                inviterName,
                                expiration,
                                expirationDesc,
                                verifyCode
                            )
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Being in the companion object, this is a single counter shared by all instances and kept
         * across recreation within the process.
         */
        var launchCount = 0
    }
}
