package pellevan.saykit.core;

public interface KeyProvider {
}
