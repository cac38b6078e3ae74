package pellevan.saykit.core;

/**
 * Contract for saving an AdsFlags memento through a single method.
 */
public interface SettingsStore {
    void storeMemento(AdsFlags memento);
}
