/*
 * Gathers the drawable resource ids for the layers of three compass styles, one object per style,
 * so drawing code can pick layers by name. Every value is a resource id, and only the Nitehearts
 * FIRE entry comes from the raw resources.
 */
package com.example.mapfest2.gis

import com.example.mapfest2.R

/** Bitmaps of the Laser Rex compass: bow background, rose, head. */
object LaserRexAssets {
    val BG = R.drawable.compass_rex_bg
    val ROSE = R.drawable.compass_rex_rose
    val HEAD = R.drawable.compass_rex_head
}

/** Bitmaps of the Space Gaia compass: head, disc, pointer. */
object GaiaAssets {
    val HEAD = R.drawable.compass_gaia_head
    val CD = R.drawable.compass_gaia_cd
    val POINTER = R.drawable.compass_gaia_pointer
}

/** Bitmaps of the Nitehearts compass: dial, pointer, heart; FIRE is a raw GIF. */
object NiteheartsAssets {
    val DIAL = R.drawable.compass_nite_dial
    val POINTER = R.drawable.compass_nite_pointer
    val HEART = R.drawable.compass_nite_heart
    val FIRE = R.raw.compass_nite_fire
}
