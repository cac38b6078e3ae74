/*
 * Comparator over File objects for sorting a listing by directory flag.
 */
package pellevan.saykit.core;

import java.io.File;
import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

// Sorts directories before plain files
public final class DirectoriesFirstComparator implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object first, Object second) {
        // Arguments are swapped so true sorts before false; two directories or two files compare
        // equal, keeping their order in a stable sort.
        return ComparisonsKt.compareValues(Boolean.valueOf(((File) second).isDirectory()), Boolean.valueOf(((File) first).isDirectory()));
    }
}
