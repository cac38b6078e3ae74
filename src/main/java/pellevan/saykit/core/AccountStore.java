package pellevan.saykit.core;

public interface AccountStore {
}
