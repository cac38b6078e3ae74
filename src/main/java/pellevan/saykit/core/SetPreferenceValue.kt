/*
 * Writes the held string into the given DataStore preferences under PreferenceKeys.valueKey,
 * replacing any earlier value.
 */
package pellevan.saykit.core

import androidx.datastore.preferences.core.MutablePreferences

internal class SetPreferenceValue(
    private val value: String
) {
    suspend operator fun invoke(preferences: MutablePreferences) {
        preferences[PreferenceKeys.valueKey] = value
    }
}
