/*
 * Turns orientation sensor events into a smoothed compass heading in degrees, delivered through
 * headingCallback. Each event yields a rotation matrix, either straight from a rotation-vector
 * reading or from the latest cached accelerometer and magnetometer pair. The matrix is remapped
 * for the current screen rotation, and its azimuth is low-pass filtered as a sine and cosine pair.
 * The result is then corrected by the magnetic declination at location and by headingOffset, and
 * wrapped into 0 to 360. Filter state carries over from one event to the next.
 */
package app.assistant

import android.content.Context
import android.hardware.GeomagneticField
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.location.Location
import android.os.Build
import android.view.Surface
import android.view.WindowManager
import com.example.mapfest2.MainActivity
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

class CompassListener(
    private val activity: MainActivity,
    private val headingCallback: (Float) -> Unit
) : SensorEventListener {

    private val sensorManager =
        activity.getSystemService(Context.SENSOR_SERVICE) as SensorManager

    /**
     * getDefaultSensor returns null on devices lacking that sensor type, so any of these three may
     * be null.
     */
    private val rotationVectorSensor =
        sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)

    private val accelerometer =
        sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)

    private val magnetometer =
        sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)

    /**
     * Readings are cloned because the framework may reuse an event's values array. Both must be
     * non-null before the fallback path can build a matrix.
     */
    private var gravityValues: FloatArray? = null
    private var magneticValues: FloatArray? = null

    /**
     * The filter averages the sine and cosine of the azimuth instead of the angle itself, so
     * readings of 359 and 1 degrees average to about 0 rather than 180.
     */
    private var smoothedSin = 0f
    private var smoothedCos = 0f
    /**
     * Each new reading gets 25% weight and the running value keeps 75%.
     */
    private val smoothingFactor = 0.25f
    /**
     * Seeds the filter with the first azimuth; otherwise atan2(0, 0) would start the heading at
     * north and drift from there.
     */
    private var firstReading = true

    /**
     * When set, its local declination turns magnetic north into true north. headingOffset, in
     * degrees, is added after that.
     */
    var location: Location? = null
    var headingOffset: Float = 0f

    override fun onSensorChanged(event: SensorEvent) {
        var success = false
        val rotationMatrix = FloatArray(9)

        if (event.sensor.type == Sensor.TYPE_ROTATION_VECTOR) {
            SensorManager.getRotationMatrixFromVector(
                rotationMatrix,
                event.values
            )
            success = true
        } else {
            if (event.sensor.type == Sensor.TYPE_ACCELEROMETER)
                gravityValues = event.values.clone()

            if (event.sensor.type == Sensor.TYPE_MAGNETIC_FIELD)
                magneticValues = event.values.clone()

            if (gravityValues != null && magneticValues != null) {
                // getRotationMatrix returns false when the readings give no usable matrix, for
                // example in free fall, and the event is then dropped.
                success = SensorManager.getRotationMatrix(
                    rotationMatrix,
                    null,
                    gravityValues,
                    magneticValues
                )
            }
        }

        // No heading is sent until both fallback readings exist, or when the matrix could not be
        // built.
        if (!success) return

        // Adjust for screen rotation
        val adjustedMatrix = FloatArray(9)

        val wm =
            activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // On R and later the activity's display may be null, which falls back to 0, the natural
        // orientation.
        val rotation =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                activity.display?.rotation ?: 0
            } else {
                @Suppress("DEPRECATION")
                wm.defaultDisplay.rotation
            }

        // Remaps the device axes so that azimuth follows the screen's current up direction. The
        // else branch covers ROTATION_0 and copies the axes unchanged.
        when (rotation) {
            Surface.ROTATION_90 ->
                SensorManager.remapCoordinateSystem(
                    rotationMatrix,
                    SensorManager.AXIS_Y,
                    SensorManager.AXIS_MINUS_X,
                    adjustedMatrix
                )

            Surface.ROTATION_180 ->
                SensorManager.remapCoordinateSystem(
                    rotationMatrix,
                    SensorManager.AXIS_MINUS_X,
                    SensorManager.AXIS_MINUS_Y,
                    adjustedMatrix
                )

            Surface.ROTATION_270 ->
                SensorManager.remapCoordinateSystem(
                    rotationMatrix,
                    SensorManager.AXIS_MINUS_Y,
                    SensorManager.AXIS_X,
                    adjustedMatrix
                )

            else ->
                SensorManager.remapCoordinateSystem(
                    rotationMatrix,
                    SensorManager.AXIS_X,
                    SensorManager.AXIS_Y,
                    adjustedMatrix
                )
        }

        // getOrientation fills azimuth, pitch and roll in radians, with azimuth in -π to π and 0
        // meaning north.
        val orientation = FloatArray(3)

        SensorManager.getOrientation(adjustedMatrix, orientation)

        // Azimuth (0 = North)
        val azimuth = orientation[0]

        // Circular Low-pass filter
        if (firstReading) {
            smoothedSin = sin(azimuth)
            smoothedCos = cos(azimuth)
            firstReading = false
        } else {
            // Example: with a previous smoothedSin of 0 and a new sine of 1, the result is 0.25 ×
            // 1 + 0.75 × 0 = 0.25.
            smoothedSin =
                smoothingFactor * sin(azimuth) +
                        (1 - smoothingFactor) * smoothedSin

            smoothedCos =
                smoothingFactor * cos(azimuth) +
                        (1 - smoothingFactor) * smoothedCos
        }

        // atan2 ignores the length of the pair, so the pair shrinking during a turn does not scale
        // the heading. Its output lies in -180 to 180 degrees.
        var heading =
            Math.toDegrees(atan2(smoothedSin, smoothedCos).toDouble()).toFloat()

        // Magnetic declination correction
        location?.let { loc ->
            val geomagneticField = GeomagneticField(
                loc.latitude.toFloat(),
                loc.longitude.toFloat(),
                loc.altitude.toFloat(),
                System.currentTimeMillis()
            )

            // Declination is positive east of true north; for example, 100° with a declination of
            // 10° gives 110°.
            heading += geomagneticField.declination
        }

        // Apply heading offset
        heading += headingOffset

        // Normalize 0–360
        heading = (heading + 360f) % 360f

        // The wrap above yields 0 to 360 when the sum lies between -360 and 720. For example, -30
        // becomes 330 and 370 becomes 10.
        headingCallback(heading)
    }

    /**
     * Accuracy changes are ignored, so low-accuracy readings still feed the filter.
     */
    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
}
