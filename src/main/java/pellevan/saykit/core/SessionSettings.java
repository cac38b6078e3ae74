package pellevan.saykit.core;

public interface SessionSettings {
}
