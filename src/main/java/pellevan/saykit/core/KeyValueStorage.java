package pellevan.saykit.core;

public interface KeyValueStorage {
}
