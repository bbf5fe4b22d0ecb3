/*
 * Dispatches on kind. Kind 0 notifies the stored input as a CompletionTarget and returns Unit. Any
 * other kind runs first as a SuspendTarget and returns its result.
 */
package unnamed

/** 挂起包装：kind 0 在回调时通知持有的目标，kind 1 对传入的目标执行挂起调用 */
class SuspendAdapter(
    private val kind: Int,
    private val input: Any?
) {
    /**
     * 运行
     */
    suspend fun run(first: Any?, second: Any?): Any? {
        return when (kind) {
            0 -> {
                (input as CompletionTarget).onCompletion()
                Unit
            }
            else -> {
                // second must be a Boolean, otherwise ClassCastException is thrown; its value
                // plays no further part.
                second as Boolean
                (first as SuspendTarget).execute()
            }
        }
    }
}
