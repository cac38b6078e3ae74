package pellevan.saykit.core;

public interface FlagSource {
}
