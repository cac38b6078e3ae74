package pellevan.saykit.core

/** Events of the support page (the page reports its own; nothing is sent from the app yet). */
class SupportAnalytics(val analytics: Analytics)

/** Reports a caught error as an `sk_exception` event and to the crash reporter. */
class ErrorTracker(private val analytics: Analytics, private val crashReporter: CrashReporter, private val logger: Logger) {
    fun track(tag: String, error: Throwable) {
        logger.logError(tag, error)
        analytics.track(name = "sk_exception", extra1 = tag, extra2 = error.message)
        crashReporter.report(error)
    }
}
