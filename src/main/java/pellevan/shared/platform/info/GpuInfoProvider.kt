package pellevan.shared.platform.info

import android.app.Activity

interface GpuInfoProvider {
    /** GL_RENDERER / GL_VENDOR, read once a window was captured; empty before. */
    val info: GpuInfo

    fun captureWindowParameters(activity: Activity)

    data class GpuInfo(
        val name: String,
        val vendor: String,
    )
}

internal fun GpuInfoProvider(): GpuInfoProvider = GpuInfoCollector()
