package pellevan.saykit.core;

public interface Tracker {
}
