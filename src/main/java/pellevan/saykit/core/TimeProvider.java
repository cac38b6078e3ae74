package pellevan.saykit.core;

public interface TimeProvider {
}
