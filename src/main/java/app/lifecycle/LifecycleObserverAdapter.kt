package app.lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Adds [observer] to the [dispatcher] when the lifecycle moves up to [state] and removes it again
 * when the lifecycle moves back down from [state] or is destroyed.
 *
 * @property [dispatcher] the `ObserverRegistry` that holds the observers and the change callback.
 * @property [state] the `Lifecycle.State` at which the observer becomes active.
 * @property [observer] the `StateObserver` that is added and removed.
 * @param [dispatcher] the `ObserverRegistry` that holds the observers and the change callback.
 * @param [state] the `Lifecycle.State` at which the observer becomes active.
 * @param [observer] the `StateObserver` that is added and removed.
 */
class LifecycleObserverAdapter(
    val dispatcher: ObserverRegistry,
    val state: Lifecycle.State,
    val observer: StateObserver
) : LifecycleEventObserver {
    /**
     * Called when the lifecycle state of the `source` changes.
     *
     * @param [source] the `LifecycleOwner` that changed state.
     * @param [event] the `Lifecycle.Event` that triggered the state change.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // Event.upTo(state) is the event that brings the lifecycle up into state, e.g. ON_START
        // for STARTED.
        val eventFor = Lifecycle.Event.upTo(state)
        val callback = dispatcher.callback
        val observers = dispatcher.observers
        if (event == eventFor) {
            observers.add(observer)
            // The callback runs after the set changes, so it always sees the observer already
            // added.
            callback.run()
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            // On destroy the observer is dropped through the registry's removeObserver; this
            // branch does not run the callback itself.
            dispatcher.removeObserver(observer)
        } else if (event == Lifecycle.Event.downFrom(state)) {
            observers.remove(observer)
            callback.run()
        }
    }
}
