package pellevan.shared.platform.security

import android.content.Context
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

interface HookDetector : SecurityDetector {
    interface Dependencies {
        val context: Context
    }
}

internal fun HookDetector(dependencies: HookDetector.Dependencies): HookDetector = HookDetectorImpl(dependencies)

private val hookClasses = listOf("de.robv.android.xposed.XposedBridge", "com.saurik.substrate.MS")

internal class HookDetectorImpl(
    dependencies: HookDetector.Dependencies,
) : HookDetector, HookDetector.Dependencies by dependencies {
    // Xposed / Substrate classes loaded into the process, or Frida libraries mapped into it
    override suspend fun detect(): Boolean = withContext(Dispatchers.IO) {
        hookClasses.any { runCatching { Class.forName(it) }.isSuccess } ||
            runCatching { File("/proc/self/maps").useLines { lines -> lines.any { "frida" in it } } }.getOrDefault(false)
    }
}
