package app.json

import app.assistant.DemoMarkerGenerator
import app.assistant.SimulatedMember
import app.geo.GeoDistance
import app.kml.GroupMember
import com.google.android.gms.maps.model.LatLng
import kotlin.random.Random

/**
 * One tick of the demo squad (kind 1): each simulated member walks a step towards a place of the
 * festival (or a spot near the start when the map has none), and the squad goes to the
 * generator's callback with a line of news. It comes back every 3 s while the generator is active.
 */
class RefreshTask(private val generator: DemoMarkerGenerator, val kind: Int) : Runnable {
    private var tick = 0

    override fun run() {
        if (!generator.active) return
        tick++
        @Suppress("UNCHECKED_CAST")
        val places = generator.sourceNames as List<Pair<String, LatLng>>
        @Suppress("UNCHECKED_CAST")
        val squad = generator.markers as List<SimulatedMember>
        var news: String? = null
        var alert = false
        for (m in squad) {
            val target = m.target ?: pickTarget(m, places).also { m.target = it }
            val left = GeoDistance.distanceBetween(m.location, target)
            if (left <= STEP_METRES) {
                m.location = target
                m.target = null
                if (m.status.startsWith(HEADING)) {
                    m.status = "At " + m.status.removePrefix(HEADING)
                    if (news == null) { news = "${m.emoji} ${m.name}: ${m.status}"; alert = true }
                }
            } else {
                m.location = GeoDistance.offset(m.location, STEP_METRES, GeoDistance.bearingBetween(m.location, target).toFloat())
            }
            m.breadcrumbs.add(m.location)
            if (m.breadcrumbs.size > 20) m.breadcrumbs.removeAt(0)
        }
        if (tick % 20 == 0 && squad.isNotEmpty()) {
            news = "${squad[0].emoji} ${squad[0].name}: RALLY POINT! Squad, meet up here"
            alert = true
        }
        val member = squad.getOrNull(tick % squad.size.coerceAtLeast(1))
        val members = squad.map {
            GroupMember(id = it.id, name = it.name, location = it.location, markerHue = it.hue, emoji = it.emoji,
                breadcrumbs = it.breadcrumbs.toList(), status = it.status)
        }
        generator.callback.invoke(members, news ?: member?.let { "${it.emoji} ${it.name}: ${it.status}" } ?: "", alert)
        generator.handler.postDelayed(this, 3000L)
    }

    private fun pickTarget(m: SimulatedMember, places: List<Pair<String, LatLng>>): LatLng {
        val place = places.randomOrNull()
        if (place != null) {
            m.status = HEADING + place.first
            return place.second
        }
        m.status = "Wandering"
        return LatLng(generator.center.latitude + (Random.nextDouble() - 0.5) * 0.005,
            generator.center.longitude + (Random.nextDouble() - 0.5) * 0.005)
    }

    private companion object {
        const val STEP_METRES = 15.0
        const val HEADING = "Heading to "
    }
}
