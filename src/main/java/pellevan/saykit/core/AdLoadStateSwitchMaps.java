/*
 * Maps the ad load states reported by the AppLovin SDK to case numbers, AD_LOADED to 1 and
 * FAILED_TO_LOAD to 2. Every other state keeps 0.
 */
package pellevan.saykit.core;

import com.applovin.mediation.MaxNetworkResponseInfo;

public abstract class AdLoadStateSwitchMaps {
    public static final int[] $SwitchMap$com$applovin$mediation$MaxNetworkResponseInfo$AdLoadState;

    static {
        // The array is sized by the SDK enum's constant count at run time, so newer states get
        // slots that hold 0.
        int[] mapping = new int[MaxNetworkResponseInfo.AdLoadState.values().length];
        try {
            mapping[MaxNetworkResponseInfo.AdLoadState.AD_LOADED.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            mapping[MaxNetworkResponseInfo.AdLoadState.FAILED_TO_LOAD.ordinal()] = 2;
        } catch (NoSuchFieldError unused) {
        }
        $SwitchMap$com$applovin$mediation$MaxNetworkResponseInfo$AdLoadState = mapping;
    }
}
