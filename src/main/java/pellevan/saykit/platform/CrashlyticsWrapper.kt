package pellevan.saykit.platform

import com.google.firebase.crashlytics.FirebaseCrashlytics

/** SayKit's handle on Firebase Crashlytics. */
class CrashlyticsWrapper {
    val firebaseCrashlytics: FirebaseCrashlytics by lazy { FirebaseCrashlytics.getInstance() }

    fun recordException(throwable: Throwable) {
        firebaseCrashlytics.recordException(throwable)
    }
}
