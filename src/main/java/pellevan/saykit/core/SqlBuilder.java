package pellevan.saykit.core;

import androidx.room.util.StringUtil;

/** Start of a query whose argument list is appended afterwards. */
public final class SqlBuilder {
    public static StringBuilder startQuery(String head) {
        return StringUtil.newStringBuilder().append(head);
    }
}
