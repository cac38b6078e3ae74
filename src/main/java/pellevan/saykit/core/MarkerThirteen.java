package pellevan.saykit.core;

/**
 * Empty marker interface with no members; it only tags implementing types.
 */
public interface MarkerThirteen {
}
