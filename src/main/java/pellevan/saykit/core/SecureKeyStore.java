package pellevan.saykit.core;

public interface SecureKeyStore {
}
