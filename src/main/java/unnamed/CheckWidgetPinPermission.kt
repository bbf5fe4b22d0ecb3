/*
 * Decides how the home-screen account-book widget gets added. If the launcher accepts pin
 * requests, it requests the pin and shows a confirmation dialog. For one manufacturer whose
 * launcher permission is found refused, it instead offers to open a permission screen. If pinning
 * is unsupported, it only shows a manual-add hint. The refusal check chooses a per-brand probe,
 * and each probe returns false when its lookup fails, so an unknown state falls through to the pin
 * request.
 */
package unnamed

import android.app.Application
import android.app.AppOpsManager
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.teldelio.accountbook.R
import com.teldelio.accountbook.appwidgetaccountbook.AccountBookIncomeAndExpenditureAppWidget
import com.teldelio.accountbook.flutter.FlutterMethodChannelModel

suspend fun checkWidgetPinPermission() {
    // Returns silently when the weak reference is empty or cleared, or the top activity is not a
    // FragmentActivity; later settings screens are started from this activity.
    val activity = TopActivityHolder.activityRef?.get()
    if (activity !is FragmentActivity) {
        return
    }
    val application = AppGlobals.application()
    val instance = AppWidgetManager.getInstance(application)
    // Pin requests exist only from API 26, and isRequestPinAppWidgetSupported further depends on
    // the current launcher; otherwise only the manual-add hint is shown.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
        instance.isRequestPinAppWidgetSupported) {
        // On Xiaomi devices the launcher may refuse to pin the widget until the user grants the permission
        if (StringUtils.equalsIgnoreCase(Build.MANUFACTURER, "xiaomi") &&
            isPinPermissionDenied(application)) {
            val result = FlutterMethodChannelModel.showCommonDialog(
                title = AppGlobals.getString(R.string.warm_prompt),
                content = AppGlobals.getString(R.string.dialog_content_need_permission_before_add_app_widget),
                confirmText = AppGlobals.getString(R.string.goto_setting),
                cancelText = AppGlobals.getString(R.string.cancel),
            )
            // Only a result of 0, taken as the confirm button, leads to navigation; any other
            // value just closes the flow.
            if (result == 0) {
                // Tries two security-center permission editors in turn, then the standard app
                // details page; each failure, such as a missing activity, moves to the next, but
                // an exception from the last attempt reaches the caller.
                try {
                    val intent = Intent("miui.intent.action.APP_PERM_EDITOR")
                    val componentName =
                        ComponentName(
                            "com.miui.securitycenter",
                            "com.miui.permcenter.permissions.PermissionsEditorActivity",
                        )
                    intent.setComponent(componentName)
                    intent.putExtra("extra_pkgname", AppGlobals.app.packageName)
                    activity.startActivity(intent)
                } catch (t: Throwable) {
                    try {
                        val intent = Intent("miui.intent.action.APP_PERM_EDITOR")
                        val componentName =
                            ComponentName(
                                "com.miui.securitycenter",
                                "com.miui.permcenter.permissions.AppPermissionsEditorActivity"
                            )
                        intent.component = componentName
                        intent.putExtra("extra_pkgname", AppGlobals.app.packageName)
                        activity.startActivity(intent)
                    } catch (t: Throwable) {
                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        // Builds a package: URI for this app so the details page opens on its own
                        // entry.
                        val uri = Uri.fromParts("package", activity.packageName, null)
                        intent.data = uri
                        activity.startActivity(intent)
                    }
                }
            }
        } else {
            val myProvider =
                ComponentName(application, AccountBookIncomeAndExpenditureAppWidget::class.java)
            // The success dialog follows the pin request directly; nothing here checks whether the
            // launcher actually added the widget.
            AppWidgetPinner.requestPin(instance, myProvider)
            FlutterMethodChannelModel.showCommonDialog(
                title = AppGlobals.getString(R.string.add_success),
                content = application.getString(
                    R.string.dialog_content_after_add_app_widget,
                    AppGlobals.getString(R.string.app_name)
                ),
                confirmText = AppGlobals.getString(R.string.i_know),
            )
        }
    } else {
        FlutterMethodChannelModel.showCommonDialog(
            title = AppGlobals.getString(R.string.warm_prompt),
            content = AppGlobals.getString(R.string.manual_add_app_widget_hint),
            confirmText = AppGlobals.getString(R.string.i_know),
        )
    }
}

/**
 * Matches substrings of RomInfo.romBrand in the listed order, so the first matching brand picks
 * the probe; unrecognised brands count as not refused.
 */
