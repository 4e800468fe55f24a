/*
 * Handles a tap on a search suggestion: the chosen label goes into the search box, is matched
 * against the map controller's named points and then its named area bounds, and the camera is
 * animated to the match. The bearing depends on the current festival name, and the popup is
 * dismissed whether or not anything matched.
 */
package app.map

import android.view.View
import android.widget.AdapterView
import android.widget.ListPopupWindow
import com.example.mapfest2.MainActivity
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

class SearchItemClickListener(
    private val popup: ListPopupWindow,
    private val activity: MainActivity
) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // A missing list, adapter or non-String item gives null, so nothing is searched and only
        // the dismiss below runs.
        val label = popup.listView?.adapter?.getItem(position) as? String
            
        if (label != null) {
            activity.binding.content.searchInput.setText(label)
            activity.binding.content.searchInput.setSelection(label.length)
                
            // Matching is a case-insensitive substring test on the stored name, so "main" matches
            // "Main Stage"; the first match wins, and a null mapController gives an empty list.
            val markerPair = (activity.mapController?.getPointList() ?: emptyList()).find {
                it.first.contains(label, true)
            }
                
            // Areas are only searched when no point matched
            val polygonPair = if (markerPair == null) {
                (activity.mapController?.getPolygonBoundsList() ?: emptyList()).find {
                    it.first.contains(label, true)
                }
            } else {
                null
            }
                
            var matchLatLng: LatLng? = markerPair?.second
                
            if ((markerPair == null) && (polygonPair != null)) {
                // The second element is cast to LatLngBounds, and a matched area centres the
                // camera on its bounds centre.
                val bounds = polygonPair.second as LatLngBounds?
                if (bounds != null) {
                    matchLatLng = bounds.center
                }
            }
                
            if (matchLatLng != null) {
                val currentLocalName = activity.festivalName
                // A festivalName of "edc" in any case keeps the fixed 50° bearing; any other name,
                // including null, keeps the current camera bearing, or 0 when there is no map.
                val isEdc = (currentLocalName != null) && currentLocalName.equals("EDC", true)
                    
                var zoomLevel = 19f
                // A point match zooms to 19, while an area match zooms less closely to 17.5.
                if (polygonPair != null) {
                    zoomLevel = 17.5f
                }
                    
                var bearing = 50f
                    
                if (!isEdc) {
                    bearing = activity.googleMap?.cameraPosition?.bearing ?: 0f
                }
                    
                // The animation takes 1000 ms, and MapAnimationCallback receives the target and
                // label.
                activity.googleMap?.animateCamera(
                    CameraUpdateFactory.newCameraPosition(
                        CameraPosition.builder().target(matchLatLng).zoom(zoomLevel).bearing(bearing).build()
                    ),
                    1000,
                    MapAnimationCallback(activity, matchLatLng, label)
                )
            }
        }
        // This runs on every tap, matched or not.
        popup.dismiss()
    }
}
