package pellevan.saykit.core;

public interface FlagBacking {
}
