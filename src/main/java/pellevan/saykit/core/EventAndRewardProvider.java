/*
 * Declares getters for an Analytics event sink and a RewardTracker.
 */
package pellevan.saykit.core;

public interface EventAndRewardProvider {
    Analytics getEventSink();

    RewardTracker getRewardTracker();
}
