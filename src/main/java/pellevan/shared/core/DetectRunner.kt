package pellevan.shared.core

import pellevan.shared.platform.security.SecurityDetector

class DetectRunner(
    private val detector: SecurityDetector,
) {
    /**
     * Runs the detector's full check once.
     */
    suspend fun run() {
        // Suspends until detection ends; detector exceptions reach the caller.
        detector.detect()
    }
}
