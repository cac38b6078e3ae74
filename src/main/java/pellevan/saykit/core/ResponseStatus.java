/*
 * Response outcome categories, each with a numeric code from 1 (Valid) to 4 (ServerError).
 */
package pellevan.saykit.core;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ResponseStatus {
    Valid(1),
    Invalid(2),
    ClientError(3),
    ServerError(4);

    /**
     * entries keeps declaration order.
     */
    public static final EnumEntries<ResponseStatus> entries = EnumEntriesKt.enumEntries(new ResponseStatus[]{Valid, Invalid, ClientError, ServerError});

    private ResponseStatus(int code) {
        this.code = code;
    }

    public final int code;
}
