// Stand-in: androidx.core's MenuProvider as LifecycleObserverAdapter sees it; no members are called.
package app.lifecycle

interface StateObserver
