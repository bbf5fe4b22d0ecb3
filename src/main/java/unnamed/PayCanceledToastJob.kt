/*
 * Waits 200 ms, then shows the localized pay-canceled message as a toast through the platform
 * channel.
 */
package unnamed

import com.teldelio.accountbook.R
import com.teldelio.accountbook.flutter.FlutterMethodChannelModel
import kotlinx.coroutines.delay

/** 支付取消提示任务 */
class PayCanceledToastJob() {
    /**
     * Both arguments are ignored.
     */
    constructor(kind: Int, continuation: Any?) : this()

    /**
     * 运行
     */
    suspend fun run() {
        delay(200L)

        FlutterMethodChannelModel.showToast(app.getString(R.string.pay_canceled))
    }
}
