/*
 * Copies a Uri's query parameters into a LinkedHashMap that keeps the order returned by
 * getQueryParameterNames.
 */
package pellevan.saykit.core;

import android.net.Uri;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.ranges.RangesKt;

public abstract class UriQueryParams {
    public static final LinkedHashMap queryParamsToMap(Uri uri) {
        Set<String> queryParameterNames = uri.getQueryParameterNames();
        // Capacity is derived from the number of names and is never below 16.
        LinkedHashMap linkedHashMap = new LinkedHashMap(RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(queryParameterNames, 10)), 16));
        Iterator<String> it = queryParameterNames.iterator();
        while (it.hasNext()) {
            String str = (String) it.next();
            // Android returns the first decoded value for a name, so "?a=1&a=2" yields {a=1}.
            String queryParameter = uri.getQueryParameter(str);
            if (queryParameter == null) {
                // A name with no value is stored as an empty string instead of null.
                queryParameter = "";
            }
            linkedHashMap.put(str, queryParameter);
        }
        return linkedHashMap;
    }
}
