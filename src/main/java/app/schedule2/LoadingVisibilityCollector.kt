package app.schedule2

import android.view.View

/**
 * Shows or hides the progress indicator for each loading value.
 */
class LoadingVisibilityCollector(
    val fragment: SetTimesFragment
) : suspend (Boolean) -> Unit {
    override suspend fun invoke(value: Boolean) {
        // GONE rather than INVISIBLE also frees the indicator's layout space.
        fragment.binding.progress.visibility = if (value) View.VISIBLE else View.GONE
    }
}
