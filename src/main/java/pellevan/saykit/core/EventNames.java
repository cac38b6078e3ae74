/*
 * Holds two fixed string tables, both filled once in the static initializer: twelve exact event
 * names and two name prefixes.
 */
package pellevan.saykit.core;

public abstract class EventNames {
    public static final String[] eventPrefixes;
    public static final String[] knownEventNames;

    static {
        // The twelve names are listed in ascending alphabetical order.
        knownEventNames = new String[]{
                "app_start",
                "bonus_level_completed",
                "bonus_level_failed",
                "bonus_level_started",
                "crash_report",
                "iap_android",
                "interstitial_imp",
                "level_completed",
                "level_failed",
                "level_started",
                "rewarded_imp",
                "unity_engine"};
        eventPrefixes = new String[]{
                "imp_",
                "ltv_"
        };
    }
}
