package pellevan.saykit.core;

public interface FeatureProvider {
}
