// Stand-in: holder.ViewModelHolder is the decompiled name of Kotlin's Lazy as androidx.lifecycle's ViewModelLazy
// (app.sync.FavoritesSyncListener kind 4) implements it: getValue and isInitialized.
package holder

interface ViewModelHolder {
    fun getValue(): Any

    fun isInitialized(): Boolean
}
