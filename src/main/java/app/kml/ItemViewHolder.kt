/*
 * Caches the views of one list row so an adapter can fill them without repeated lookups. Each view
 * is found once by id in the constructor. The three text fields whose names match the distance,
 * nearest and message payload keys are bound to views with ids subtitle, startTime and day.
 */
package app.kml

import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.example.mapfest2.R
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton

class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val titleText: TextView = view.findViewById(R.id.title)
    val distanceText: TextView = view.findViewById(R.id.subtitle)
    val nearestText: TextView = view.findViewById(R.id.startTime)
    val messageText: TextView = view.findViewById(R.id.day)
    val markerIcon: ImageView = view.findViewById(R.id.image_vectorized2)
    val navigateButton: MaterialButton = view.findViewById(R.id.state0)
    val visibilityButton: MaterialButton = view.findViewById(R.id.state1)
    val closeButton: ImageButton = view.findViewById(R.id.close_button)
}
