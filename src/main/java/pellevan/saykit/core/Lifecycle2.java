package pellevan.saykit.core;

public interface Lifecycle2 {
}
