package pellevan.saykit.core;

/**
 * One entry point for opening subscription management in Google Play.
 */
public interface GooglePlaySubscriptions {
    /** Opens Google Play's subscription center, at {@code productId}'s subscription when given. */
    void openCenter(String productId);
}
