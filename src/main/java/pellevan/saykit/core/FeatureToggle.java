/*
 * Holds one fixed on/off flag and gives it value equality, so two toggles with the same flag are
 * equal and hash alike.
 */
package pellevan.saykit.core;

public final class FeatureToggle implements FeatureToggleSource {
    public final boolean isEnabled;

    public FeatureToggle(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    @Override
    public final boolean isEnabled() {
        return this.isEnabled;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Any non-FeatureToggle, including null, is unequal.
        return (other instanceof FeatureToggle) && this.isEnabled == ((FeatureToggle) other).isEnabled;
    }

    @Override
    public final int hashCode() {
        return Boolean.hashCode(this.isEnabled);
    }

    @Override
    public final String toString() {
        // The text starts with "Default", not the class name, for example
        // "Default(isEnabled=true)".
        return "Default(isEnabled=" + this.isEnabled + ")";
    }
}
