package pellevan.saykit.core;

public interface EventQueue {
}
