/*
 * Ties the fragment's view-model loading flag to a LoadingVisibilityCollector built for that same
 * fragment; collectLoading must run inside a coroutine.
 */
package app.schedule2

import kotlinx.coroutines.flow.collectLatest

class LoadingCollector(
    val fragment: SetTimesFragment
) {
    /**
     * Collects loading status from ViewModel.
     */
    suspend fun collectLoading() {
        // This suspends while the flow is active; a new value cancels any unfinished previous
        // invoke.
        fragment.viewModel.loading.collectLatest(LoadingVisibilityCollector(fragment))
    }
}
