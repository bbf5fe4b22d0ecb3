/*
 * Waits 200 ms and then shows the pay-failed string as a toast through FlutterMethodChannelModel;
 * cancelling the calling coroutine during the wait skips the toast.
 */
package unnamed

import com.teldelio.accountbook.R
import com.teldelio.accountbook.flutter.FlutterMethodChannelModel
import kotlinx.coroutines.delay

/** The toast after a failed WeChat payment, 200 ms after WeChat's answer. */
class PayFailedJob(kind: Int, continuation: Any?) {
    suspend fun run() {
        delay(200L)
        FlutterMethodChannelModel.showToast(app.getString(R.string.pay_failed))
    }
}
