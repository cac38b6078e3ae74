/*
 * Names the possible outcomes of an ad auction, each tied to a short string code.
 */
package pellevan.saykit.core;

import kotlin.enums.EnumEntriesKt;

public enum AuctionResultType {
    HigherCpm("cpm"),
    AdjustedCpm("calc"),
    LiveReplace("live"),
    LiveAdjustedCpm("live_calc"),
    NoFill("no_fill"),
    FeatureDisabled("off"),
    TimesLimitReached("off_count");

    public final String code;

    AuctionResultType(String code) {
        this.code = code;
    }

    /**
     * getReasonName and getKey return the same code, for example "live_calc" for LiveAdjustedCpm.
     */
    public String getReasonName() {
        return code;
    }

    public String getKey() {
        return code;
    }

    static {
        EnumEntriesKt.enumEntries(new AuctionResultType[]{HigherCpm, AdjustedCpm, LiveReplace, LiveAdjustedCpm, NoFill,
                FeatureDisabled, TimesLimitReached});
    }
}
