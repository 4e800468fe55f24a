// Stand-in: androidx.core's MenuHostHelper as LifecycleObserverAdapter sees it: the menu providers, the change
// callback and removeObserver (the real class keeps the first two private). Only those members.
package app.lifecycle

import androidx.core.view.MenuProvider

class ObserverRegistry(val callback: Runnable) {
    val observers: MutableSet<MenuProvider> = LinkedHashSet()

    fun removeObserver(observer: MenuProvider) {
        observers.remove(observer)
        callback.run()
    }
}
