/*
 * Pairs an activity reference with mutable tap-tracking fields: a timestamp, retry and tap counts,
 * the last tap time and a tap action.
 */
package pellevan.saykit.core;

public final class ActivityCallback {

    public final ActivityRef callback;
    public long timestamp;
    public int retryCount;
    public int count;
    public long lastTapTime;
    public TapAction action;

    public ActivityCallback(ActivityRef activityRef) {
        this.callback = activityRef;
    }
}
