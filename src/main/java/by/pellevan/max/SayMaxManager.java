package by.pellevan.max;

import java.util.List;

import by.pellevan.SayKitUtil;

/** SayKit's AppLovin MAX settings read by the adapters (see {@link SayKitUtil#isAdapterEnabled}). */
public final class SayMaxManager {

    /** Networks whose MAX adapters are switched off; null or empty keeps all on. */
    public static List<SayKitUtil.DisableNetworks> disableNetworksList;

    private SayMaxManager() {}
}
