/*
 * Runs one download retry attempt, ignoring every failure except cancellation.
 */
package pellevan.saypromo.base

import java.util.concurrent.CancellationException

private class RetryCoroutine(
    private val owner: DownloadRetrier,
    private val delayMillis: Long,
    private val timeoutMillis: Long,
) {
    suspend fun run() {
        try {
            owner.attempt(delayMillis, timeoutMillis)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            // Failures other than cancellation are ignored
        }
    }
}
