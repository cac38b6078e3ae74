/*
 * Initializes the Amazon SDK from the server's JSON plugin config. A missing or empty "appId" is
 * rejected synchronously with -100. Otherwise, on the main thread, it sets the app key and
 * switches SDK logging and testing on or off together, based on whether Amazon is in test mode. It
 * reports onInitialized on success, or onError with code 2 and the exception if any of those calls
 * throws.
 */
package by.pellevan.med.plugins.amazon;

import by.pellevan.med.PluginNetwork;
import by.pellevan.med.config.Mode;
import by.pellevan.med.plugins.InitPlugin;
import by.pellevan.med.plugins.InitPluginConfig;
import by.pellevan.med.plugins.PluginDeps;

import com.amazon.device.ads.AdRegistration;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class AmazonInit implements InitPlugin {
  static final InitPlugin.Factory factory = new InitPlugin.Factory() {
    @Override
    public InitPlugin create(PluginDeps deps) {
      return new AmazonInit(deps);
    }
  };

  /**
   * Built only from the shared AmazonPlugin.pluginConfig, so every AmazonInit returns an
   * equivalent config.
   */
  private final InitPluginConfig _config = new InitPluginConfig.Builder(AmazonPlugin.pluginConfig).build();

  private final PluginDeps _deps;

  private AmazonInit(PluginDeps deps) {
    _deps = deps;
  }

  @Override
  public InitPluginConfig getConfig() {
    return _config;
  }

  @Override
  public void init(JsonObject pluginConfig, final Listener listener) {
    JsonElement appIdJson = pluginConfig.get("appId");
    // An absent key yields null here and falls into the same -100 error as an empty string.
    String appId = appIdJson == null ? null : appIdJson.getAsString();
    if (appId == null || appId.isEmpty()) {
      listener.onError(-100, "appKey is null or empty", null);
      return;
    }

    // Test mode is read on the calling thread and captured as a final local before the post, so
    // the runnable uses that snapshot.
    final boolean testing = Mode.isNetworkInTestMode(PluginNetwork.Amazon);
    final String appKey = appId;

    _deps.mainHandler.post(new Runnable() {
      @Override
      public void run() {
        try {
          AdRegistration.setAppKey(appKey);
          AdRegistration.enableLogging(testing);
          AdRegistration.enableTesting(testing);
          listener.onInitialized();
        } catch (Exception ex) {
          listener.onError(2, "", ex);
        }
      }
    });
  }
}
