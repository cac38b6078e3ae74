package pellevan.saykit.core;

import java.util.Comparator;
import java.util.Map;

/** Orders preference entries by key. */
public final class PreferenceEntryComparator implements Comparator<Object> {
    @Override
    public int compare(Object a, Object b) {
        return ((String) ((Map.Entry) a).getKey()).compareTo((String) ((Map.Entry) b).getKey());
    }
}
