/*
 * Converts each Preferences snapshot into the performance_tracking_enabled flag and forwards it,
 * sending false when the key is unset.
 */
package pellevan.saykit.core

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey

internal class PerformanceTrackingMapper(private val downstream: kotlinx.coroutines.flow.FlowCollector<Boolean>) : kotlinx.coroutines.flow.FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        downstream.emit(value[booleanPreferencesKey("performance_tracking_enabled")] ?: false)
    }

}
