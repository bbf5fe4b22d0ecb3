/*
 * Resumes a continuation with the outcome held in a DispatchedTask. It either calls resumeWith
 * directly or, when undispatched, resumes on the current thread with the delegate's thread context
 * installed for the duration of the call.
 */
package unnamed

import kotlin.coroutines.Continuation

internal fun <T> DispatchedTask<T>.resume(
    delegateContinuation: Continuation<T>,
    undispatched: Boolean
) {
    val state = takeState()
    // A non-null exception wins; only otherwise is the state read as a success value.
    val exception = getExceptionalResult(state)
    val result: Result<T> =
        if (exception != null) Result.failure(exception)
        else Result.success(getSuccessfulResult(state))

    if (undispatched) {
        // 在当前线程直接恢复，并维护线程上下文
        val continuation = delegateContinuation as DispatchedContinuation<T>
        val delegateContext = continuation.continuation.context
        // The delegate must be a DispatchedContinuation here. Its context is switched before
        // resuming and restored in finally, even if resumeWith throws.
        val previousCountOrElement = updateThreadContext(delegateContext, continuation.countOrElement)
        val undispatchedCompletion =
            if (previousCountOrElement !== NO_THREAD_ELEMENTS) updateUndispatchedCompletion<T>(continuation.continuation, delegateContext, previousCountOrElement)
            else null

        try {
            continuation.continuation.resumeWith(result)
        } finally {
            // Restoration is skipped only when an undispatched completion exists and its
            // clearThreadContext returns false.
            if (undispatchedCompletion == null || undispatchedCompletion.clearThreadContext()) restoreThreadContext(delegateContext, previousCountOrElement)
        }
        // Returning here prevents a second resume through the dispatched path.
        return
    }
    delegateContinuation.resumeWith(result)
}
