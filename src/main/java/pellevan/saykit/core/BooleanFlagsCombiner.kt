/*
 * Yields true only when not paused, not blocked, ready and enabled.
 */
package pellevan.saykit.core

internal class BooleanFlagsCombiner {
    suspend operator fun invoke(
        isPaused: Boolean,
        isBlocked: Boolean,
        isReady: Boolean,
        isEnabled: Boolean,
    ): Boolean = (!isPaused) && (!isBlocked) && isReady && isEnabled
}
