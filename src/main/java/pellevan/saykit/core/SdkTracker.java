package pellevan.saykit.core;

public interface SdkTracker {
}
