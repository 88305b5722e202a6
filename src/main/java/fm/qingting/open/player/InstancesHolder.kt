package fm.qingting.open.player

import java.util.concurrent.CopyOnWriteArrayList

/**
 * A set of listeners; dispatch calls each one in the order they were added.
 */
class InstancesHolder<T> {
    private val instances = CopyOnWriteArrayList<T>()

    fun add(instance: T?) {
        // Null is ignored, and each listener is kept once.
        if (instance != null) instances.addIfAbsent(instance)
    }

    fun remove(instance: T?) {
        instances.remove(instance)
    }

    fun clear() {
        instances.clear()
    }

    fun dispatch(action: T.() -> Unit) {
        // Iterates a snapshot, so a listener added or removed during dispatch doesn't change this
        // round.
        instances.forEach { it.action() }
    }
}
