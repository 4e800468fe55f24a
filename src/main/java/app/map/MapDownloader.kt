package app.map

import android.util.Log
import com.example.mapfest2.MainActivity
import java.io.File
import java.net.URL

class MapDownloader(
    private val url: String,
    private val activity: MainActivity,
    private val mapName: String,
    private val version: Int
) {

    /**
     * Does blocking network and file I/O, so it must run off the main thread.
     */
    fun download() {
        try {

            val connection = URL(url).openConnection()
            connection.connect()

            val input = connection.getInputStream()

            val outputFile = File(
                activity.filesDir,
                MainActivity.kmzFileName(mapName)
            )

            // The download goes to a side file that replaces the map only once it is whole.
            val partFile = File(outputFile.path + ".part")
            partFile.outputStream().use { output ->
                input.use { it.copyTo(output) }
            }
            partFile.renameTo(outputFile)

            // Saved only after the copy completes, so any failure keeps the earlier version
            // recorded.
            with(activity.prefs.edit()) {
                putInt("map_version_$mapName", version)
                apply()
            }

            // Continue on the main thread once the new map is stored
            activity.runOnUiThread(MessageDispatchTask(mapName, activity, 11))

        } catch (e: Exception) {
            Log.e("MapUpdate", "Silent update failed for $mapName: ${e.message}")
        }
    }
}
