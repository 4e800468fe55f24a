/*
 * Feeds a RecyclerView ListAdapter from one of two sources chosen by the constructor. In marker
 * mode, rows are GroupMember items bound into ItemViewHolder; distance is formatted in the chosen
 * unit, and selection holds the selected ids. Partial rebinds use payload keys. In overlay mode,
 * refreshItems builds a flat KmlItem list from the KmlFileData placed in selection. Image overlays
 * come first, then either a search of the whole folder tree when unit holds a query, or an
 * indented walk that descends only into expanded folders. Each bound row gets listeners that carry
 * the adapter back, so selection and unit must be set before refreshItems runs.
 */
package app.kml

import com.example.mapfest2.R
import app.databinding.ItemOverlayBinding
import app.map.CheckBoxListener
import app.map.MainActivityAction
import app.map.MapEventHandler2
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList
import java.util.LinkedHashSet

/**
 * One adapter serves two lists chosen by mode. Marker mode binds GroupMember rows and overlay mode
 * binds KmlItem rows, so the listener, unit and selection fields are typed Any and cast by
 * mode.
 */
class OverlayListAdapter : ListAdapter<Any, RecyclerView.ViewHolder> {
    /**
     * Set only by the constructors here. It picks the holder type in onCreateViewHolder and the
     * casts in both bind methods, so items submitted in one mode cannot be bound as the other.
     */
    var mode = 0 // 0 = MARKERS, 1 = OVERLAYS
    @JvmField var clickListener: Any? = null
    @JvmField var toggleListener: Any? = null
    @JvmField var optionsListener: Any? = null
    @JvmField var detailsListener: Any? = null

    // Distance unit for markers, search query for overlays
    var unit: String = ""

    // Selected marker uids for markers, the loaded KML file for overlays
    var selection: Any? = null

    // For Markers
    constructor(
        clickListener: MapEventHandler2,
        toggleListener: MapEventHandler2,
        optionsListener: MainActivityAction,
        detailsListener: MapEventHandler2
    ) : super(ItemDiffCallback(0)) {
        // The diff callback is built with the same mode number, so the diff and the binding treat
        // items as the same type.
        this.mode = 0
        this.clickListener = clickListener
        this.toggleListener = toggleListener
        this.optionsListener = optionsListener
        this.detailsListener = detailsListener
        // Binding treats any unit other than "M" or "YD" as feet, so "FT" matches the fallback
        // branch.
        unit = "FT"
        // Marker binding casts selection to LinkedHashSet<String> on every row, so it must stay a
        // set of ids in this mode.
        selection = LinkedHashSet<String>()
    }

    // For Overlays
    constructor(
        clickListener: MainActivityAction,
        toggleListener: MainActivityAction,
        optionsListener: MapEventHandler2,
        detailsListener: MainActivityAction
    ) : super(ItemDiffCallback(1)) {
        this.mode = 1
        this.clickListener = clickListener
        this.toggleListener = toggleListener
        this.optionsListener = optionsListener
        this.detailsListener = detailsListener
        // An empty unit means no search filter. Selection stays null, so refreshItems submits an
        // empty list until a file is assigned.
        unit = ""
    }

    /**
     * Rebuilds the whole row list from the current file and query, then submits it; ListAdapter
     * diffs it against the rows already shown.
     */
    fun refreshItems() {
        val newList = ArrayList<KmlItem>()
        // A null selection skips every branch and submits an empty list, which clears the rows.
        val selected = selection as KmlFileData?
        if (selected != null) {
            val currentUnit = unit
            val rootFolder = selected.rootFolder

            for (overlay in selected.overlays) {
                // Only the overlay name is lowercased, not the query, so the query must already be
                // lower case to match. For example, "gate" matches "North Gate", but "Gate" does
                // not.
                if (currentUnit.isNotEmpty() && !overlay.name.lowercase().contains(currentUnit)) continue
                // The fallback changes only the row label; the overlay keeps its empty name.
                val name = (overlay.name).ifEmpty { "Image Overlay" }
                newList.add(OverlayItem(name, overlay.isVisible, overlay))
            }

            // With a query, results come from every folder whether expanded or not, and no folder
            // rows are added.
            if (currentUnit.isNotEmpty()) {
                searchTree(rootFolder, newList)
            } else {
                // A root folder named "root" in any case gets no row of its own; its subfolders
                // and features appear at depth 0. Any other root becomes a depth-0 folder row with
                // its contents below it.
                if (rootFolder.name.lowercase() == "root") {
                    rootFolder.folders.forEach { flattenTree(0, it, newList) }
                    rootFolder.placemarks.forEach {
                        newList.add(
                          PointItem(
                            it.name,
                            it.isVisible,
                            0,
                            it
                          )
                        )
                    }
                    rootFolder.polylines.forEach {
                        newList.add(
                          PathItem(
                            it.name,
                            it.isVisible,
                            0,
                            it
                          )
                        )
                    }
                    rootFolder.polygons.forEach {
                        newList.add(
                          Area(
                            it.name,
                            it.isVisible,
                            0,
                            it
                          )
                        )
                    }
                } else {
                    flattenTree(0, rootFolder, newList)
                }
            }
        }
        // submitList skips a list that is the same instance as the current one, so a new list is
        // handed over on every refresh.
        submitList(newList.toList())
    }

