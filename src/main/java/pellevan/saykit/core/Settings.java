package pellevan.saykit.core;

public interface Settings {
}
