// Stand-in: helper.ViewModelProviderHelper stands for androidx.lifecycle's ViewModelProvider as
// app.sync.FavoritesSyncListener kind 4 (ViewModelLazy) builds it and gets its ViewModel by key; kind 3 only passes it
// on as a dependency-injection Provider (get, which has nothing to provide here and throws).
package helper

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.reflect.KClass

class ViewModelProviderHelper(store: ViewModelStore, factory: ViewModelProvider.Factory, extras: CreationExtras) {
    private val provider = ViewModelProvider(store, factory, extras)

    @Suppress("UNCHECKED_CAST")
    fun getViewModel(modelClass: KClass<*>, key: String): ViewModel = provider.get(key, modelClass.java as Class<ViewModel>)

    fun get(): Any? = throw UnsupportedOperationException("dependency-injection provider stand-in")
}