    /**
     * Depth-first, so matches inside subfolders are added before this folder's own features. Every
     * match gets depth 0 and folders themselves are never listed. Matching compares against unit
     * as given.
     */
    fun searchTree(folder: KmlFolder, list: ArrayList<KmlItem>) {
        folder.folders.forEach { searchTree(it, list) }
        folder.placemarks.forEach {
            if (it.name.lowercase().contains(unit)) list.add(
              PointItem(
                it.name,
                it.isVisible,
                0,
                it
              )
            )
        }
        folder.polylines.forEach {
            if (it.name.lowercase().contains(unit)) list.add(
              PathItem(
                it.name,
                it.isVisible,
                0,
                it
              )
            )
        }
        folder.polygons.forEach {
            if (it.name.lowercase().contains(unit)) list.add(
              Area(
                it.name,
                it.isVisible,
                0,
                it
              )
            )
        }
    }

    /**
     * Adds the folder row, then, only if the folder is expanded, its contents one level deeper:
     * subfolders first (recursively), then placemarks, polylines and polygons. For example, an
     * expanded folder F at depth 0 holding a collapsed subfolder A and one placemark gives F(0),
     * A(1), placemark(1); A's own contents are left out.
     */
    fun flattenTree(depth: Int, folder: KmlFolder, list: ArrayList<KmlItem>) {
        // The fallback is used only for the label; the Folder item still refers to the original
        // folder.
        val name = (folder.name).ifEmpty { "Unnamed Folder" }
        list.add(
          Folder(
            name,
            folder.visible,
            depth,
            folder.expanded,
            folder
          )
        )
        if (folder.expanded) {
            folder.folders.forEach { flattenTree(depth + 1, it, list) }
            folder.placemarks.forEach {
                list.add(
                  PointItem(
                    it.name,
                    it.isVisible,
                    depth + 1,
                    it
                  )
                )
            }
            folder.polylines.forEach {
                list.add(
                  PathItem(
                    it.name,
                    it.isVisible,
                    depth + 1,
                    it
                  )
                )
            }
            folder.polygons.forEach {
                list.add(
                  Area(
                    it.name,
                    it.isVisible,
                    depth + 1,
                    it
                  )
                )
            }
        }
    }

