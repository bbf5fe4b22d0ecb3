/*
 * After a short delay, clears the pending widget state and sends the update action only to this
 * app's own receivers.
 */
package unnamed

import android.content.Intent
import kotlinx.coroutines.delay

suspend fun sendWidgetUpdateBroadcast() {
    delay(100)
    WidgetState.pending = null
    val intent = Intent("account_book_income_and_expenditure_app_widget_action_update")
    intent.setPackage(AppGlobals.app.packageName)
    AppGlobals.app.sendBroadcast(intent)
}
