/*
 * Draws a heading-aware compass in one of several styles, chosen by compassStyle. Most inputs are
 * public properties whose setters call invalidate(). scaleFactor and navigating also recompute the
 * layout rects and rescale bitmaps, and compassStyle rescales bitmaps. onSizeChanged lays out the
 * rects, seeds a random field of meshing cogs and rescales the bitmaps for the current style, and
 * onDraw then draws them into those rects. The formula min(cx, cy) * 0.95 / 3 * scaleFactor is
 * repeated in layoutRects, rebuildBitmaps and onDraw, so every copy must change together. Animated
 * styles request the next frame from inside onDraw, and touches go to a pinch detector and a
 * centre-tap callback.
 */
package com.example.mapfest2.gis

import app.kml.CompassFriend
import app.kml.CompassScaleListener
import app.kml.CompassStyle
import app.kml.Cog

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Movie
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View

import androidx.core.graphics.withRotation
import androidx.core.graphics.withSave

import com.google.android.gms.maps.model.LatLng

import app.geo.GeoDistance

import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Passes defStyleAttr 0 to View, so no theme default style is applied.
 */
class CompassView(context: Context, attrs: AttributeSet?) : View(context, attrs, 0) {

    // ── State ──────────────────────────────────────────────────────────────────
    var userHeading: Float = 0f
        set(value) { if (field != value) { field = value; invalidate() } }
    /**
     * Unlike userHeading, each location setter invalidates even when the new value equals the old
     * one.
     */
    var userLocation: LatLng? = null
        set(value) { field = value; invalidate() }
    /**
     * Wins over rallypointLocation wherever a target is chosen, since the code always uses
     * targetFriendLocation ?: rallypointLocation.
     */
    var targetFriendLocation: LatLng? = null
        set(value) { field = value; invalidate() }
    /**
     * Used as the target only while targetFriendLocation is null.
     */
    var rallypointLocation: LatLng? = null
        set(value) { field = value; invalidate() }
    /**
     * Plain property with no setter, so assigning it does not redraw. drawOverlay shows it only
     * while navigating.
     */
    var distanceText: String? = null
    /**
     * Called from onTouchEvent when a finger lifts near the centre and the touch was never a
     * pinch.
     */
    var onHeadTapped: (() -> Unit)? = null
    /**
     * Clamped to 0.5..3, so 4 is stored as 3. The rects and bitmaps are rebuilt because each
     * bitmap is scaled to exactly its rect's size.
     */
    var scaleFactor: Float = 1f
        set(value) { field = value.coerceIn(0.5f, 3f); layoutRects(width, height); rebuildBitmaps(); invalidate() }
    /**
     * Receives every touch event first in onTouchEvent, so isInProgress is current when the tap
     * logic reads it.
     */
    private val scaleDetector = ScaleGestureDetector(context, CompassScaleListener(this))
    /** Whether the touch going on has been a pinch; the detector has ended it by the last finger's lift. */
    private var pinched = false
    /**
     * Filled by onSizeChanged and drawn only by the SPACE_GAIA branch.
     */
    private val cogs = ArrayList<Cog>()
    /**
     * Each friend becomes a coloured dot around the rim in drawOverlay, but only while
     * userLocation is known.
     */
    var friends: List<CompassFriend> = emptyList()
        set(value) { field = value; invalidate() }
    /**
     * Gates the target arrows, distance text, laser and cog spin. A change also re-runs layout and
     * bitmap scaling.
     */
    var navigating = false
        set(value) { if (field != value) { field = value; layoutRects(width, height); rebuildBitmaps(); invalidate() } }


