package pellevan.saykit.core;

public interface AnalyticsSink {
}
