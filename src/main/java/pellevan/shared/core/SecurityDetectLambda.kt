/*
 * Wraps a SecurityScanner so a suspend invoke runs its detect call.
 */
package pellevan.shared.core

import pellevan.shared.platform.security.SecurityScanner

internal class SecurityDetectLambda(
    private val scanner: SecurityScanner,
) {
    suspend operator fun invoke() {
        scanner.detect()
    }
}
