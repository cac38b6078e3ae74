/*
 * SdkBase subclass holding one name string fixed at construction.
 */
package pellevan.saykit.core;

public final class NamedValue extends SdkBase {
    public final String name;

    public NamedValue(String str) {
        this.name = str;
    }
}
