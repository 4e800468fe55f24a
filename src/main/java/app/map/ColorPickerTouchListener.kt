package app.map

import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import binding.DialogSettingsBinding
import kotlin.jvm.internal.Ref

class ColorPickerTouchListener(val hue: Ref.FloatRef, val binding: DialogSettingsBinding) : View.OnTouchListener {
    override fun onTouch(v: View, e: MotionEvent): Boolean {
        val isAction = e.action == MotionEvent.ACTION_DOWN || e.action == MotionEvent.ACTION_MOVE
        if (isAction) {
            val xClamped = e.x.coerceIn(0f, v.width.toFloat())
            // Clamped x maps linearly to hue 0–360; on a 300 px wide view, x = 75 gives 90.
            hue.element = (xClamped / v.width) * 360f
            binding.statusText.setTextColor(Color.HSVToColor(floatArrayOf(hue.element, 1f, 1f)))
            binding.statusText.text = "Marker Color Selected"
            if (e.action == MotionEvent.ACTION_DOWN) v.performClick()
        }
        // Consumes only down and move; other actions are passed on.
        return isAction
    }
}
