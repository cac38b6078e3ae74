/*
 * A banner plugin that loads a single 320x50 Amazon AdLayout on the main thread and parks it in a
 * static storage shared by every instance. fetch posts _fetchOp, which reports ready at once if a
 * banner is already stored; otherwise it starts a load. onAdLoaded stores the layout and reports
 * ready, while load failures become no-fill or translated error codes from AmazonPlugin. show then
 * posts a dequeue on the main thread and hands the view to the container, and onShown reports its
 * size. show fails with -900 when the storage is empty, so fetch is expected to succeed first.
 */
package by.pellevan.med.plugins.amazon;

import android.view.View;
import android.view.ViewGroup;

import by.pellevan.med.LineItem;
import by.pellevan.med.plugins.BannerPlugin;
import by.pellevan.med.plugins.PluginAdStorage;
import by.pellevan.med.plugins.PluginDeps;
import by.pellevan.med.plugins.PluginFetchListener;
import by.pellevan.med.view.AdViewContainer;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdSize;
import com.amazon.device.ads.AdTargetingOptions;

final class AmazonBanner implements BannerPlugin, AdListener, AdViewContainer.AdViewCallback {
  static final BannerPlugin.Factory factory = new BannerPlugin.Factory() {
    @Override
    public BannerPlugin create(LineItem lineItem, PluginDeps deps) {
      return new AmazonBanner(lineItem, deps);
    }
  };

  /**
   * Static, so one queue serves every instance. A banner loaded by one instance can be shown by
   * another.
   */
  private static final PluginAdStorage<AdLayout> _storage = new PluginAdStorage<>();

  private final LineItem _lineItem;
  private final PluginDeps _deps;

  /**
   * Holds the layout this instance created in _fetchOp, then the one it dequeued in show. destroy
   * releases whichever is current.
   */
  private AdLayout _bannerMain = null;

  private PluginFetchListener _fetchListener;
  private ShowListener _showListener;

  private AmazonBanner(LineItem lineItem, PluginDeps deps) {
    _lineItem = lineItem;
    _deps = deps;
  }

  @Override
  public void fetch(PluginFetchListener fetchListener) {
    _fetchListener = fetchListener;
    _deps.mainHandler.post(_fetchOp);
  }

  @Override
  public void show(final AdViewContainer bannerContainer, ShowListener showListener) {
    _showListener = showListener;

    _deps.mainHandler.post(new Runnable() {
      @Override
      public void run() {
        // The dequeued view may have been loaded by another instance. Its listener is reset so
        // that Amazon's callbacks for it reach this instance.
        _bannerMain = _storage.dequeueSharedAd();
        if (_bannerMain == null) {
          _showListener.bannerShowFailed(-900, "Amazon has no ready banner");
        } else {
          _bannerMain.setListener(AmazonBanner.this);
          bannerContainer.showAd(_bannerMain, AdViewContainer.Params.BannerDefault, AmazonBanner.this);
        }
      }
    });
  }

  @Override
  public void onAdLoaded(Ad ad, AdProperties adProperties) {
    // This stores whatever _bannerMain holds now, which is the layout assigned in _fetchOp before
    // loadAd was called.
    _storage.enqueueSharedAd(_lineItem, _bannerMain, _deps.log);
    _fetchListener.itemReady();
  }

  @Override
  public void onAdFailedToLoad(Ad ad, AdError error) {
    // NO_FILL goes to itemNoFill. Other codes are translated; for example, NETWORK_TIMEOUT becomes
    // itemFailed(4, ...) and an unlisted code becomes 100.
    if (error.getCode() == AdError.ErrorCode.NO_FILL) {
      _fetchListener.itemNoFill();
    } else {
      int sayErrorCode = AmazonPlugin.toSayErrorCode(error);
      _fetchListener.itemFailed(sayErrorCode, AmazonPlugin.getErrorMessage(error));
    }
  }

  @Override
  public void onAdExpanded(Ad ad) {
    // Nothing to do here.
  }

  @Override
  public void onAdCollapsed(Ad ad) {
    // Nothing to do here.
  }

  @Override
  public void onAdDismissed(Ad ad) {
    // Nothing to do here.
  }

  @Override
  public void onShown(View view) {
    // Width and height are read from the view the container passes back once the ad is shown.
    _showListener.bannerShown(view.getWidth(), view.getHeight());
  }

  @Override
  public void destroy() {
    if (_bannerMain != null) {
      _bannerMain.destroy();
    }
  }

  private final Runnable _fetchOp = new Runnable() {
    @Override
    public void run() {
      // A queued banner is reused instead of requesting another, so repeated fetches do not pile
      // up loads while one is waiting.
      if (_storage.hasSharedAd()) {
        _fetchListener.itemReady();
        return;
      }

      // The fixed 320x50 size with scaling disabled is created against the activity held by
      // contextReference.
      _bannerMain = new AdLayout(_deps.contextReference.getActivity(), AdSize.SIZE_320x50.disableScaling());

      ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      _bannerMain.setLayoutParams(params);
      _bannerMain.setListener(AmazonBanner.this);

      AdTargetingOptions options = new AdTargetingOptions();
      options.enableGeoLocation(false);
      options.setAdvancedOption("slot", "SayMedAMZN");

      String sdkVersion = AmazonPlugin.pluginConfig.getCanonicalPluginVersion();
      // The pk option combines a fixed bracketed prefix with the plugin's canonical version
      // string.
      String pk = "[AndroidSayMedAdapter-]" + sdkVersion;
      options.setAdvancedOption( "pk", pk );

      // The result arrives through onAdLoaded or onAdFailedToLoad, because this instance was set
      // as the listener just above.
      _bannerMain.loadAd(options);
    }
  };
}
