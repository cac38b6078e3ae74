package pellevan.saykit.core;

public interface SessionStore {
}
