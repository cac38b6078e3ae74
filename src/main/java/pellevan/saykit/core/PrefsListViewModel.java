/*
 * Loads every entry of one SharedPreferences file, chosen by the ARG_TYPE saved-state argument. It
 * sorts the entries with PreferenceEntryComparator and publishes them as PreferenceItem rows in
 * the items state flow.
 */
package pellevan.saykit.core;

import androidx.lifecycle.SavedStateHandle;

import java.util.ArrayList;
import java.util.Map;

import kotlin.collections.CollectionsKt;

import kotlinx.coroutines.flow.MutableStateFlow;

public final class PrefsListViewModel extends SavedStateViewModel {
   public static final int INITIAL_INDEX = 0;

    public PrefsListViewModel(PreferencesSource prefsProvider, SavedStateHandle savedStateHandle) {
        super(savedStateHandle);
        String typeName = savedStateHandle.get("ARG_TYPE");
        // A missing argument becomes an empty string, which PreferencesType.valueOf rejects with
        // IllegalArgumentException, so ARG_TYPE has to be set.
        if (typeName == null) {
            typeName = "";
        }

        MutableStateFlow items = this.items;
        Iterable entries = CollectionsKt.sortedWith(((PrefsProvider) prefsProvider).getPreferences(PreferencesType.valueOf(typeName)).getAll().entrySet(), new PreferenceEntryComparator());

        ArrayList elements = new ArrayList(CollectionsKt.collectionSizeOrDefault(entries, 10));
        for (Object item : entries) {
            Map.Entry entry = (Map.Entry) item;
            // Each row uses the key for both its first and second fields and the String.valueOf
            // text of the value, so sets and numbers appear in their toString form.
            elements.add(new PreferenceItem(
                    (String) entry.getKey(),
                    (String) entry.getKey(),
                    String.valueOf(entry.getValue()),
                    null
            ));
        }

        items.setValue(elements);
    }
}
