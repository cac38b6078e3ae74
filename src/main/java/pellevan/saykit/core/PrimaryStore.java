package pellevan.saykit.core;

public interface PrimaryStore {
}
