package pellevan.saykit.core;

public interface SessionTracker {
}
