/*
 * Fills source and target from the repository in one suspending call, with a fallback for
 * retryable failures.
 */
package unnamed

internal class RetryingIntWriter(
    private val source: IntHolder,
    private val repository: IntRepository,
    private val target: IntTarget
) {
    suspend fun write() {
        try {
            source.value = repository.loadValue()
            target.value = repository.intSource().readInt()
        } catch (ignored: RetryableException) {
            // If loadValue threw, source.value still holds its earlier value here.
            target.value = repository.resolveInt(source.value, true)
        }
    }
}
