package pellevan.saykit.core;

public interface AdRegistry {
}
