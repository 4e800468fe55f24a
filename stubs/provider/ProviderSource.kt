// Stand-in: provider.ProviderSource stands for the dependency-injection Provider whose get
// app.sync.FavoritesSyncListener kind 3 calls. Only that member.
package provider

interface ProviderSource {
    fun get(): Any?
}
