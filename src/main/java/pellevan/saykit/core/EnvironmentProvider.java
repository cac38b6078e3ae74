package pellevan.saykit.core;

public interface EnvironmentProvider {
}
