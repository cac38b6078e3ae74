package pellevan.saykit.core

import android.app.Activity

/** What a gesture runs: [callback] with the activity ([owner]) it was made on. */
class TapAction(@JvmField val owner: Activity, @JvmField val callback: (Activity) -> Unit)
