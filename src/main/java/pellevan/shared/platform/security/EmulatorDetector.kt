package pellevan.shared.platform.security

import android.content.Context
import android.os.Build

interface EmulatorDetector : SecurityDetector, LiteSecurityDetector {
    interface Dependencies {
        val context: Context
    }
}

internal fun EmulatorDetector(dependencies: EmulatorDetector.Dependencies): EmulatorDetector =
    EmulatorDetectorImpl(dependencies)

internal class EmulatorDetectorImpl(
    dependencies: EmulatorDetector.Dependencies,
) : EmulatorDetector, EmulatorDetector.Dependencies by dependencies {
    // Build properties that emulator images carry
    override fun detectLite(): Boolean =
        Build.FINGERPRINT.startsWith("generic") ||
            Build.FINGERPRINT.contains("emulator") ||
            Build.MODEL.contains("Emulator") ||
            Build.MODEL.contains("Android SDK built for") ||
            Build.MODEL.startsWith("sdk_gphone") ||
            Build.HARDWARE in listOf("goldfish", "ranchu", "vbox86") ||
            Build.PRODUCT.startsWith("sdk") ||
            (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))

    override suspend fun detect(): Boolean = detectLite()
}
