/*
 * Combines two config sources into one ConfigBundle. The contracts and the placements are each
 * joined, with the first source's items followed by the second's. Metadata comes from the first
 * source, or from the second when the first has none. A null second source, a null config or a
 * null list counts as empty, but the first source itself must not be null.
 */
package pellevan.saykit.core;

import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class ConfigMerger {
    public static final ConfigBundle merge(ConfigSource first, ConfigSource second) {
        // A config of null, or a contracts list of null, becomes an empty list, so the plus call
        // below never sees null.
        EaasConfig firstConfig = (EaasConfig) first.getConfig();
        List firstContracts = firstConfig != null ? firstConfig.contracts : null;
        if (firstContracts == null) {
            firstContracts = CollectionsKt.emptyList();
        }

        List secondContracts = null;
        if (second != null) {
            EaasConfig secondConfig = (EaasConfig) second.getConfig();
            if (secondConfig != null) {
                secondContracts = secondConfig.contracts;
            }
        }

        // Joining keeps order and duplicates: first [A, B] and second [B] give [A, B, B].
        List mergedContracts = CollectionsKt.plus(firstContracts, secondContracts != null ? secondContracts : CollectionsKt.emptyList());

        // The config is read again here, so both getConfig calls should return the same config for
        // the two lists to match.
        EaasConfig firstPlacements = (EaasConfig) first.getConfig();
        List firstPlacementsList = firstPlacements != null ? firstPlacements.placements : null;
        if (firstPlacementsList == null) {
            firstPlacementsList = CollectionsKt.emptyList();
        }

        List secondPlacements = null;
        if (second != null) {
            EaasConfig secondPlacementsConfig = (EaasConfig) second.getConfig();
            if (secondPlacementsConfig != null) {
                secondPlacements = secondPlacementsConfig.placements;
            }
        }

        List mergedPlacements = CollectionsKt.plus(firstPlacementsList, secondPlacements != null ? secondPlacements : CollectionsKt.emptyList());

        EaasConfig mergedEaas = new EaasConfig(mergedContracts, mergedPlacements);

        // The first source's meta wins whenever it is non-null, even when the second source also
        // has one.
        ConfigMeta metaPart = first.getMeta();
        if (metaPart == null && second != null) {
            metaPart = second.getMeta();
        }
        return new ConfigBundle(mergedEaas, metaPart);
    }
}
