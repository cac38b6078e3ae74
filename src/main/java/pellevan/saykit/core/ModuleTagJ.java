package pellevan.saykit.core;

/** Marks the classes of the offerwall module. */
public interface ModuleTagJ {
}
