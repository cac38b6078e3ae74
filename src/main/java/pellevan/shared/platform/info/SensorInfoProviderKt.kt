@file:JvmName("SensorInfoProviderKt")

package pellevan.shared.platform.info

import kotlin.math.abs
import kotlin.math.acos

internal fun SensorInfoProvider(dependencies: SensorInfoProvider.Dependencies): SensorInfoProvider {
    return SensorInfoProviderImpl(dependencies)
}

// Decays the previous motion value and adds the absolute values of the x, y and z readings
fun decayMotion(previous: Float, values: FloatArray, motionDecay: Float): Float {
    // Missing axes count as zero. Example: previous 10, decay 0.9, values [1, -2, 0.5] gives 9 +
    // 3.5 = 12.5.
    val x = values.getOrElse(0) { 0f }
    val y = values.getOrElse(1) { 0f }
    val z = values.getOrElse(2) { 0f }
    return (previous * motionDecay) + abs(x) +
            abs(y) +
            abs(z)
}

// Angle in degrees between the device's z axis and the gravity vector
internal fun calculateTiltAngle(gravity: FloatArray?): Float? {
    // Null when the array is absent or shorter than three. Clamping keeps acos defined when z
    // exceeds 9.81; z 9.81 gives 0°, z 0 gives 90°.
    gravity?.getOrNull(2)?.let { gravityZ ->
        return Math.toDegrees(
            acos((gravityZ / 9.81f).coerceIn(-1f, 1f).toDouble())
        ).toFloat()
    }
    return null
}
