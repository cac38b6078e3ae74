/*
 * Provides one shared instance of a FeatureTagC implementation with no members.
 */
package pellevan.saykit.core;

public final class NoopHandler implements FeatureTagC {

    public static final NoopHandler INSTANCE = new NoopHandler();
}
