package pellevan.shared.platform.info

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import androidx.lifecycle.DefaultLifecycleObserver
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Sensor tracking that follows the app's process lifecycle: sensors are listened to while the app is started.
 * [infoState] is true while tracking, [errorState] holds the last registration failure.
 */
internal class InfoLifecycleHolder(
    private val context: Context,
) {
    @JvmField
    val tiltFlow = MutableStateFlow<Float?>(null)

    @JvmField
    val motionFlow = MutableStateFlow<Float?>(null)

    val infoState = MutableStateFlow<Boolean?>(null)
    val errorState = MutableStateFlow<Throwable?>(null)

    val lifecycleObserver: DefaultLifecycleObserver = LifecycleForwarder(this)

    private val listener = SensorForwarder(this)

    private val sensorManager: SensorManager?
        get() = context.getSystemService(Context.SENSOR_SERVICE) as? SensorManager

    fun startTracking() {
        try {
            val manager = sensorManager ?: return
            for (type in intArrayOf(Sensor.TYPE_GRAVITY, Sensor.TYPE_GYROSCOPE)) {
                manager.getDefaultSensor(type)?.let {
                    manager.registerListener(listener, it, SensorManager.SENSOR_DELAY_NORMAL)
                }
            }
            infoState.value = true
        } catch (e: Throwable) {
            errorState.value = e
        }
    }

    fun stopTracking() {
        sensorManager?.unregisterListener(listener)
        infoState.value = false
    }

    fun reset() {
        stopTracking()
        tiltFlow.value = null
        motionFlow.value = null
    }
}
