package pellevan.shared.platform.info

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import pellevan.shared.core.DispatcherContexts
import pellevan.shared.core.LifecycleRegisterTask
import pellevan.shared.core.LifecycleUnregisterTask

internal class SensorInfoProviderImpl(
    dependencies: SensorInfoProvider.Dependencies,
) : SensorInfoProvider, SensorInfoProvider.Dependencies by dependencies {
    private val holder = InfoLifecycleHolder(context)

    private fun hasSensor(type: Int): Boolean =
        (context.getSystemService(Context.SENSOR_SERVICE) as? SensorManager)?.getDefaultSensor(type) != null

    override val hasAccelerometer: Boolean get() = hasSensor(Sensor.TYPE_ACCELEROMETER)
    override val hasGyroscope: Boolean get() = hasSensor(Sensor.TYPE_GYROSCOPE)
    override val hasMagnetometer: Boolean get() = hasSensor(Sensor.TYPE_MAGNETIC_FIELD)

    override val motion: StateFlow<Float> =
        holder.motionFlow.map { it ?: 0f }.stateIn(sharedCoroutineScopeWork, SharingStarted.Eagerly, 0f)

    override val tiltAngle: StateFlow<Float?> get() = holder.tiltFlow

    // The process lifecycle is observed from the main thread
    override fun enableMonitoring() {
        sharedCoroutineScopeWork.launch((sharedCoroutineContexts as DispatcherContexts).mainDispatcher.value) {
            LifecycleRegisterTask(holder).run()
        }
    }

    override fun disableMonitoring() {
        sharedCoroutineScopeWork.launch((sharedCoroutineContexts as DispatcherContexts).mainDispatcher.value) {
            LifecycleUnregisterTask(holder).run()
        }
    }
}
