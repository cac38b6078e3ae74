package pellevan.saykit.core;

public final class ActivityCallback {

    public final ActivityRef callback;
    public long timestamp;
    public int retryCount;

    public ActivityCallback(ActivityRef activityRef) {
        this.callback = activityRef;
    }
}
