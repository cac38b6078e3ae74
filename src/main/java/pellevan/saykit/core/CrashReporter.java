package pellevan.saykit.core;

public interface CrashReporter {
    void report(Throwable th);
}
