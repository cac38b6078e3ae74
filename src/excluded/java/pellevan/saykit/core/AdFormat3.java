/*
 * Two full-screen ad formats, each with an API name string and a numeric id, with the entries list
 * and Companion built once when the enum loads.
 */
package pellevan.saykit.core;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum AdFormat3 {
   Interstitial("interstitial", 0),
   Rewarded("rewarded", 1);

   public final String apiName;
   public final int id;
    public static final EnumEntries entries;
    public static final AdLogger Companion;

    static {
        // Both constants are listed in declaration order, so entries keeps that order.
        AdFormat3[] elements = new AdFormat3[]{Interstitial, Rewarded};
        entries = EnumEntriesKt.enumEntries(elements);
        Companion = new AdLogger();
    }

    AdFormat3(String apiName, int id) {
        this.apiName = apiName;
        this.id = id;
    }


}