private fun isPinPermissionDenied(application: Application): Boolean {
    val romBrand = RomInfo.romBrand
    return when {
        romBrand.contains("huawei") -> {
            isHuaweiPermissionDenied(application)
        }

        romBrand.contains("xiaomi") -> {
            isAppOpsPermissionDenied(application)
        }

        romBrand.contains("oppo") -> {
            isOppoPermissionDenied(application)
        }

        romBrand.contains("vivo") -> {
            isVivoPermissionDenied(application)
        }

        else -> {
            false
        }
    }
}

/**
 * Reflectively calls a static vendor method asking whether the app may send the launcher's
 * install-shortcut broadcast, and reports refusal as its negation; any failure, such as the class
 * being absent, a different signature or a null result, is caught and yields false.
 */
private fun isHuaweiPermissionDenied(application: Application): Boolean {
    val pkgMgrClass = "com.huawei.hsm.permission.PermissionManager"
    val methodName = "canSendBroadcast"
    val argsType = arrayOf(
        Context::class.java,
        Intent::class.java,
    )
    val args = arrayOf(
        application,
        Intent("com.android.launcher.action.INSTALL_SHORTCUT"),
    )
    try {
        val cls = Class.forName(pkgMgrClass)
        val method = cls.getDeclaredMethod(methodName, *argsType)
        val enable = method.invoke(cls, *args) as Boolean
        return !enable
    } catch (e: Exception) {
        e.message
    }
    return false
}

/**
 * Reads a secure settings row whose value lists packages with flags; for example a value
 * containing this package followed by ", 0" gives true. A null cursor, no matching row or a
 * missing value column, which makes getString throw, all give false.
 */
private fun isOppoPermissionDenied(application: Application): Boolean {
    val contentResolver = application.contentResolver ?: return false
    val uri = Uri.parse("content://settings/secure/launcher_shortcut_permission_settings")
    val cursor = contentResolver.query(uri, null, null, null, null) ?: return false
    try {
        val packageName = application.applicationContext.packageName
        while (cursor.moveToNext()) {
            val value = cursor.getString(cursor.getColumnIndex("value"))
            if (TextUtils.isEmpty(value)) {
                continue
            }
            // The allowed form is checked first, so a row containing both forms counts as allowed.
            if (value.contains("$packageName, 1")) {
                return false
            }
            if (value.contains("$packageName, 0")) {
                return true
            }
        }
        return false
    } catch (e: Exception) {
        e.message
    } finally {
        cursor.close()
    }
    return false
}

/**
 * Scans the launcher's favorites table for rows titled with the app name; the row's
 * shortcutPermission decides the answer, while values other than 1, 16, 17 and 18 keep the scan
 * going. A missing column makes getColumnIndexOrThrow throw, which yields false.
 */
private fun isVivoPermissionDenied(application: Application): Boolean {
    val contentResolver = application.contentResolver ?: return false
    var cursor: Cursor? = null
    try {
        val uri = Uri.parse("content://com.bbk.launcher2.settings/favorites")
        cursor = contentResolver.query(uri, null, null, null, null) ?: return false
        while (cursor.moveToNext()) {
            val title = cursor.getString(cursor.getColumnIndexOrThrow("title"))
            if (TextUtils.isEmpty(title)) {
                continue
            }
            if (title == AppNameProvider.getAppName(application)) {
                // 1 and 17 mark the shortcut permission as refused
                val permission = cursor.getInt(cursor.getColumnIndexOrThrow("shortcutPermission"))
                if (permission == 1 || permission == 17) {
                    return true
                }
                // 16 or 18 ends the scan with false even if later rows carry another value.
                if (permission == 16 || permission == 18) {
                    break
                }
            }
        }
        return false
    } catch (e: Exception) {
        e.message
    } finally {
        cursor?.close()
    }
    return false
}

/**
 * Reflectively calls AppOpsManager.checkOpNoThrow(int, int, String) with a vendor op code and this
 * app's uid; only a result whose string form is "1", the value of AppOpsManager.MODE_IGNORED,
 * counts as refused, and a null result or any exception gives false.
 */
private fun isAppOpsPermissionDenied(application: Application): Boolean {
    try {
        val systemService = application.getSystemService(Context.APP_OPS_SERVICE)
        val appOps = systemService as AppOpsManager
        val op = 10017
        val packageName = application.applicationContext.packageName
        val uid = application.applicationInfo.uid
        val appOpsClass = Class.forName(AppOpsManager::class.java.name)
        val cls = arrayOf(Int::class.java, Int::class.java, String::class.java)
        val method = appOpsClass.getDeclaredMethod("checkOpNoThrow", *cls)
        val objs = arrayOf<Any>(op, uid, packageName)
        val invoke = method.invoke(appOps, *objs)
        if (invoke == null) {
            return false
        }
        return invoke.toString() == "1"
    } catch (e: Exception) {
        e.message
    }
    return false
}
