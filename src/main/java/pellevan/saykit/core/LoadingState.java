package pellevan.saykit.core;

/**
 * Offerwall state for a load in progress, carrying a message string.
 */
public final class LoadingState implements OfferwallState {

    public final String message;

    public LoadingState(String message) {
        this.message = message;

    }
}
