/*
 * Routes an async result by typeFlag. Flags 0 and 1 post a TocUiRunnable on the UI thread. Any
 * other flag treats the input as loaded KML data. It applies stage names, makes sure a grove
 * placemark and marker exist for "Lost Lands", refreshes the TOC adapter and pushes the flattened
 * TOC to wearables. It then starts a festival sync on the IO dispatcher and invokes the callback.
 */
package app.map

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import app.kml.KmlFileData
import app.kml.PointData
import com.example.mapfest2.MainActivity
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.wearable.PutDataMapRequest
import com.google.android.gms.wearable.Wearable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * typeFlag decides what the other arguments are. With 0 or 1, dialogOrCallback and thunkOrName
 * must be the dialog and MainActivityThunk. With any other value, dialogOrCallback must be a
 * callback and thunkOrName a String. A mismatch throws ClassCastException.
 */
class TocLoadCallback(
    private val activity: MainActivity, 
    private val dialogOrCallback: Any, 
    private val thunkOrName: Any, 
    private val typeFlag: Int
) : Function1<Any?, Any> {
    override fun invoke(input: Any?): Any {
        when (typeFlag) {
            0 -> {
                // The cast only checks the type, and the string itself is not used.
                input as String
                // Flag 0 passes mode 1 to TocUiRunnable and flag 1 passes mode 0.
                activity.runOnUiThread(TocUiRunnable(activity, dialogOrCallback as AlertDialog, thunkOrName as MainActivityThunk, 1))
            }
            1 -> {
                input as String
                activity.runOnUiThread(TocUiRunnable(activity, dialogOrCallback as AlertDialog, thunkOrName as MainActivityThunk, 0))
            }
            else -> {
                val fileData = input as KmlFileData?
                val name = thunkOrName as String
                // With null data, the TOC, map and wearable steps are all skipped.
                if (fileData != null) {
                    // A set festivalName overrides the name passed in.
                    val targetName = activity.festivalName ?: name
                    val root = fileData.rootFolder
                    // This runs before the grove check, so it sees the tree as loaded.
                    activity.applyStageNames(targetName, root)
                    
                    // Make sure the Lost Lands grove stage is present in the TOC and on the map
                    if (targetName.equals("Lost Lands", ignoreCase = true)) {
                        // Without a folder named "Stages", the placemark goes straight into the
                        // root folder.
                        val stagesFolder = root.folders.find { it.name.equals("Stages", ignoreCase = true) } ?: root
                        // The uid check keeps a repeated load from adding a second grove entry.
                        val foundGrove = stagesFolder.placemarks.any { it.uid == "ll_grove" }
                        if (!foundGrove) {
                            stagesFolder.placemarks.add(PointData(
                                "ll_grove",
                                "GROVE STAGE",
                                "Official Lost Lands Stage",
                                39.9403,
                                -82.4135,
                                0.0,
                                category = "STAGE",
                                isVisible = true
                            ))
                        }
                        
                        val ctrl = activity.mapController
                        if (ctrl != null) {
                            val markers = ctrl.markers
                            // Markers are keyed by uid, so an existing "ll_grove" marker is left
                            // as it is.
                            if (!markers.containsKey("ll_grove")) {
                                val marker = activity.googleMap?.addMarker(
                                    MarkerOptions()
                                        .position(LatLng(39.9403, -82.4135))
                                        .title("GROVE STAGE")
                                        .visible(true)
                                        .icon(ctrl.iconFactory.createIcon("GROVE STAGE", "STAGE", ctrl.theme, 0f, ctrl.iconScale))
                                )
                                // addMarker gives null when googleMap is null, and then nothing is
                                // stored, so a later load tries again.
                                if (marker != null) { marker.tag = "ll_grove"; markers["ll_grove"] = marker }
                            }
                        }
                    }
                    
                    val adapter = activity.tocAdapter
                    // The selection is set before refreshItems so the refresh uses the new data.
                    adapter.selection = fileData
                    adapter.refreshItems()
                    
                    val flatData = mutableListOf<String>()
                    // Fills flatData from the root, starting at depth 0, after the grove
                    // insertion, so the synced TOC includes it.
                    MainActivity.flattenFolders(0, root, flatData)
                    
                    // Push the flattened table of contents to connected wearables
                    val dataClient = Wearable.getDataClient(activity)
                    // Wearables read the array under path "/toc_sync" and key "toc_data";
                    // putDataItem returns a Task that is not awaited here.
                    val request = PutDataMapRequest.create("/toc_sync")
                    request.dataMap.putStringArray("toc_data", flatData.toTypedArray())
                    dataClient.putDataItem(request.asPutDataRequest())
                }
                
                // This uses the passed name, not festivalName, and runs even when fileData was null.
                activity.lifecycleScope.launch(Dispatchers.IO) { syncFestival(activity, name) }
                (dialogOrCallback as () -> Unit).invoke()
            }
        }
        // Every branch returns Unit.
        return Unit

    }
}
