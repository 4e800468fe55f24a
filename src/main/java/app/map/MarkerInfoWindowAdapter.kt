/*
 * Builds the whole info window for a map marker: the title, then the snippet with a fixed label
 * removed, then the distance from the activity's last known location. getInfoWindow never returns
 * null, so the map does not consult getInfoContents.
 */
package app.map

import android.view.View
import android.widget.TextView
import app.geo.GeoDistance
import com.example.mapfest2.MainActivity
import com.example.mapfest2.R
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker

class MarkerInfoWindowAdapter(val activity: MainActivity) : GoogleMap.InfoWindowAdapter {
    override fun getInfoWindow(marker: Marker): View {
        val view = activity.layoutInflater.inflate(R.layout.layout_marker_info, activity.binding.root, false)
        view.findViewById<TextView>(R.id.tvTitle).text = marker.title
        val tvSnippet = view.findViewById<TextView>(R.id.tvSnippet)
        // The distance is empty until a location is known.
        val dist = activity.lastLocation?.let { MainActivity.formatDistance(GeoDistance.distanceBetween(LatLng(it.latitude, it.longitude), marker.position)) } ?: ""
        val cleaned = marker.snippet?.replace("AI Generated Point", "")?.trim() ?: ""
        tvSnippet.text = if (cleaned.isEmpty()) dist else "$cleaned\n$dist"
        // The snippet view is hidden when both the cleaned snippet and the distance are empty.
        tvSnippet.visibility = if (tvSnippet.text.isEmpty()) View.GONE else View.VISIBLE
        return view
    }

    override fun getInfoContents(marker: Marker): View? = null
}
