package pellevan.saykit.core

import android.os.Bundle

/** SayKit's handle on Firebase Analytics (SayKit.kt's name for [FirebaseAnalyticsTracker]). */
typealias FirebaseAnalyticsWrapper = FirebaseAnalyticsTracker

interface AnalyticsEventTracker {
    fun logEvent(str: String, eventParams: EventParams?)
}

/** An event's parameters as Firebase takes them. */
class EventParams(private val values: Map<String, Any?>) {
    fun toBundle(): Bundle = Bundle().apply {
        values.forEach { (key, value) ->
            when (value) {
                is Long -> putLong(key, value)
                is Int -> putLong(key, value.toLong())
                is Double -> putDouble(key, value)
                is Float -> putDouble(key, value.toDouble())
                null -> Unit
                else -> putString(key, value.toString())
            }
        }
    }
}
