package pellevan.saykit.core;

public interface Logger {
}
