package pellevan.saypromo.common

import android.content.Context
import android.os.Build
import java.util.Locale

internal interface DeviceInfo {
    val name: String
    val os: String
    val osVersion: String
    val apiLevel: Int
    val locale: String
    val screenWidth: Int
    val screenHeight: Int

    interface Dependencies {
        val context: Context
    }
}

internal fun DeviceInfo(dependencies: DeviceInfo.Dependencies): DeviceInfo = object : DeviceInfo {
    override val name: String = "${Build.MANUFACTURER} ${Build.MODEL}"
    override val os: String = "android"
    override val osVersion: String = Build.VERSION.RELEASE
    override val apiLevel: Int = Build.VERSION.SDK_INT
    override val locale: String get() = Locale.getDefault().toLanguageTag()
    override val screenWidth: Int get() = dependencies.context.resources.displayMetrics.widthPixels
    override val screenHeight: Int get() = dependencies.context.resources.displayMetrics.heightPixels
}
