package pellevan.saykit.core;

public interface FeatureToggleSource {
    boolean isEnabled();
}
