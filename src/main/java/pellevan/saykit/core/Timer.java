package pellevan.saykit.core;

public interface Timer {
}
