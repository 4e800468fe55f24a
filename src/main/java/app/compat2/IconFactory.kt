package app.compat2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import app.kml.MapTheme
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory

/**
 * Draws a map icon for a point: a disc in its category's colour, ringed in the theme's colour, with
 * the name's first letter; sized by the screen density and [scale], turned by [rotation] degrees.
 */
class IconFactory(private val context: Context) {
    fun createIcon(name: String, category: String, theme: MapTheme, rotation: Float, scale: Float): BitmapDescriptor {
        val size = (36 * context.resources.displayMetrics.density * scale).toInt().coerceAtLeast(8)
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.rotate(rotation, size / 2f, size / 2f)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = when (theme) {
            MapTheme.EDC -> Color.MAGENTA
            MapTheme.LOST_LANDS -> Color.rgb(0x8B, 0x5A, 0x2B)
            MapTheme.WAKAAN -> Color.rgb(0x2E, 0xCC, 0x71)
            MapTheme.DEFAULT -> Color.WHITE
        }
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint)
        paint.color = categoryColor(category)
        canvas.drawCircle(size / 2f, size / 2f, size * 0.4f, paint)
        paint.color = Color.WHITE
        paint.textAlign = Paint.Align.CENTER
        paint.textSize = size * 0.45f
        val letter = name.trim().take(1).uppercase()
        canvas.drawText(letter, size / 2f, size / 2f - (paint.descent() + paint.ascent()) / 2, paint)
        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }

    private fun categoryColor(category: String): Int = when {
        category.contains("stage", true) -> Color.rgb(0xC0, 0x39, 0x2B)
        category.contains("food", true) || category.contains("drink", true) -> Color.rgb(0xE6, 0x7E, 0x22)
        category.contains("medical", true) || category.contains("first aid", true) -> Color.rgb(0x27, 0xAE, 0x60)
        category.contains("toilet", true) || category.contains("restroom", true) || category.contains("water", true) -> Color.rgb(0x29, 0x80, 0xB9)
        else -> Color.rgb(0x5D, 0x6D, 0x7E)
    }
}
