/*
 * Decides whether the system may override this app's requested orientation. That happens only on
 * API 36 or later, for apps not in the game category, when isTablet() holds, and when a package
 * manager property does not opt out.
 */
package pellevan.shared.util

import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Build

fun Context.maySystemIgnoreRequestedOrientation(): Boolean =
    if (Build.VERSION.SDK_INT >= 36 /* Build.VERSION_CODES.BAKLAVA, API 36 */ &&
        applicationInfo.category != ApplicationInfo.CATEGORY_GAME &&
        isTablet()
    ) {
        // getProperty throws when the property is undeclared, and runCatching turns that into
        // false, so the function then returns true.
        val allowRestrictedOrientations = runCatching {
            packageManager.getProperty(
                "android.window.PROPERTY_COMPAT_ALLOW_RESTRICTED_RESIZABILITY",
                packageName
            ).boolean
        }.getOrDefault(false)
        !allowRestrictedOrientations
    } else {
        false
    }
