package pellevan.saykit.core;

public interface NetworkClient {
}
