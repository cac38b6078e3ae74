/*
 * Suspend callback that ignores its Unit argument and finishes the host's activity, if attached.
 */
package pellevan.saykit.core

internal class FinishActivityAction(
    private val activityHost: DebugFragmentBase
) : suspend (Unit) -> Unit {
    override suspend fun invoke(unit: Unit) {
        activityHost.activity?.finish()
    }
}
