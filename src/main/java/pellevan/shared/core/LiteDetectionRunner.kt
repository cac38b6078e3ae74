package pellevan.shared.core

import pellevan.shared.platform.security.LiteSecurityDetector

class LiteDetectionRunner(
    private val securityChecker: LiteSecurityDetector,
) {
    /**
     * Runs the detector's lite check once.
     */
    suspend fun run() {
        // Suspends until the lite check ends; its exceptions reach the caller.
        securityChecker.detectLite()
    }
}
