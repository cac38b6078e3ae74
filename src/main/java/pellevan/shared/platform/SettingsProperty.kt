package pellevan.shared.platform

import android.content.Context

/** Reads a `Settings.Secure` value by name; null when absent or blank. */
interface SettingsProperty {
    interface Dependencies {
        val context: Context
    }

    fun get(name: String): String?
}

/**
 * Internal factory; code outside this module cannot construct one through it.
 */
internal fun SettingsProperty(
    dependencies: SettingsProperty.Dependencies,
): SettingsProperty = SettingsPropertyImpl(dependencies)
