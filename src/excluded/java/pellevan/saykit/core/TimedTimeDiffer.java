/*
 * Forwards time-differ requests to the app component and keeps the duration it read at
 * construction as a start mark.
 */
package pellevan.saykit.core;

import pellevan.shared.common.TimeDiffer;

public final class TimedTimeDiffer implements RetryPolicy2, TimeDifferProvider {
    public final TimeDifferProvider delegate;

    public final long startTime;

    public TimedTimeDiffer(AppComponent2 appComponent) {
        this.delegate = appComponent;
        // The start value is read once, here, so it reflects the moment this object was built, not
        // the moment it is first used.
        this.startTime = appComponent.source.getCurrentDuration().getValue_UwyO8pc();
    }

    @Override
    public TimeDiffer getTimeDiffer() {
        return this.delegate.getTimeDiffer();
    }
}