    /**
     * Marker rows inflate the layout directly, while overlay rows go through view binding and keep
     * a reference to this adapter.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (mode == 0) {
            ItemViewHolder(
              inflater.inflate(
                R.layout.item_overlay_entry,
                parent,
                false
              )
            )
        } else {
            val b = ItemOverlayBinding.inflate(
              inflater,
              parent,
              false
            )
            OverlayViewHolder(this, b)
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        val item = getItem(position)

        if (mode == 0) {
            holder as ItemViewHolder
            val p = item as GroupMember
            // Text is set only when it differs, so unchanged fields are not reassigned on each
            // rebind.
            if (holder.titleText.text != p.name) holder.titleText.text = p.name
            // The same handler class serves three buttons, told apart by the last argument: title
            // 0, navigate 1, close 2.
            holder.titleText.setOnClickListener(ClickHandler(this, p, 0))

            val u = unit
            // Distance is multiplied by 1.09361 for yards or 3.28084 for feet, then truncated. For
            // example, 100 gives "100m", "109yd" or "328ft".
            val m = if (u == "M") "${p.distance.toInt()}m" else if (u == "YD") "${(p.distance * 1.09361).toInt()}yd" else "${(p.distance * 3.28084).toInt()}ft"
            if (holder.distanceText.text != m) holder.distanceText.text = m

            val near = if (p.nearestFeature.isNotEmpty()) "Near ${p.nearestFeature}" else ""
            if (holder.nearestText.text != near) holder.nearestText.text = near

            // A status of "NONE" adds nothing. Any other status is appended after a dash.
            val status = if (p.status != "NONE") " - ${p.status}" else ""
            // A value of -1 means no reading, so that bracket is left out. For example, a beacon
            // with message "OK", status "NONE", battery 80 and satellite count -1 shows "OK [BAT:
            // 80%]".
            val bat = if (p.isHardwareBeacon && p.batteryLevel != -1) " [BAT: ${p.batteryLevel}%]" else ""
            val ext = if (p.isHardwareBeacon && p.satelliteCount != -1) " [SATS: ${p.satelliteCount}]" else ""
            val txt = if (!p.emoji.isNullOrEmpty()) "${p.emoji} ${p.lastMessage}$status$bat$ext" else "${p.lastMessage}$status$bat$ext"
            // A non-empty emoji already makes txt non-empty, so in effect the line is hidden only
            // when all parts are empty.
            val messageVisibility = if (txt.isEmpty() && p.emoji.isNullOrEmpty()) View.GONE else View.VISIBLE
            if (holder.messageText.text != txt) holder.messageText.text = txt
            if (holder.messageText.visibility != messageVisibility) holder.messageText.visibility = messageVisibility

            if (p.isHardwareBeacon) {
                holder.markerIcon.setImageResource(android.R.drawable.stat_sys_phone_call)
                holder.markerIcon.setColorFilter(Color.RED)
            } else {
                // A recycled holder may have shown a beacon's phone icon.
                holder.markerIcon.setImageResource(android.R.drawable.ic_menu_myplaces)
                // The marker hue is shown at full saturation and brightness, so each member's tint
                // follows markerHue alone.
                holder.markerIcon.setColorFilter(
                  Color.HSVToColor(
                    floatArrayOf(
                      p.markerHue,
                      1f,
                      1f
                    )
                  )
                )
            }

            holder.navigateButton.setOnClickListener(ClickHandler(this, p, 1))

            // Selected rows show a full-opacity, bright-green toggle; unselected rows are dimmed
            // to half opacity and grey.
            @Suppress("UNCHECKED_CAST")
            val isSelected = (selection as LinkedHashSet<String>).contains(p.id)
            holder.visibilityButton.alpha = if (isSelected) 1.0f else 0.5f
            holder.visibilityButton.setTextColor(Color.parseColor(if (isSelected) "#39FF14" else "#888888"))
            // The listener gets the position from this bind, not one looked up at click time.
            holder.visibilityButton.setOnClickListener(VisibilityToggleListener(this, p, position))

            // The rally point and ids starting with "wp_" have no visibility toggle.
            holder.visibilityButton.visibility = if (p.id == "rallypoint" || p.id.startsWith("wp_")) View.GONE else View.VISIBLE

            // Both branches set the navigate button's colours because a recycled holder may still
            // carry the rally point's icon and background.
            if (p.id == "rallypoint") {
                holder.navigateButton.setIconResource(android.R.drawable.ic_menu_mylocation)
                holder.navigateButton.setIconTintResource(R.color.green_pip)
                holder.navigateButton.setBackgroundColor(
                  holder.itemView.context.getColor(
                    R.color.hud_bg
                  )
                )
                holder.navigateButton.setTextColor(holder.itemView.context.getColor(R.color.green_pip))
            } else {
                holder.navigateButton.setIcon(null)
                holder.navigateButton.setBackgroundColor(Color.TRANSPARENT)
                holder.navigateButton.setTextColor(holder.itemView.context.getColor(R.color.white))
            }
            // The close button is shown for every member, including the rally point and waypoints.
            holder.closeButton.visibility = View.VISIBLE
            holder.closeButton.setOnClickListener(ClickHandler(this, p, 2))

        } else {
            holder as OverlayViewHolder
            item as KmlItem
            val row = holder.binding
            row.textName.text = item.name
            // Rows are indented 32 px per depth level only when no search is active; search
            // results are flat. For example, depth 2 gives 64 px.
            val padding = if (unit.isEmpty()) item.depth * 32 else 0
            row.root.setPadding(padding, 0, 0, 0)

            val checkBox = row.checkVisible
            // The old listener is removed before isChecked is set, so restoring the saved state
            // does not fire a toggle for this item or a previously bound one.
            checkBox.setOnCheckedChangeListener(null)
            checkBox.isChecked = item.isVisible
            checkBox.setOnCheckedChangeListener(CheckBoxListener(1, this, item))

            // A tap on the row itself uses action code 0. The expand arrow uses 1, and the options
            // button uses 2 to 5 depending on item type.
            row.root.setOnClickListener(ItemClickListener(item, this, 0))
            // Only image overlay rows show the slider; a recycled holder may have shown one.
            row.sliderOpacity.visibility = View.GONE

            // The arrow points down (0°) for an expanded folder and is turned to the side (-90°)
            // for a collapsed one.
            if (item is Folder) {
                row.imgExpand.visibility = View.VISIBLE
                row.imgExpand.rotation =
                  if (item.folder.expanded) 0f else -90f
                row.imgExpand.setOnClickListener(ItemClickListener(item, this, 1))
                row.btnOptions.visibility = View.GONE
            } else if (item is PointItem) {
                row.imgExpand.visibility = View.GONE
                row.btnOptions.visibility = View.VISIBLE
                row.btnOptions.setOnClickListener(ItemClickListener(this, item, 2))
            } else if (item is PathItem) {
                row.imgExpand.visibility = View.GONE
                row.btnOptions.visibility = View.VISIBLE
                row.btnOptions.setOnClickListener(ItemClickListener(item, this, 3))
            } else if (item is Area) {
                row.imgExpand.visibility = View.GONE
                row.btnOptions.visibility = View.VISIBLE
                row.btnOptions.setOnClickListener(ItemClickListener(item, this, 4))
            } else if (item is OverlayItem) {
                row.imgExpand.visibility = View.GONE
                row.btnAction.visibility = View.GONE
                row.sliderOpacity.visibility = View.VISIBLE
                // Overlay rows reset the slider to full opacity on every bind.
                // Earlier binds' listeners are dropped first, so the reset reaches none of them.
                row.sliderOpacity.clearOnChangeListeners()
                row.sliderOpacity.value = 1.0f
                row.sliderOpacity.addOnChangeListener(SliderChangeListener(this, item))
                row.btnOptions.visibility = View.VISIBLE
                row.btnOptions.setOnClickListener(ItemClickListener(this, item, 5))
            }
        }
    }

    /**
     * In marker mode with payloads, only the fields named by keys inside collection payloads are
     * rebound: "distance", "nearest" and "message". Unknown keys and payloads that are not
     * collections are ignored. With no payloads, the full bind runs.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any?>
    ) {
        if (mode == 0) {
            holder as ItemViewHolder
            if (payloads.isEmpty()) {
                onBindViewHolder(
                  holder,
                  position
                )
            } else {
                // The item is read once and shared by every key in every payload of this call.
                val p = getItem(position) as GroupMember
                for (payload in payloads) {
                    if (payload is Collection<*>) {
                        for (key in payload) {
                            when (key as? String) {
                                "distance" -> {
                                    val u = unit
                                    val m = if (u == "M") "${p.distance.toInt()}m" else if (u == "YD") "${(p.distance * 1.09361).toInt()}yd" else "${(p.distance * 3.28084).toInt()}ft"
                                    if (holder.distanceText.text != m) holder.distanceText.text = m
                                }
                                "nearest" -> {
                                    val near = if (p.nearestFeature.isNotEmpty()) "Near ${p.nearestFeature}" else ""
                                    if (holder.nearestText.text != near) holder.nearestText.text = near
                                }
                                "message" -> {
                                    val bat = if (p.isHardwareBeacon && p.batteryLevel != -1) " [BAT: ${p.batteryLevel}%]" else ""
                                    val ext = if (p.isHardwareBeacon && p.satelliteCount != -1) " [SATS: ${p.satelliteCount}]" else ""
                                    val status = if (p.status != "NONE") " - ${p.status}" else ""
                                    val txt = if (!p.emoji.isNullOrEmpty()) "${p.emoji} ${p.lastMessage}$status$bat$ext" else "${p.lastMessage}$status$bat$ext"

                                    if (holder.messageText.text != txt) holder.messageText.text = txt

                                    // Visibility check to handle empty states consistently
                                    val isEmpty = txt.isEmpty() && p.emoji.isNullOrEmpty()
                                    val messageVisibility = if (isEmpty) View.GONE else View.VISIBLE
                                    if (holder.messageText.visibility != messageVisibility) holder.messageText.visibility = messageVisibility
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // The base adapter ignores payloads and calls the two-argument bind, so overlay rows
            // are always fully rebound.
            super.onBindViewHolder(
              holder,
              position,
              payloads
            )
        }
    }

}
