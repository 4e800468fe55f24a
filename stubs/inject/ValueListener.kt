// Stand-in: inject.ValueListener is the decompiled name of the dependency-injection Provider (get) that
// app.sync.FavoritesSyncListener kind 3 implements. Only that member.
package inject

interface ValueListener {
    fun get(): Any
}
