package pellevan.shared.common

import android.content.Context

interface AppInfo {
    interface Dependencies {
        val context: Context
    }

    interface Version {
        val name: String
        val code: Int
    }

    val packageName: String
    val version: Version
}

fun AppInfo(dependencies: AppInfo.Dependencies): AppInfo = AppInfoImpl(dependencies)
