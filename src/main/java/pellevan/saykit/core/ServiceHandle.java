package pellevan.saykit.core;

public interface ServiceHandle {
}
