/*
 * Awaits the install referrer, sets the flow to true once it arrives, measures the time elapsed
 * since startTimeMark and hands both the referrer and that time to the owner's handleReferrer.
 * Observers of the flow see true before handleReferrer runs.
 */
package pellevan.saykit.core

import kotlinx.coroutines.flow.MutableStateFlow

internal class FlagUpdateSuspend(
    private val owner: InstallTracker,
    private val flow: MutableStateFlow<Boolean>,
    private val startTimeMark: TimeMark,
) {
    suspend operator fun invoke() {
        val referrer = owner.core.installReferrerFetcher.fetchInstallReferrer()
        flow.value = true
        val diff = owner.core.timeDiffer.getDiff(startTimeMark)
        owner.handleReferrer(referrer, diff)
    }
}
