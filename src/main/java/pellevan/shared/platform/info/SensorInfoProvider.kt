/*
 * Declares sensor capability flags, a motion StateFlow and a nullable tiltAngle StateFlow, plus
 * calls to enable and disable monitoring. Dependencies supply a Context, shared coroutine contexts
 * and a work scope.
 */
package pellevan.shared.platform.info

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import pellevan.shared.core.SharedCoroutineContexts

interface SensorInfoProvider {
    interface Dependencies {
        val context: Context
        val sharedCoroutineContexts: SharedCoroutineContexts
        val sharedCoroutineScopeWork: CoroutineScope
    }

    val hasAccelerometer: Boolean
    val hasGyroscope: Boolean
    val hasMagnetometer: Boolean
    val motion: StateFlow<Float>
    val tiltAngle: StateFlow<Float?>
    fun disableMonitoring()
    fun enableMonitoring()
}
