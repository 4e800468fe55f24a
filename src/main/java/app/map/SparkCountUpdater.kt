/*
 * Formats the sparks count for its label: 1,500,000 shows as "1.5M", and 45,600 shows as "45k"
 * because of integer division.
 */
package app.map

class SparkCountUpdater(val sparks: Long, val activity: com.example.mapfest2.MainActivity) : Runnable {
    override fun run() {
        val display = if (sparks >= 1_000_000) {
            java.lang.String.format(java.util.Locale.US, "⚡ %.1fM Sparks", sparks / 1_000_000.0)
        } else {
            "⚡ ${sparks / 1000}k Sparks"
        }
        activity.binding.mainContent.sparksText.text = display
    }
}
