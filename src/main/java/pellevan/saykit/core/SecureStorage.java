package pellevan.saykit.core;

public interface SecureStorage {
}
