package pellevan.saykit.core;

public interface ActivityTrackerProvider {
}
