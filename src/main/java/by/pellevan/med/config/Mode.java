package by.pellevan.med.config;

import java.util.List;

import by.pellevan.med.AdType;
import by.pellevan.med.plugins.PluginNetwork;

/** SayMed run modes; each mode is a {@link Configuration} (release: {@link DebugModeOff}). */
public final class Mode {

  /** Settings that differ between release and debug runs. */
  public interface Configuration {
    List<PluginNetwork> getWhitelistNetworks();

    boolean testAlwaysOnline();

    List<String> getAdMobTestDeviceIds();

    /** Facebook test placement prefix for the ad type, or null when there is none. */
    String getFacebookPlacementPrefix(AdType adType);

    boolean testAllNetworks();

    List<PluginNetwork> getTestNetworks();

    boolean useDevServer();

    boolean clearGdprConsentOnStart();

    String getTestCountry();

    /** Null leaves GDPR applicability to the consent flow. */
    Boolean forceGdprApplicable();
  }

  private Mode() {}
}
