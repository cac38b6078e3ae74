/*
 * Defines an interface for installation, unique and bundle identifiers, with a same-named factory
 * function that builds SystemInfoImpl from its dependencies.
 */
package pellevan.shared.platform

import pellevan.shared.util.emptyString

interface SystemInfo {
    fun generateInstallationId(): String
    fun generateUniversalUniqueId(): String
    fun getBundleId(): String

    interface Dependencies {
        val context: PlatformContext
    }
}

var platformName = emptyString()
var platformVersion = emptyString()

fun SystemInfo(dependencies: SystemInfo.Dependencies): SystemInfo =
    SystemInfoImpl(dependencies)
