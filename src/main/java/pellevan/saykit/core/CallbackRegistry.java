package pellevan.saykit.core;

public interface CallbackRegistry {
}
