/*
 * Supplies the configuration used when debug mode is off. It returns fixed answers for the
 * whitelisted networks, test flags, server choice, GDPR handling, test country and test device
 * ids. Facebook test placement prefixes are drawn at random without replacement from a pool per ad
 * type. Each pool refills from FACEBOOK_PREFIXES once it runs empty.
 */
package by.pellevan.med.config;

import by.pellevan.med.AdType;
import by.pellevan.med.plugins.PluginNetwork;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

final class DebugModeOff implements Mode.Configuration {
  /**
   * The default pools per ad type. An AdType missing from this map makes the prefix lookup return
   * null.
   */
  private static final HashMap<AdType, List<String>> FACEBOOK_PREFIXES = new HashMap<AdType, List<String>>() {{
    put(AdType.Banner,
        Arrays.asList(
            "IMG_16_9_APP_INSTALL",
            "IMG_16_9_LINK"
        )
    );

    put(AdType.Interstitial,
        Arrays.asList(
            // Carousel
            "CAROUSEL_IMG_SQUARE_APP_INSTALL",
            "CAROUSEL_IMG_SQUARE_LINK",
            // Image
            "IMG_16_9_APP_INSTALL",
            "IMG_16_9_LINK",
            // Playable
            "PLAYABLE",
            // Video
            "VID_HD_9_16_39S_APP_INSTALL",
            "VID_HD_9_16_39S_LINK",
            "VID_HD_16_9_15S_APP_INSTALL",
            "VID_HD_16_9_15S_LINK",
            "VID_HD_16_9_46S_APP_INSTALL",
            "VID_HD_16_9_46S_LINK"
        )
    );

    put(AdType.Rewarded,
        Arrays.asList(
            // Playable
            "PLAYABLE",
            // Video
            "VID_HD_9_16_39S_APP_INSTALL",
            "VID_HD_9_16_39S_LINK",
            "VID_HD_16_9_15S_APP_INSTALL",
            "VID_HD_16_9_15S_LINK",
            "VID_HD_16_9_46S_APP_INSTALL",
            "VID_HD_16_9_46S_LINK"
        )
    );
  }};


  private final Random _random = new Random();
  /**
   * Mutable working copies of the defaults. They are touched only inside the synchronized
   * getFacebookPlacementPrefix.
   */
  private final HashMap<AdType, ArrayList<String>> _facebookPrefixes = new HashMap<>();

  @Override
  public List<PluginNetwork> getWhitelistNetworks() {
    return Arrays.asList(
        PluginNetwork.AppLovin
    );
  }

  @Override
  public boolean testAlwaysOnline() {
    return true;
  }

  @Override
  public List<String> getAdMobTestDeviceIds() {
    return Arrays.asList(
        "7912502CC7E66F58D057BAEEE814CB05",
        "A8F2FF7B7824F17BF8A6E2DFE4E682E4"
    );
  }

  @Override
  public synchronized String getFacebookPlacementPrefix(AdType adType) {
    ArrayList<String> prefixesFromPool = _facebookPrefixes.get(adType);
    // An empty or absent pool is refilled. For Banner, the first call returns one of the two
    // names, the second returns the other, and the third refills the pool.
    if (prefixesFromPool == null || prefixesFromPool.isEmpty()) {
      List<String> prefixesDefault = FACEBOOK_PREFIXES.get(adType);
      if (prefixesDefault == null || prefixesDefault.isEmpty()) {
        // With no default entries for this ad type there is nothing to draw from, and the pool is
        // left unset.
        return null;
      }
      prefixesFromPool = new ArrayList<>(prefixesDefault);
      _facebookPrefixes.put(adType, prefixesFromPool);
    }
    final int cursor = _random.nextInt(prefixesFromPool.size());
    final String placement = prefixesFromPool.get(cursor);
    // Removing the pick guarantees no repeat until every name in the pool has been returned once.
    prefixesFromPool.remove(cursor);
    // The chosen name is returned with "#" appended.
    return placement + "#";
  }

  @Override
  public boolean testAllNetworks() {
    return true;
  }

  @Override
  public List<PluginNetwork> getTestNetworks() {
    return null;
  }


  @Override
  public boolean useDevServer() {
    return false;
  }

  @Override
  public boolean clearGdprConsentOnStart() {
    return false;
  }

  @Override
  public String getTestCountry() {
    return "BY";
  }

  @Override
  public Boolean forceGdprApplicable() {
    return null;
  }
}
