package pellevan.saykit.core;

public abstract class TrackerBase {
}
