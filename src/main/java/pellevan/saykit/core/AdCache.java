package pellevan.saykit.core;

public interface AdCache {
}
