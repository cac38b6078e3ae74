package pellevan.shared.platform

import android.content.Context
import java.util.UUID

/** The platform's context object: on Android, the application [Context]. */
typealias PlatformContext = Context

internal class SystemInfoImpl(
    private val dependencies: SystemInfo.Dependencies,
) : SystemInfo {
    override fun generateInstallationId(): String = UUID.randomUUID().toString()

    override fun generateUniversalUniqueId(): String = UUID.randomUUID().toString()

    override fun getBundleId(): String = dependencies.context.packageName
}
