package pellevan.saykit.core;

public interface Clock {
}
