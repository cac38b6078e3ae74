/*
 * Supplies the device id: a value passed to set wins, otherwise the Android id through
 * getTrimOrNullIfBlank, otherwise the literal text "null". Reads and writes both lock on this
 * instance, so set and value can be called from different threads.
 */
package com.pellevan.saypromo.internal.manager.impl

import com.pellevan.saypromo.internal.manager.DeviceIdManager
import com.pellevan.saypromo.internal.platform.AndroidId
import com.pellevan.saypromo.internal.util.Provider
import com.pellevan.saypromo.internal.util.getTrimOrNullIfBlank
import com.pellevan.saypromo.internal.util.getValue

internal class DeviceIdManagerImpl(androidId: Provider<AndroidId>) : DeviceIdManager {
    private val androidId: AndroidId by androidId

    private var deviceId: String? = null

    override val value: String
        get() = sync {
            // The Android id is re-read on every access until set is called, and value never
            // returns null.
            deviceId ?: androidId.value.getTrimOrNullIfBlank() ?: "null"
        }

    override fun set(deviceId: String) {
        sync {
            this.deviceId = deviceId
        }
    }

    private fun <T> sync(block: () -> T): T = synchronized(lock = this, block = block)
}
