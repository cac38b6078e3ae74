package pellevan.shared.platform.security

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

interface RootDetector : SecurityDetector, LiteSecurityDetector {
    interface Dependencies {
        val context: Context
    }
}

internal fun RootDetector(dependencies: RootDetector.Dependencies): RootDetector = RootDetectorImpl(dependencies)

private val suPaths = listOf(
    "/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su", "/system/app/Superuser.apk",
    "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su", "/system/sd/xbin/su",
)

private val rootPackages = listOf(
    "com.topjohnwu.magisk", "eu.chainfire.supersu", "com.koushikdutta.superuser", "com.noshufou.android.su",
)

internal class RootDetectorImpl(
    dependencies: RootDetector.Dependencies,
) : RootDetector, RootDetector.Dependencies by dependencies {
    private var result: Boolean? = null

    override fun detectLite(): Boolean = Build.TAGS?.contains("test-keys") == true

    override suspend fun detect(): Boolean = result ?: withContext(Dispatchers.IO) {
        detectLite() || suPaths.any { File(it).exists() } || rootPackages.any { isInstalled(it) }
    }.also { result = it }

    private fun isInstalled(packageName: String): Boolean = try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}
