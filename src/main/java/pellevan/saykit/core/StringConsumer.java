package pellevan.saykit.core;

public interface StringConsumer {
    void accept(String value);
}
