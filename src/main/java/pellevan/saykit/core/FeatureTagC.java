package pellevan.saykit.core;

public interface FeatureTagC {
}
