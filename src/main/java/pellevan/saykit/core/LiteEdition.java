/*
 * Singleton AdInfoProvider for the lite flavor. It reports the flavor "lite" and a null version
 * code, treats every LiteEdition as equal, and uses a fixed hash so equal values hash alike.
 */
package pellevan.saykit.core;

public final class LiteEdition extends AdInfoProvider {
    public static final LiteEdition instance = new LiteEdition();

    @Override // pellevan.saykit.core.AdInfoProvider
    public final String getFlavor() {
        return "lite";
    }

    @Override // pellevan.saykit.core.AdInfoProvider
    public final Integer getVersionCode() {
        return null;
    }

    @Override
    public final boolean equals(Object other) {
        return this == other || (other instanceof LiteEdition);
    }

    @Override
    public final int hashCode() {
        return 1896850195;
    }

    @Override
    public final String toString() {
        return "Lite";
    }
}
