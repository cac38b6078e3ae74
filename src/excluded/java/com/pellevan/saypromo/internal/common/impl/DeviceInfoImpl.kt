/*
 * Reports device facts. Name, OS, API level and build id are fixed when the object is created,
 * while screen size and locale are read again on each access, so a rotation or a locale change
 * shows up.
 */
package com.pellevan.saypromo.internal.common.impl

import android.content.Context
import android.os.Build
import com.pellevan.saypromo.internal.common.DeviceInfo
import com.pellevan.saypromo.internal.util.getOrEmpty
import java.util.Locale

internal class DeviceInfoImpl(
    private val context: Context
) : DeviceInfo {
    override val name: String = "${Build.MANUFACTURER} ${Build.MODEL}"
    override val os: String = "android"
    override val apiLevel: Int = Build.VERSION.SDK_INT
    override val buildId: String = getOrEmpty(Build.ID)

    override val screen: DeviceInfo.Screen
        get() {
            val displayMetrics = context.resources.displayMetrics
            return object : DeviceInfo.Screen {
                override val width: Int = displayMetrics.widthPixels
                override val height: Int = displayMetrics.heightPixels
            }
        }

    /**
     * A locale with only a country, such as "_US", loses its leading underscore and becomes "US";
     * "en_US" stays as it is.
     */
    override val locale: String
        get() = Locale.getDefault().toString().removePrefix("_").removeSuffix("_")
}
