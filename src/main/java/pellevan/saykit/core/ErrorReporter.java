package pellevan.saykit.core;

public interface ErrorReporter {
}
