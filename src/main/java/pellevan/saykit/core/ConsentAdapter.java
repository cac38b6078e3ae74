package pellevan.saykit.core;

/** An ad network told about the user's consent by {@link ConsentMediator}. */
public interface ConsentAdapter {
}
