/*
 * Provides one shared instance of an SdkBase subclass with no members of its own.
 */
package pellevan.saykit.core;

public final class SimpleAdapter extends SdkBase{
    public static final SimpleAdapter INSTANCE = new SimpleAdapter();
}
