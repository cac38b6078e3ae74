/*
 * Hands out the logger by forwarding to the component it was built with.
 */
package pellevan.saykit.core;

public final class LoggingDelegate implements Listener, AdsSourceProvider {
    /**
     * Keeps the full component, though only getLogger reads it.
     */
    public final AppComponent2 delegate;

    public LoggingDelegate(AppComponent2 appComponent2) {
        this.delegate = appComponent2;
    }

    @Override
    public final Logger getLogger() {
        return this.delegate.getLogger();
    }
}
