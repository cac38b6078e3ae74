package pellevan.saykit.core;

import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class ListExtensions {
    public static List<? extends Object> plusNullable(List<? extends Object> list, Object value) {
        // Adds a nullable value at the end of a list of values.
        // If the value is null, returns the unmodified list.

        if (list == null || value == null) {
            // Example: (null, 5) gives [5]; ([1], null) gives [1]; (null, null) gives null.
            if (value != null) {
                return CollectionsKt.listOf(value);
            } else {
                return list;
            }
        } else {
            return CollectionsKt.plus(list, value);
        }
    }

    public static List<? extends Object> plusNullableList(List<? extends Object> list0, List<? extends Object> list1) {
        // Adds a nullable list of values at the end of a list of values.
        // If the value is null, returns the unmodified values.

        if (list0 == null || list1 == null) {
            // If either side is null, the other is returned as the same instance. If both are
            // present, a new joined list is built.
            if (list1 == null) {
                return list0;
            } else {
                return list1;
            }
        } else {
            return CollectionsKt.plus(list0, list1);
        }
    }
}
