/*
 * Supplies a preferences store and a logger to code that reads settings.
 */
package pellevan.saykit.core;

public interface SettingsComponent {
  PreferencesStore2 getSettingsStore();

  Logger getLogger();
}
