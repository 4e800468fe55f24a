// Stand-in: inject.ValueListener stands for the dependency-injection Provider (get) that
// app.sync.FavoritesSyncListener kind 3 implements. Only that member.
package inject

interface ValueListener {
    fun get(): Any
}
