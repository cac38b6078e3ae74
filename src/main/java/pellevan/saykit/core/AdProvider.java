package pellevan.saykit.core;

public interface AdProvider {
}
