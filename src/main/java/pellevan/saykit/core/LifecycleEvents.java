package pellevan.saykit.core;

public interface LifecycleEvents {
}
