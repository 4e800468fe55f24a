// Stand-in: androidx.core's MenuHostHelper as LifecycleObserverAdapter sees it: the observers, the change callback and
// removeObserver. Only those members.
package app.lifecycle

class ObserverRegistry(val callback: Runnable) {
    val observers: MutableSet<StateObserver> = LinkedHashSet()

    fun removeObserver(observer: StateObserver) {
        observers.remove(observer)
        callback.run()
    }
}
