/*
 * Forwards settings and timer lookups unchanged to the container given at construction, so one
 * object can stand wherever either interface is expected.
 */
package pellevan.saykit.core;

public final class DelegatingProvider implements ModuleTagG, AppComponents2 {
    public final AppComponents2 delegate;

    public DelegatingProvider(DependencyContainer delegate) {
        this.delegate = delegate;
    }

    @Override
    public final ConsentStatus getSettings() {
        return this.delegate.getSettings();
    }

    @Override
    public final Timer getTimer() {
        return this.delegate.getTimer();
    }
}
