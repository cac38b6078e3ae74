/*
 * Registers Amazon as a banner-only network, with no interstitial and no rewarded plugin. It also
 * holds the shared config and the AdError translations used by AmazonBanner.
 */
package by.pellevan.med.plugins.amazon;

import by.pellevan.med.PluginNetwork;
import by.pellevan.med.plugins.InterstitialPlugin;
import by.pellevan.med.plugins.PluginConfig;
import by.pellevan.med.plugins.PluginReg;
import by.pellevan.med.plugins.RewardedPlugin;

import com.amazon.device.ads.AdError;

public final class AmazonPlugin {
  public static final PluginConfig pluginConfig = new PluginConfig(PluginNetwork.Amazon, 2020_02_18_00 );

  public static PluginReg.Record register() {
    return new PluginReg.Record(
        AmazonPlugin.pluginConfig,
        AmazonInit.factory,
        AmazonBanner.factory,
        InterstitialPlugin.NONE,
        RewardedPlugin.NONE
    );
  }

  /**
   * NETWORK_ERROR and NETWORK_TIMEOUT map to 4 and every other code maps to 100. AmazonBanner
   * handles NO_FILL before calling this.
   */
  public static int toSayErrorCode(AdError adError) {
    if (adError.getCode() == AdError.ErrorCode.NETWORK_ERROR || adError.getCode() == AdError.ErrorCode.NETWORK_TIMEOUT) {
      return 4;
    }

    return 100;
  }

  public static String getErrorMessage(AdError adError) {
    // Gives the enum name, a colon and the SDK's message, for example "NETWORK_ERROR: " followed
    // by the text.
    return adError.getCode().toString() + ": " + adError.getMessage();
  }
}
