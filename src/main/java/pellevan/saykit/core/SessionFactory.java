package pellevan.saykit.core;

// Creates the network loader for one ad unit of a fullscreen format.
public interface SessionFactory {
    /**
     * SessionCreator throws for any format other than its first two ordinals.
     */
    AdEventSource create(AdFormat3 format, String adUnitId);
}
