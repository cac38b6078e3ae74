/*
 * Suspends on AdManagerImpl.awaitReady for SayKit's ad manager and returns its result.
 */
package pellevan.saykit.core

import pellevan.saykit.SayKit

class AdManagerWaiter {
    suspend fun await(): Any {
        return (SayKit.adManager as AdManagerImpl).awaitReady()
    }
}
