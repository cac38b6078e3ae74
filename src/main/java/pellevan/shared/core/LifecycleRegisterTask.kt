/*
 * Attaches the holder's lifecycle observer to the process lifecycle, so it receives app-wide
 * lifecycle events.
 */
package pellevan.shared.core

import androidx.lifecycle.ProcessLifecycleOwner
import pellevan.shared.platform.info.InfoLifecycleHolder

internal class LifecycleRegisterTask(private val holder: InfoLifecycleHolder) {
    fun run() {
        ProcessLifecycleOwner.get().lifecycle.addObserver(holder.lifecycleObserver)
    }
}
