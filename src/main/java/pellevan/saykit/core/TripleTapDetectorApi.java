package pellevan.saykit.core;

/** The triple-tap gesture that opens the debug menu. */
public interface TripleTapDetectorApi {
}
