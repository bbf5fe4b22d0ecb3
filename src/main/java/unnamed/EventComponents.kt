/*
 * Small contracts for turning one value into another and for building components from a container,
 * plus an event record. The record's nested builder requires a backend name, while priority and
 * payload may stay null.
 */
package unnamed

/** The types DarkModeRepository's other kinds convert to and build: event rows and components. */
interface Transformer<T, R> {
    fun apply(t: T): R
}

interface ComponentFactory {
    fun create(componentContainer: ComponentContainer): Any
}

interface ComponentContainer {
    fun <T> setOf(type: Class<T>): Set<T>
    fun <T> getProvider(type: Class<T>): () -> T?
}

interface ServiceType

class SetProvider(val values: Set<*>)

class EventSubscriber(val provider: () -> Any?)

enum class Priority {
    DEFAULT,
    VERY_LOW,
    HIGHEST;

    companion object {
        /**
         * Indexes entries by declaration order, so 0 gives DEFAULT, 1 gives VERY_LOW and 2 gives
         * HIGHEST. Any other value throws IndexOutOfBoundsException.
         */
        fun of(value: Int): Priority = entries[value]
    }
}

class EventRecord(val backendName: String, val priority: Priority?, val payload: ByteArray?) {
    class Builder {
        var backendName: String? = null
        var priority: Priority? = null
        var payload: ByteArray? = null

        /**
         * Throws IllegalStateException when backendName was never set; a null priority or payload
         * passes into the record unchanged.
         */
        fun build() = EventRecord(backendName ?: throw IllegalStateException("Missing backendName"), priority, payload)
    }

    companion object {
        fun builder() = Builder()
    }
}
