package pellevan.saykit.core;

public interface SessionProvider {
}
