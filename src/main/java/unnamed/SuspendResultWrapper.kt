package unnamed

import kotlin.coroutines.cancellation.CancellationException

/**
 * Loads the entity from [repository]; when loading fails, the entity is replaced by a
 * [FailedEntity] carrying the fallback code and the error.
 */
fun SuspendResultWrapper(
    repository: IntRepository
): suspend () -> Pair<LocalEntity, Boolean> = {
    val entity: LocalEntity = try {
        repository.fetch(true)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        // Any other Throwable becomes a FailedEntity, and the returned flag is true in both cases.
        val fallback = repository.fallbackSource()
        FailedEntity(fallback.code(), e)
    }

    Pair(entity, true)
}
