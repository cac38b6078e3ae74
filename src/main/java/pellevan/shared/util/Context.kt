package pellevan.shared.util

import android.content.Context

/** Smallest screen width of 600dp or more. */
fun isTablet(context: Context): Boolean = context.resources.configuration.smallestScreenWidthDp >= 600

@JvmName("isTabletContext")
fun Context.isTablet(): Boolean = isTablet(this)