    /**
     * drawCog replaces its shader with a new radial gradient on each call, so the colour set here
     * is overridden for cog fills.
     */
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#2C3539")
        style = Paint.Style.FILL
    }
    /**
     * Outlines each cog and its small centre ring in drawCog.
     */
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#121212")
        style = Paint.Style.STROKE
        strokeWidth = 3f
    }
    /**
     * Bitmap filtering smooths the scaled bitmaps when they are drawn into the layout rects.
     */
    private val bitmapPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { isFilterBitmap = true }

    /**
     * Colours for the fallback dial: gold case, dark brown ticks and labels, and ivory face.
     */
    private val goldColor = Color.parseColor("#C5A059")
    private val cremeColor = Color.parseColor("#E0D7B8")
    private val darkBrownColor = Color.parseColor("#3E2723")
    private val slateColor = Color.parseColor("#546E7A") // Base Slate Grey
    private val ivoryColor = Color.parseColor("#F5F5DC")

    /**
     * Fill of the CLASSIC ring, which has a radius of 3 * radius.
     */
    private val outerFillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#AA2C003E") // Semi-transparent dark magenta
        style = Paint.Style.FILL
    }

    /**
     * Outline of the CLASSIC ring.
     */
    private val cyanStrokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#00FFFF")
        style = Paint.Style.STROKE
        strokeWidth = 4f
    }

    /**
     * Face of the fallback dial, drawn 5 px inside its radius.
     */
    private val ivoryFillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ivoryColor
        style = Paint.Style.FILL
    }
    /**
     * Always copied with Paint(darkLabelPaint) before its text size is changed, so its own size
     * stays 36.
     */
    private val darkLabelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = darkBrownColor
        textSize = 36f
        textAlign = Paint.Align.CENTER
        typeface = Typeface.create(Typeface.SERIF, Typeface.BOLD)
    }
    /**
     * Copied the same way in drawOverlay before resizing.
     */
    private val whiteLabelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textSize = 40f
        textAlign = Paint.Align.CENTER
        typeface = Typeface.DEFAULT_BOLD
    }
    /**
     * Its colour is reset to each friend's colour right before that friend's dot is drawn.
     */
    private val friendDotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }
    /**
     * Shared by the dial needle and the CLASSIC arrow.
     */
    private val redFillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.RED
        style = Paint.Style.FILL
    }
    /**
     * Shader and alpha are rewritten every LASER_REX frame, once per eye.
     */
    private val eyeGlowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }
    /**
     * The shadow layer gives the beam its glow. onDraw overwrites strokeWidth every frame, so 8 is
     * only the starting value.
     */
    private val laserPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.RED
        strokeWidth = 8f
        style = Paint.Style.STROKE
        setShadowLayer(25f, 0f, 0f, Color.RED)
    }
    /**
     * Colour and alpha are set per particle before each sparkle is drawn.
     */
    private val sparklePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }

    /**
     * Only bitmaps are rebuilt here, not rects, because layoutRects does not depend on the style.
     * rebuildBitmaps keeps scaled copies for the current style alone.
     */
    var compassStyle: CompassStyle = CompassStyle.CLASSIC
        set(value) { if (field != value) { field = value; rebuildBitmaps(); invalidate() } }

    // ── Draw a Cog ──────────────────────────────────────────────
    private fun drawCog(canvas: Canvas, cx: Float, cy: Float, radius: Float, teeth: Int, rotation: Float) {
        // The gradient is centred on this cog. A radial gradient looks the same at any rotation,
        // so it is built before the rotation.
        backgroundPaint.shader = RadialGradient(
            cx, cy, radius,
            intArrayOf(Color.parseColor("#536267"), Color.parseColor("#2C3539")), null, Shader.TileMode.CLAMP)
        // Teeth are built at angle 0 and the whole path is then turned by rotation degrees about
        // the cog centre.
        canvas.withRotation(rotation, cx, cy) {
            val path = Path()
            val innerRadius = radius * 0.8f
            // Each tooth spans 2π/teeth radians. It rises from innerRadius at its start to the rim
            // at +0.1 rad, stays on the rim until 0.1 rad before mid-span, then drops back. For 10
            // teeth (0.628 rad each), the flat top covers 0.1 to 0.214 rad.
            for (i in 0 until teeth) {
                // 1. Define the 4 corner points
                val startAngle = (i * 2f * Math.PI / teeth).toDouble()
                val endAngle = ((i + 1) * 2f * Math.PI / teeth).toDouble()
                val midAngle = ((startAngle + endAngle) / 2f).toDouble()

                // innerRadius is 0.8 of the radius, so teeth stand 20% of the radius tall.
                val p1x = (cx + innerRadius * Math.cos(startAngle)).toFloat()
                val p1y = (cy + innerRadius * Math.sin(startAngle)).toFloat()

                val p2x = (cx + radius * Math.cos(startAngle + 0.1)).toFloat() // Outer tooth, slight angle forward
                val p2y = (cy + radius * Math.sin(startAngle + 0.1)).toFloat()

                val p3x = (cx + radius * Math.cos(midAngle - 0.1)).toFloat()   // Outer tooth, slight angle backward
                val p3y = (cy + radius * Math.sin(midAngle - 0.1)).toFloat()

                val p4x = (cx + innerRadius * Math.cos(midAngle)).toFloat()
                val p4y = (cy + innerRadius * Math.sin(midAngle)).toFloat()

                // Only the first point uses moveTo, so all teeth form one continuous outline. The
                // chord from one tooth's p4 to the next tooth's p1 forms the gap between teeth.
                if (i == 0) path.moveTo(p1x, p1y) else path.lineTo(p1x, p1y)
                path.lineTo(p2x, p2y)
                path.lineTo(p3x, p3y)
                path.lineTo(p4x, p4y)
            }
            // close() joins the last tooth's p4 back to the first p1.
            path.close()
            // This circle runs opposite to the outline's increasing angles, so under the default
            // winding fill it cuts a hole in the middle.
            path.addCircle(cx, cy, innerRadius * 0.3f, Path.Direction.CCW)
            // The same path is filled and then stroked, so the hole gets an outline too.
            drawPath(path, backgroundPaint)
            drawPath(path, borderPaint)
            // Hub ring at 0.15 of innerRadius, drawn inside the 0.3 hole.
            drawCircle(cx, cy, innerRadius * 0.15f, borderPaint)
        }
    }

    /**
     * Draws eight triangles that share a base at the centre. drawDial already rotates the canvas
     * by -userHeading, so the long ones mark geographic N/E/S/W.
     */
    private fun drawTicks(canvas: Canvas, cx: Float, cy: Float, radius: Float) {
        // A new paint is made on each call.
        val tickPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = darkBrownColor; style = Paint.Style.FILL }
        // This local shadows the property: it is half the view width in dp divided by 90. A 1080
        // px width at density 3 gives 540/270 = 2, and the pinch scale is not involved.
        val scaleFactor = cx / (90f * resources.displayMetrics.density)

        // Loop 8 times for every 45 degrees (N, NE, E, SE, S, SW, W, NW)
        for (i in 0 until 8) {
            val angle = i * 45f
            canvas.withRotation(angle, cx, cy) {
                val tickPath = Path()
                // Longer length for Cardinal ticks (N/E/S/W), shorter for intermediate ones
                val length = if (i % 2 == 0) radius - (25f * scaleFactor) else radius * 0.65f
                // Tip at distance length above the centre, with a base 30 * factor wide passing
                // through the centre.
                tickPath.moveTo(cx, cy - length)
                tickPath.lineTo(cx - (15f * scaleFactor), cy)
                tickPath.lineTo(cx + (15f * scaleFactor), cy)
                tickPath.close()
                drawPath(tickPath, tickPaint)
            }
        }
    }

    /**
     * Places N, E, S and W at radius - offset around the centre. Callers pre-rotate the canvas by
     * -userHeading so the letters track true north.
     */
    private fun drawCardinalLabels(canvas: Canvas, cx: Float, cy: Float, radius: Float, offset: Float) {
        // The same width/(180 * density) ratio used in drawTicks and drawOverlay. It equals 2 for
        // a 1080 px view at density 3.
        val baseScaleFactor = (cx * 2) / (180f * resources.displayMetrics.density)
        // White bold labels for Classic mode, brown serif labels for the dials
        val labelPaint = if (compassStyle == CompassStyle.CLASSIC) {
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = Color.WHITE
                textSize = 30f * baseScaleFactor
                textAlign = Paint.Align.CENTER
                typeface = Typeface.DEFAULT_BOLD
            }
        } else Paint(darkLabelPaint)

        // Dial styles copy the brown serif paint and enlarge it to 36 * factor. CLASSIC uses 30 *
        // factor in white.
        if (compassStyle != CompassStyle.CLASSIC) {
            labelPaint.textSize = 36f * baseScaleFactor
        }
        // Angles are clockwise from the top, matching drawLabel's -90° shift.
        drawLabel(canvas, "N", cx, cy, radius - offset, 0f, labelPaint)
        drawLabel(canvas, "E", cx, cy, radius - offset, 90f, labelPaint)
        drawLabel(canvas, "S", cx, cy, radius - offset, 180f, labelPaint)
        drawLabel(canvas, "W", cx, cy, radius - offset, 270f, labelPaint)
    }

    /**
     * Fallback look for any style without its own branch in onDraw, which calls it with 2.8 *
     * radius. It draws the case, rotated face marks, optional needle and overlay.
     */
    private fun drawDial(canvas: Canvas, cx: Float, cy: Float, radius: Float) {
        // 1. Draw Outer Case
        val p = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = goldColor; style = Paint.Style.FILL }
        val strokeP = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#8B6B23"); style = Paint.Style.STROKE; strokeWidth = 5f }
        // The gold case extends 12 px beyond the radius and is filled, then outlined.
        canvas.drawCircle(cx, cy, radius + 12f, p)
        canvas.drawCircle(cx, cy, radius + 12f, strokeP)

        // 2. Draw the Cream Dial Surface
        canvas.drawCircle(cx, cy, radius - 5f, ivoryFillPaint) // Background fill only

        // 3. Rotate Ticks and Labels based on Heading
        canvas.withRotation(-userHeading, cx, cy) {
            // Ticks and labels are drawn inside the -userHeading rotation so they stay fixed to
            // north.
            drawTicks(this, cx, cy, radius)
            // Labels sit 60 scaled units inside the border
            drawCardinalLabels(this, cx, cy, radius, 60f * (cx / (90f * resources.displayMetrics.density)))
        }

        // 4. Needle pointing at the target, only while navigating
        if (navigating) {
            // Same target choice as elsewhere: friend first, rally point second.
            val target = targetFriendLocation ?: rallypointLocation
            val current = userLocation
            if (target != null && current != null) {
                // Rotation is the bearing minus the heading. A target at 90° while facing 30°
                // turns the needle 60° clockwise.
                val needleBearing = GeoDistance.bearingBetween(current, target).toFloat() - userHeading

                canvas.withRotation(needleBearing, cx, cy) {
                    val needlePath = Path()
                    // The tip sits at the top of the dial. The base lies 85 px lower, 64 px wide,
                    // and curves up through the quad control point.
                    needlePath.moveTo(cx, cy - radius)
                    needlePath.lineTo(cx - 32f, cy - radius + 85f)
                    needlePath.quadTo(cx, cy - radius + 70f, cx + 32f, cy - radius + 85f) // Rounded bottom
                    needlePath.close()
                    drawPath(needlePath, redFillPaint)
                }
            }
        }
        
        // Drawn last so the distance text and friend dots sit above everything else.
        drawOverlay(canvas, cx, cy, radius)
    }

    /**
     * Shared by every style: the distance text while navigating, plus one dot per friend just
     * outside the given radius.
     */
    private fun drawOverlay(canvas: Canvas, cx: Float, cy: Float, radius: Float) {
        val bfactor = (cx * 2) / (180f * resources.displayMetrics.density)
        if (navigating) {
            distanceText?.let { text ->
                val tPaint = when (compassStyle) {
                    // Light text for the dark styles and dark serif text for the rest, placed 0.4
                    // of the radius below the centre.
                    CompassStyle.CLASSIC, CompassStyle.LASER_REX, CompassStyle.SPACE_GAIA -> Paint(whiteLabelPaint).apply { textSize = 40f * bfactor }
                    else -> Paint(darkLabelPaint).apply { textSize = 44f * bfactor }
                }
                canvas.drawText(text, cx, cy + radius * 0.4f, tPaint)
            }
        }
        // Friend dots need the user's own position to compute bearings, so none are drawn without
        // it.
        userLocation?.let { cur ->
            friends.forEach { f ->
                val b = GeoDistance.bearingBetween(cur, f.location).toFloat()
                // The -90 moves angle 0 from the canvas's +x axis to the top. Bearing 0 with
                // heading 0 gives -90°, a dot straight above the centre.
                val a = Math.toRadians((b - userHeading - 90).toDouble())
                friendDotPaint.color = f.color
                // Dots sit 24 * factor outside the radius and have a radius of 13 * factor.
                canvas.drawCircle(cx + (radius + 24f * bfactor) * cos(a).toFloat(), cy + (radius + 24f * bfactor) * sin(a).toFloat(), 13f * bfactor, friendDotPaint)
            }
        }
    }

    /**
     * Converts a compass angle (0 at top, clockwise) to x/y on a circle. The y shift moves the
     * text baseline down so the letter sits roughly centred on that point.
     */
    private fun drawLabel(canvas: Canvas, text: String, cx: Float, cy: Float, radius: Float, angle: Float, paint: Paint) {
        val angleRad = Math.toRadians(angle.toDouble() - 90)
        val x = cx + radius * cos(angleRad).toFloat()
        val y = cy + radius * sin(angleRad).toFloat()
        canvas.drawText(text, x, y + (12f * (cx / (90f * resources.displayMetrics.density))), paint)
    }

    // ── Asset Logic ──
    private val rexBgLazy = lazy { BitmapFactory.decodeResource(resources, LaserRexAssets.BG) }
    /**
     * Each source image is decoded once on first access and kept for the view's lifetime. Only the
     * scaled copies below are drawn.
     */
    private val rexRoseLazy = lazy { BitmapFactory.decodeResource(resources, LaserRexAssets.ROSE) }
    private val rexHeadLazy = lazy { BitmapFactory.decodeResource(resources, LaserRexAssets.HEAD) }
    private val gaiaHeadLazy = lazy { BitmapFactory.decodeResource(resources, GaiaAssets.HEAD) }
    private val gaiaCdLazy = lazy { BitmapFactory.decodeResource(resources, GaiaAssets.CD) }
    private val gaiaPointerLazy = lazy { BitmapFactory.decodeResource(resources, GaiaAssets.POINTER) }
    private val niteDialLazy = lazy { BitmapFactory.decodeResource(resources, NiteheartsAssets.DIAL) }
    private val nitePointerLazy = lazy { BitmapFactory.decodeResource(resources, NiteheartsAssets.POINTER) }
    private val niteHeartLazy = lazy { BitmapFactory.decodeResource(resources, NiteheartsAssets.HEART) }

    /**
     * Typed nullable because BitmapFactory.decodeResource returns null when an image cannot be
     * decoded. Callers skip a missing bitmap through ?.let.
     */
    private val rexBg: Bitmap?
        get() = rexBgLazy.value
    private val rexRose: Bitmap?
        get() = rexRoseLazy.value
    private val rexHead: Bitmap?
        get() = rexHeadLazy.value
    private val gaiaHead: Bitmap?
        get() = gaiaHeadLazy.value
    private val gaiaCd: Bitmap?
        get() = gaiaCdLazy.value
    private val gaiaPointer: Bitmap?
        get() = gaiaPointerLazy.value
    private val niteDial: Bitmap?
        get() = niteDialLazy.value
    private val nitePointer: Bitmap?
        get() = nitePointerLazy.value
    private val niteHeart: Bitmap?
        get() = niteHeartLazy.value

    /**
     * Scaled copies sized to the layout rects. After rebuildBitmaps only the current style's
     * copies are non-null.
     */
    private var rexBgBitmap: Bitmap? = null
    private var rexRoseBitmap: Bitmap? = null
    private var rexHeadBitmap: Bitmap? = null

    private var gaiaHeadBitmap: Bitmap? = null
    private var gaiaCdBitmap: Bitmap? = null
    private var gaiaPointerBitmap: Bitmap? = null
    private var niteDialBitmap: Bitmap? = null
    private var nitePointerBitmap: Bitmap? = null
    private var heartBitmap: Bitmap? = null

    private val fireMovieLazy = lazy {
        context.resources.openRawResource(NiteheartsAssets.FIRE).use { inputStream ->
            Movie.decodeStream(inputStream)
        }
    }
    private val fireMovie: Movie?
        get() = fireMovieLazy.value

    /**
     * Rects written by layoutRects and read by onDraw as bitmap destinations. pointerRect serves
     * both the SPACE_GAIA pointer and the CD.
     */
    private val backgroundRect = RectF(); private val roseRect = RectF(); private val headRect = RectF()
    private val pointerRect = RectF(); private val hubRect = RectF(); private val boundsRect = RectF()
    private val centerRect = RectF(); private val dialRect = RectF(); private val heartRect = RectF()

    private val spareFillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }

    /**
     * Sizes every destination rect as a multiple of radius. For a 1080x1920 view at scaleFactor 1,
     * radius is 171 px.
     */
    private fun layoutRects(w: Int, h: Int) {
        val f = w.toFloat(); val cx = f / 2f; val cy = h.toFloat() / 2f
        // Bounds rect spans 2 * radius (diameter).
        val radius = minOf(cx, cy) * 0.95f / 3f * scaleFactor
        
        // Basic Bounds
        boundsRect.set(cx - radius, cy - radius, cx + radius, cy + radius)
        
        // ── Dial, Bow, Rose and Heart ─────────────────────────────────
        val bowSize = radius * 3f
        // Half-size is 3 * radius, so this rect is 1026 px wide in the example. The CLASSIC ring
        // and the laser beam use the same 3 * radius reach.
        backgroundRect.set(cx - bowSize, cy - bowSize, cx + bowSize, cy + bowSize)
        
        // Despite its name, this rect receives the LASER_REX head bitmap. Its half-size is 1.35 *
        // radius, 231 px in the example.
        val roseSize = radius * 0.45f * 3f
        roseRect.set(cx - roseSize, cy - roseSize, cx + roseSize, cy + roseSize)
        
        // Width 4 * radius, the NITEHARTS dial.
        val dialDiam = radius * 2f * 2f
        dialRect.set(cx - dialDiam / 2f, cy - dialDiam / 2f, cx + dialDiam / 2f, cy + dialDiam / 2f)
        
        // Width 2.2 * radius, the NITEHARTS heart.
        val heartSize = radius * 1.1f * 2f
        heartRect.set(cx - heartSize / 2f, cy - heartSize / 2f, cx + heartSize / 2f, cy + heartSize / 2f)

        // Head is moved slightly up.
        val headOffset = 10f * (f / (180f * resources.displayMetrics.density))
        // Width 2.55 * radius, centred headOffset above the view centre. headOffset equals
        // SPACE_GAIA's gear offset in onDraw, because width/(180 * density) equals cx/(90 *
        // density).
        val headSize = radius * 1.275f * 2f
        val headY = cy - headOffset
        headRect.set(cx - headSize / 2f, headY - headSize / 2f, cx + headSize / 2f, headY + headSize / 2f)

        // Pointers and Hubs are sized relative to 'radius'
        val pointerSize = radius * 2.9f * 2f
        // The arrow shares the head's center
        val pointerY = headY

        // Width 5.8 * radius, centred on headY so the rotating pointer and CD pivot at their own
        // centre in onDraw.
        pointerRect.set(cx - pointerSize / 2f, pointerY - pointerSize / 2f, cx + pointerSize / 2f, pointerY + pointerSize / 2f)
        
        val hubSize = radius * 0.5f * 2f
        hubRect.set(cx - hubSize / 2f, cy - hubSize / 2f, cx + hubSize / 2f, cy + hubSize / 2f)
        
        val cSize = radius * 0.45f * 2f
        centerRect.set(cx - cSize / 2f, cy - cSize / 2f, cx + cSize / 2f, cy + cSize / 2f)
    }

    /**
     * Rescales the current style's source images to the pixel sizes of their rects. It must run
     * after any change to size, scaleFactor or style.
     */
    private fun rebuildBitmaps() {
        // Before the first layout the size is 0, so nothing is built until onSizeChanged calls
        // this again.
        val w = width.toFloat(); val h = height.toFloat(); if (w <= 0 || h <= 0) return
        val cx = w / 2f; val cy = h / 2f; 
        val radius = minOf(cx, cy) * 0.95f / 3f * scaleFactor
        val diameter = (radius * 2f).toInt()
        if (diameter <= 0) return

        // Clear old bitmaps
        rexBgBitmap?.recycle(); rexBgBitmap = null
        // Every previous copy is recycled and cleared, so switching styles leaves only the new
        // style's set.
        rexRoseBitmap?.recycle(); rexRoseBitmap = null
        rexHeadBitmap?.recycle(); rexHeadBitmap = null
        gaiaHeadBitmap?.recycle(); gaiaHeadBitmap = null
        gaiaCdBitmap?.recycle(); gaiaCdBitmap = null
        gaiaPointerBitmap?.recycle(); gaiaPointerBitmap = null
        niteDialBitmap?.recycle(); niteDialBitmap = null
        nitePointerBitmap?.recycle(); nitePointerBitmap = null
        heartBitmap?.recycle(); heartBitmap = null

        // bgS = 3 * diameter = 6 * radius, matching backgroundRect's width. The rose bitmap is
        // drawn into that same rect.
        if (compassStyle == CompassStyle.LASER_REX) {
            // Background and rose share the full bow size
            val bgS = (diameter * 3f).toInt()
            rexBg?.let { rexBgBitmap = Bitmap.createScaledBitmap(it, bgS, bgS, true) }
            rexRose?.let { rexRoseBitmap = Bitmap.createScaledBitmap(it, bgS, bgS, true) }
            // 2.7 * radius, matching roseRect, which receives the head.
            val s = (radius * 0.45f * 2f * 3f).toInt()
            if (s > 0) rexHead?.let { rexHeadBitmap = Bitmap.createScaledBitmap(it, s, s, true) }
        } else if (compassStyle == CompassStyle.SPACE_GAIA) {
            // headS = 2.55 * radius, matching headRect. staticS = 5.8 * radius, matching
            // pointerRect.
            val headS = (diameter * 1.275f).toInt()
            // Arrow and CD share one size
            val staticS = (diameter * 2.9f).toInt()
            gaiaHead?.let { gaiaHeadBitmap = Bitmap.createScaledBitmap(it, headS, headS, true) }
            gaiaCd?.let { gaiaCdBitmap = Bitmap.createScaledBitmap(it, staticS, staticS, true) }
            gaiaPointer?.let { gaiaPointerBitmap = Bitmap.createScaledBitmap(it, staticS, staticS, true) }
        } else if (compassStyle == CompassStyle.NITEHARTS) {
            // 4 * radius, matching dialRect.
            val dialS = (diameter * 2f).toInt()
            val heartS = (radius * 1.1f * 2f).toInt()
            niteDial?.let { niteDialBitmap = Bitmap.createScaledBitmap(it, dialS, dialS, true) }
            nitePointer?.let { origPointer ->
                val pw = origPointer.width.toFloat()
                val ph = origPointer.height.toFloat()
                val targetH = (dialS * 0.5f).toInt()
                val targetW = (targetH * (pw / ph)).toInt()
                nitePointerBitmap = Bitmap.createScaledBitmap(origPointer, targetW, targetH, true)
            }
            // 2.2 * radius, matching heartRect.
            if (heartS > 0) niteHeart?.let { heartBitmap = Bitmap.createScaledBitmap(it, heartS, heartS, true) }
        }
    }

    /**
     * Rebuilds everything that depends on size: the rects, a new random cog field, and the scaled
     * bitmaps.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        layoutRects(w, h)
        val f = w.toFloat(); val h2 = h.toFloat(); val cx = f / 2f; val cy = h2 / 2f
        // The cog field uses 0.85 of half the smaller side, independent of scaleFactor. It is the
        // same radius as the tap zone in onTouchEvent.
        val radius = minOf(cx, cy) * 0.85f
        cogs.clear(); val centralRadius = radius * 0.25f
        // The seed cog sits 0.2 * radius left of and below the centre, with radius 0.25 * radius,
        // 10 teeth, ratio 1, clockwise set and base rotation 0.
        cogs.add(Cog(cx - radius*0.2f, cy + radius*0.2f, centralRadius, 10, 1.0f, true, 0f))
        var attempts = 0
        // Stops at 55 cogs or 250 tries, whichever comes first, so the field can hold fewer than
        // 55.
        while (cogs.size < 55 && attempts < 250) {
            // Each candidate meshes with a randomly picked existing cog at a random angle around
            // it.
            attempts++; val parent = cogs.random(); val angle = Math.random() * 360f
            // The radius is 10% to 25% of the field radius, with one tooth per 8 px clamped to
            // 6..12. A 60 px cog gets 7 teeth and a 30 px cog gets 6.
            val pRadius = radius * (0.10f + (Math.random().toFloat() * 0.15f)); val pTeeth = (pRadius / 8f).toInt().coerceIn(6, 12)
            // The centres are 4 px closer than touching, so teeth interlock.
            val dist = parent.radius + pRadius - 4f; val scx = parent.x + dist * cos(Math.toRadians(angle)).toFloat()
            val scy = parent.y + dist * sin(Math.toRadians(angle)).toFloat(); val distToCenter = sqrt((scx - cx).let {it*it} + (scy - cy).let {it*it})
            // Candidates farther than 3.5 radii from the view centre are dropped.
            if (distToCenter > radius * 3.5f) continue
            var fits = true; if (cogs.isNotEmpty()) {
                // Rejects overlap with any cog closer than 0.85 of their summed radii. The parent
                // passes when their summed radii exceed about 26.7 px, since the gap is sum - 4.
                if (cogs.any { other -> sqrt((other.x - scx).let { a -> a * a } + (other.y - scy).let { b -> b * b }) < (other.radius + pRadius) * 0.85f }) fits = false
            }
            // Ratio is -(parent radius / child radius) * parent ratio. A 50 px child of a 100 px
            // ratio-1 parent gets -2: it turns twice as fast the other way.
            if (fits) cogs.add(Cog(scx, scy, pRadius, pTeeth, -(parent.radius / pRadius) * parent.ratio, !parent.clockwise, (Math.random() * 360).toFloat()))
        }
        rebuildBitmaps()
    }

    /**
     * Draws according to compassStyle, using the rects and bitmaps prepared for the current size
     * and scale.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas); val cx = width / 2f; val cy = height / 2f
        // This radius must match the one in layoutRects and rebuildBitmaps, because each bitmap is
        // scaled to the exact size of the rect it is drawn into. For a 1080x1920 view it is 540 *
        // 0.95 / 3 = 171 px.
        // It grows and shrinks with scaleFactor (pinch and the settings slider).
        val radius = minOf(cx, cy) * 0.95f / 3f * scaleFactor
        when (compassStyle) {
            CompassStyle.CLASSIC -> {
                // The ring is 3 * radius, the same reach as backgroundRect.
                val ringRadius = radius * 3f
                canvas.drawCircle(cx, cy, ringRadius, outerFillPaint)
                canvas.drawCircle(cx, cy, ringRadius, cyanStrokePaint)
                // Labels rotate by -userHeading so N points to true north, sitting 35 * factor
                // inside the ring.
                canvas.withRotation(-userHeading, cx, cy) {
                    drawCardinalLabels(this, cx, cy, ringRadius, 35f * ((cx * 2) / (180f * resources.displayMetrics.density)))
                }
                if (navigating) {
                    val target = targetFriendLocation ?: rallypointLocation
                    val current = userLocation
                    if (target != null && current != null) {
                        // Same bearing minus heading rotation as the dial needle.
                        val arrowBearing = GeoDistance.bearingBetween(current, target).toFloat() - userHeading
                        canvas.withRotation(arrowBearing, cx, cy) {
                            val arrowPath = Path()
                            // The arrow's tip touches the ring; it is 45 px tall and 40 px wide.
                            val tipY = cy - ringRadius
                            arrowPath.moveTo(cx, tipY)
                            arrowPath.lineTo(cx - 20f, tipY + 45f)
                            arrowPath.lineTo(cx + 20f, tipY + 45f)
                            arrowPath.close()
                            drawPath(arrowPath, redFillPaint)
                        }
                    }
                }
                // Passing the ring radius puts friend dots just outside the ring.
                drawOverlay(canvas, cx, cy, ringRadius)
            }
            CompassStyle.NITEHARTS -> {
                // ── HEARTLE MODE ─────────────────────────────────────────────────
                val now = System.currentTimeMillis()
                // Without a target or location, the pulse stays at 1x and the pointer bearing is
                // 0, so the pointer shows north.
                val target = targetFriendLocation ?: rallypointLocation
                val current = userLocation
                
                // 1. Dynamic Pulse based on distance
                val speedMult = if (navigating && target != null && current != null) {
                    val dist = GeoDistance.distanceBetween(current, target)
                    // Map distance (15m to 500m) to a multiplier (4x to 1x)
                    val maxD = 500.0; val minD = 15.0
                    // Distance is clamped to 15..500 m and mapped linearly to 1x..4x. 257.5 m
                    // gives factor 0.5 and 2.5x speed.
                    val clampedD = dist.coerceIn(minD, maxD)
                    val factor = (maxD - clampedD) / (maxD - minD) // 1.0 at 15m, 0.0 at 500m
                    1.0 + (factor * 3.0) // 1x to 4x speed
                } else 1.0
                
                // Intense Red Glow pulse (Base 300ms)
                val pulse = (sin(now.toDouble() * speedMult / 300.0) * 0.5 + 0.5).toFloat()
                // The glow's alpha follows pulse from 0 to 180. One cycle lasts 2π * 300 / speed
                // ms, about 1885 ms at 1x and 471 ms at 4x.
                val maxGlowRadius = radius * 2.5f
                val glowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    shader = RadialGradient(
                        cx, cy, maxGlowRadius,
                        intArrayOf(Color.argb((180 * pulse).toInt(), 255, 0, 0), Color.TRANSPARENT),
                        floatArrayOf(0.0f, 1.0f), Shader.TileMode.CLAMP
                    )
                }
                canvas.drawCircle(cx, cy, maxGlowRadius, glowPaint)
                // Requests the next frame every time, so this style animates for as long as it is
                // drawn.
                postInvalidateOnAnimation()

                // Pointer bearing: Where the target IS relative to North
                val bearing = if (target != null && current != null) {
                    GeoDistance.bearingBetween(current, target).toFloat()
                } else 0f

                // ── Draw Dial (Rotates Inversely to Heading to stay North) ────────
                canvas.withRotation(-userHeading, cx, cy) {
                    // Drawn inside the -userHeading rotation so the dial stays fixed to north.
                    niteDialBitmap?.let { canvas.drawBitmap(it, null, dialRect, bitmapPaint) }
                }
                
                // ── Draw Arrow (Rotates Relative to Heading) ──────────────────────
                val totalPointerAngle = bearing - userHeading
                // Bearing minus heading points the arrow at the target relative to where the user
                // faces.
                canvas.withRotation(totalPointerAngle, cx, cy) {
                    nitePointerBitmap?.let { ptr ->
                        val hw = ptr.width / 2f; val hh = ptr.height.toFloat()
                        // The rect runs from the centre up by the bitmap's own height. The
                        // pointer's base therefore sits on the centre and it pivots there.
                        canvas.drawBitmap(ptr, null, RectF(cx - hw, cy - hh, cx + hw, cy), bitmapPaint)
                    }
                }

                // Heart in the center
                heartBitmap?.let { canvas.drawBitmap(it, null, heartRect, bitmapPaint) }
                drawOverlay(canvas, cx, cy, radius)
            }
            CompassStyle.LASER_REX -> {
                // REX bow background (rect spans bowSize)
                val now = System.currentTimeMillis()
                val target = targetFriendLocation ?: rallypointLocation
                val current = userLocation
                // Without a target or location the bearing is 0, so the rose turns exactly like
                // the background.
                val bearing = if (target != null && current != null) GeoDistance.bearingBetween(current, target).toFloat() else 0f
                
                // 1. Background Bow: Rotate Inversely to our movement to stay "North"
                canvas.withRotation(-userHeading, cx, cy) { 
                    // The background counter-rotates by the heading to stay north-aligned.
                    rexBgBitmap?.let { drawBitmap(it, null, backgroundRect, bitmapPaint) }
                }

                // 2. Rotating Rose: Points to the target
                val rotation = bearing - userHeading
                canvas.withRotation(rotation, cx, cy) { 
                    // Drawn into the same rect as the background, but turned toward the target.
                    rexRoseBitmap?.let { drawBitmap(it, null, backgroundRect, bitmapPaint) } 
                }
                
                // 3. Static Head
                rexHeadBitmap?.let { canvas.drawBitmap(it, null, roseRect, bitmapPaint) }

                // 4. Pulsing Red Eyes
                val rSize = roseRect.width()
                // Eyes are fixed to the unrotated head: 35% down roseRect and 15% of its width
                // either side of centre.
                val eyeX = cx
                val eyeY = roseRect.top + (roseRect.height() * 0.35f)
                val eyeSpacing = rSize * 0.15f
                val lEyeX = eyeX - eyeSpacing; val rEyeX = eyeX + eyeSpacing
                
                // Pulse swings between 0.4 and 1.0 with a period of about 3142 ms, and sets the
                // eyes' alpha.
                val pulse = (sin(now.toDouble() / 500.0) * 0.3 + 0.7).toFloat()
                val eyeSize = rSize * 0.05f
                eyeGlowPaint.apply {
                    shader = RadialGradient(lEyeX, eyeY, eyeSize * 2, intArrayOf(Color.RED, Color.TRANSPARENT), null, Shader.TileMode.CLAMP)
                    alpha = (pulse * 255).toInt()
                }
                canvas.drawCircle(lEyeX, eyeY, eyeSize * 2, eyeGlowPaint)
                // The same paint gets a new shader centred on the right eye. The alpha set for the
                // left eye carries over.
                eyeGlowPaint.shader = RadialGradient(rEyeX, eyeY, eyeSize * 2, intArrayOf(Color.RED, Color.TRANSPARENT), null, Shader.TileMode.CLAMP)
                canvas.drawCircle(rEyeX, eyeY, eyeSize * 2, eyeGlowPaint)

                // 5. Pulse Line / Laser Beam
                if (navigating && target != null) {
                    // The -90 makes bearing 0 point up, as in drawOverlay.
                    val beamBearing = (bearing - userHeading - 90)
                    val angle = Math.toRadians(beamBearing.toDouble())
                    
                    // The beam ends at 3 * radius, the edge of the background rect, and both eyes
                    // aim at that one end point.
                    val length = radius * 3f
                    val endX = cx + length * cos(angle).toFloat()
                    val endY = cy + length * sin(angle).toFloat()

                    val pulseSpeed = now / 50.0
                    val jiggle = (sin(pulseSpeed) * 2f).toFloat()
                    
                    // Width jiggles between 6 and 10 px on a sine of time / 50 ms.
                    laserPaint.strokeWidth = 8f + jiggle
                    
                    // Draw from both eyes
                    canvas.drawLine(lEyeX, eyeY, endX, endY, laserPaint)
                    canvas.drawLine(rEyeX, eyeY, endX, endY, laserPaint)

                    // 6. Sparkles Zoom (Random particles traveling and fading)
                    repeat(6) { i ->
                        val progress = ((now + i * 150) % 600 / 600f)
                        // Each of the six sparkles loops every 600 ms, offset by 150 ms, moving
                        // from 95% to 100% of the beam length while fading. Progress 0.5 puts it
                        // at 97.5%.
                        val dist = length * 0.95f + (progress * length * 0.05f)
                        // small random angular offsets
                        val sx = cx + dist * cos(angle + (Math.random() - 0.5) * 0.1).toFloat()
                        val sy = cy + dist * sin(angle + (Math.random() - 0.5) * 0.1).toFloat()
                        
                        sparklePaint.color = if (Math.random() > 0.5) Color.RED else Color.WHITE
                        sparklePaint.alpha = ((1f - progress) * 255).toInt()
                        canvas.drawCircle(sx, sy, 5f, sparklePaint)
                    }
                }
                // Requests a new frame unconditionally, so eyes and laser keep animating.
                postInvalidateOnAnimation()
                drawOverlay(canvas, cx, cy, radius)
            }
            CompassStyle.SPACE_GAIA -> {
                // Matches headY in layoutRects, so the clip circle and pointer pivot share the
                // head's centre.
                val gearOffsetY = cy - (10f * (cx / (90f * resources.displayMetrics.density)))
                // withSave restores the canvas afterwards, so the clip applies only to the cogs.
                canvas.withSave {
                    val starClip = Path()
                    starClip.addCircle(cx, gearOffsetY, radius * 2.6f, Path.Direction.CW)
                    clipPath(starClip)
                    // Cycles from 0° to 360° every 10 s while navigating, and stays 0 otherwise.
                    val starRotation = if (navigating) (System.currentTimeMillis() % 10000) / 1000f * 360f else 0f
                    // Each cog's angle is ratio * (3 * star + heading) + base. Neighbours carry
                    // opposite-signed ratios, so they turn opposite ways; ratio -2 turns 216°/s
                    // against the seed.
                    cogs.forEach { p -> drawCog(this, p.x, p.y, p.radius, p.teeth, p.ratio * starRotation * 3f + (userHeading * p.ratio + p.baseRotation)) }
                }
                // Keeps redrawing whenever cogs exist, navigating or not.
                if (cogs.isNotEmpty()) postInvalidateOnAnimation()
                val target = targetFriendLocation ?: rallypointLocation
                val current = userLocation
                // Outside navigation the pointer stays at 0 and only the CD follows the heading.
                val rotation = if (navigating && target != null && current != null) 
                    GeoDistance.bearingBetween(current, target).toFloat() - userHeading else 0f
                // Pointer and CD share pointerRect and pivot at its centre, and the head is drawn
                // on top without rotation.
                canvas.withRotation(rotation, cx, gearOffsetY) { gaiaPointerBitmap?.let { drawBitmap(it, null, pointerRect, bitmapPaint) } }
                canvas.withRotation(-userHeading, cx, gearOffsetY) { gaiaCdBitmap?.let { drawBitmap(it, null, pointerRect, bitmapPaint) } }
                gaiaHeadBitmap?.let { canvas.drawBitmap(it, null, headRect, bitmapPaint) }
                drawOverlay(canvas, cx, cy, radius)
            }
            else -> {
                // Styles without their own branch get the fallback dial at 2.8 * radius.
                drawDial(canvas, cx, cy, radius * 2.8f)
            }
        }
    }

    // ── Events ──
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Fed first so isInProgress reflects the current event.
        scaleDetector.onTouchEvent(event)
        // Each new touch starts as a possible tap. Once a scale gesture has been seen, the whole
        // touch counts as a pinch.
        if (event.action == MotionEvent.ACTION_DOWN) pinched = false
        if (scaleDetector.isInProgress) pinched = true
        // A lift fires the tap only if the touch never became a pinch.
        if (event.action == MotionEvent.ACTION_UP && !pinched) {
            // The hit zone is a circle of 0.85 of half the smaller side, 459 px for a 1080 px wide
            // view.
            val dx = event.x - width / 2f
            val dy = event.y - height / 2f
            val distance = sqrt(dx * dx + dy * dy)
            // Check if tap is within the central compass area
            if (distance < (minOf(width, height) / 2f) * 0.85f) {
                onHeadTapped?.invoke()
            }
        }
        // Returning true for every event keeps the rest of the gesture coming to this view.
        return true
    }
}
