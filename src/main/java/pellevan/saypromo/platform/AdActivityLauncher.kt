package pellevan.saypromo.platform

import android.app.Activity
import pellevan.saypromo.screen.createAdActivityIntent

internal interface AdActivityLauncher {
    fun show()
}

internal fun AdActivityLauncher(activity: Activity): AdActivityLauncher = object : AdActivityLauncher {
    override fun show() {
        activity.startActivity(activity.createAdActivityIntent())
    }
}
