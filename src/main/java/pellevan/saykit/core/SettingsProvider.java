/*
 * Single getter exposing a Settings instance.
 */
package pellevan.saykit.core;

public interface SettingsProvider {
    Settings getSettings();
}
