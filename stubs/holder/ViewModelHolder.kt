// Stand-in: holder.ViewModelHolder stands for Kotlin's Lazy as androidx.lifecycle's ViewModelLazy
// (app.sync.FavoritesSyncListener kind 4) implements it: getValue and isInitialized.
package holder

interface ViewModelHolder {
    fun getValue(): Any

    fun isInitialized(): Boolean
}
