package pellevan.saypromo.platform

import android.os.StatFs

internal interface AvailableStorageMemory {
    fun get(path: String): Long
}

internal fun AvailableStorageMemory(): AvailableStorageMemory = object : AvailableStorageMemory {
    override fun get(path: String): Long = StatFs(path).availableBytes
}
