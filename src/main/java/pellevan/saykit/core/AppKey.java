package pellevan.saykit.core;

public interface AppKey {
    String getValue();
}
