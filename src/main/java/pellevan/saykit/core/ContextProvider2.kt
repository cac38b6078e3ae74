package pellevan.saykit.core

import android.content.Context

interface ContextProvider2 {
    fun activityTracker(): ActivityTracker

    val context: Context
}
