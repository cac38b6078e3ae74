package pellevan.shared.platform.info

import android.content.Context
import android.os.Build
import java.io.File

interface ProcessorInfoProvider {
    interface Dependencies {
        val context: Context
    }

    val info: ProcessorInfo

    /** [maxFrequencyKhz] of the fastest core, 0 when unreadable. */
    data class ProcessorInfo(
        val cores: Int,
        val architecture: String,
        val abis: String,
        val maxFrequencyKhz: Long,
    )
}

internal fun ProcessorInfoProvider(dependencies: ProcessorInfoProvider.Dependencies): ProcessorInfoProvider =
    ProcessorInfoProviderImpl(dependencies)

internal class ProcessorInfoProviderImpl(
    dependencies: ProcessorInfoProvider.Dependencies,
) : ProcessorInfoProvider, ProcessorInfoProvider.Dependencies by dependencies {
    override val info: ProcessorInfoProvider.ProcessorInfo
        get() {
            val cores = Runtime.getRuntime().availableProcessors()
            val maxFrequency = (0 until cores).maxOfOrNull { core ->
                runCatching {
                    File("/sys/devices/system/cpu/cpu$core/cpufreq/cpuinfo_max_freq").readText().trim().toLong()
                }.getOrDefault(0L)
            } ?: 0L
            return ProcessorInfoProvider.ProcessorInfo(
                cores = cores,
                architecture = System.getProperty("os.arch").orEmpty(),
                abis = Build.SUPPORTED_ABIS.joinToString(","),
                maxFrequencyKhz = maxFrequency,
            )
        }
}
