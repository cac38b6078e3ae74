package pellevan.saykit.core;

public interface AdTypeProvider {
    String getStatus();
}
