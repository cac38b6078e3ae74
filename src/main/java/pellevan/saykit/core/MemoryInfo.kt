package pellevan.saykit.core

import pellevan.shared.platform.info.RamInfoProvider

interface MemoryInfo {
    fun getFreeMemory(): Int

    interface Dependencies {
        val ramInfoProvider: RamInfoProvider
    }
}

/** Free memory in megabytes, from the device's RAM info. */
class MemoryInfoImpl(val dependencies: MemoryInfo.Dependencies) : MemoryInfo {
    override fun getFreeMemory(): Int = (dependencies.ramInfoProvider.info.free / 1048576L).toInt()
}
