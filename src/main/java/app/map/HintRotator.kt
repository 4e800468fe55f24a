/*
 * Shows each hint in turn every four seconds until the coroutine is cancelled; an empty list
 * throws.
 */
package app.map

suspend fun rotateHints(activity: com.example.mapfest2.MainActivity, hints: List<String>) {
    var i = 0
    while (true) {
        activity.binding.mainContent.searchInput.hint = hints[i % hints.size]
        i++
        kotlinx.coroutines.delay(4000)
    }
}
