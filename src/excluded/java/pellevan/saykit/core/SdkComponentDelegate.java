/*
 * Forwards the SDK's session factories, factory APIs and session trackers to the app component. It
 * also adds two lookups that pick the primary or secondary set by ad format. All state lives in
 * the component, and this class only holds the reference.
 */
package pellevan.saykit.core;

import kotlin.NoWhenBranchMatchedException;

public final class SdkComponentDelegate implements SdkHandle, SdkComponentDependencies {
    public final SdkComponentDependencies delegate;

    public SdkComponentDelegate(AppComponent component) {
        super();
        this.delegate = component;
    }

    @Override
    public final EventsFactory getEventsFactory() {
        return this.delegate.getEventsFactory();
    }

    @Override
    public final SessionFactory getSecondarySessionFactory() {
        return this.delegate.getSecondarySessionFactory();
    }

    @Override
    public final SessionFactory getPrimarySessionFactory() {
        return this.delegate.getPrimarySessionFactory();
    }

    @Override
    public final SessionFactoryApi getPrimarySessionFactoryApi() {
        return this.delegate.getPrimarySessionFactoryApi();
    }

    /**
     * Selects by ordinal. The first declared AdFormat constant (ordinal 0) maps to the primary
     * factory and the second (ordinal 1) to the secondary, so reordering AdFormat's constants
     * swaps them. Any further constant throws NoWhenBranchMatchedException.
     */
    public final SessionFactory getSessionFactory(AdFormat adFormat) {
        switch (adFormat.ordinal()) {
            case 1: {
                return this.delegate.getSecondarySessionFactory();
            }
            case 0: {
                return this.delegate.getPrimarySessionFactory();
            }
            default: {
                throw new NoWhenBranchMatchedException();
            }
        }
    }

    /**
     * Applies the same ordinal mapping as getSessionFactory, but to session trackers.
     */
    public final SessionTracker getSessionTracker(AdFormat adFormat) {
        switch (adFormat.ordinal()) {
            case 1: {
                return this.delegate.getSecondarySessionTracker();
            }
            case 0: {
                return this.delegate.getPrimarySessionTracker();
            }
            default: {
                throw new NoWhenBranchMatchedException();
            }
        }
    }

    @Override
    public final SessionTracker getPrimarySessionTracker() {
        return this.delegate.getPrimarySessionTracker();
    }

    @Override
    public final SessionFactoryApi getSecondarySessionFactoryApi() {
        return this.delegate.getSecondarySessionFactoryApi();
    }

    @Override
    public final SessionTracker getSecondarySessionTracker() {
        return this.delegate.getSecondarySessionTracker();
    }
}
