package pellevan.saykit.core;

public interface DatabaseHandle {
}
