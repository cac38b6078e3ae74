package pellevan.shared.platform.security

/** One device-integrity check; true when the device shows the trait checked for. */
interface SecurityScanner {
    suspend fun detect(): Boolean
}

/** A full integrity check, run once and then remembered. */
interface SecurityDetector : SecurityScanner

/** A cheap check that reads no files or packages beyond build properties. */
interface LiteSecurityDetector {
    fun detectLite(): Boolean
}
