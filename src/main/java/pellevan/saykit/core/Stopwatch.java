package pellevan.saykit.core;

public interface Stopwatch {
}
