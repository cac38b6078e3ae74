package pellevan.shared.platform.info

import android.content.Context

interface RamInfoProvider {
    interface Dependencies {
        val context: Context
    }

    val info: RamInfo

    /** Starts listening for trim-memory levels. */
    fun init()

    data class RamInfo(
        val free: Long,
        val lowMemory: Boolean,
        val threshold: Long,
        val total: Long,
        val trimMemoryLevel: Int?,
    )
}

internal fun RamInfoProvider(dependencies: RamInfoProvider.Dependencies): RamInfoProvider =
    RamInfoCollector(dependencies).also { it.init() }
