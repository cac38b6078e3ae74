package pellevan.saykit.core;

public interface AppSession {
}
