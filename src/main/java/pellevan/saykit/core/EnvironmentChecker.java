package pellevan.saykit.core;

public interface EnvironmentChecker {
}
