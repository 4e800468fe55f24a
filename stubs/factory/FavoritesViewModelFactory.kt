// Stand-in: factory.FavoritesViewModelFactory stands for the factory app.sync.FavoritesSyncListener
// kind 3 provides from an executor; only its constructor is called.
package factory

import java.util.concurrent.Executor

class FavoritesViewModelFactory(val executor: Executor)
