package pellevan.saykit.core;

public interface NetworkInfo {
}
