package pellevan.shared.manager

import android.content.Context

interface PermissionManager {
    interface Dependencies {
        val context: Context
    }

    fun hasPermission(permission: String): Boolean
}

fun PermissionManager(dependencies: PermissionManager.Dependencies): PermissionManager =
    PermissionManagerImpl(dependencies)
