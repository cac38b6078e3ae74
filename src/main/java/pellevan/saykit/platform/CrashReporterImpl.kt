package pellevan.saykit.platform

import pellevan.saykit.core.CrashReporter

/** Sends non-fatal errors to Crashlytics. */
class CrashReporterImpl(private val crashlytics: Lazy<CrashlyticsWrapper>) : CrashReporter {
    override fun report(th: Throwable) {
        crashlytics.value.recordException(th)
    }

    fun reportException(th: Throwable) = report(th)
}
