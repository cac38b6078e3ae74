package pellevan.saykit.core;

public interface EventSink {
}
