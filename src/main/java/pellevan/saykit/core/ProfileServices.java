package pellevan.saykit.core;

/**
 * Profile-side dependencies, one getter for each service used.
 */
public interface ProfileServices {
    Localizer getLocalizer();

    Timer getTimer();

    Logger getLogger();

    Analytics getAnalytics();

    SdkMarker getUserRepository();
}
