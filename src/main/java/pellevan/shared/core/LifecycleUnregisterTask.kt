/*
 * Detaches the holder's observer from the process lifecycle, then resets the holder and clears its
 * info and error states to null.
 */
package pellevan.shared.core

import androidx.lifecycle.ProcessLifecycleOwner
import pellevan.shared.platform.info.InfoLifecycleHolder

internal class LifecycleUnregisterTask(private val holder: InfoLifecycleHolder) {
    fun run() {
        ProcessLifecycleOwner.get().lifecycle.removeObserver(holder.lifecycleObserver)
        holder.reset()
        holder.infoState.value = null
        holder.errorState.value = null
    }
}
