package pellevan.saykit.core;

public interface SupportRepository {
}
