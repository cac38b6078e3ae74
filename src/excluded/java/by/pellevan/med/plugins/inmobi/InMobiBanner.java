/*
 * Adapts InMobi banner ads to the plugin interface: fetch builds and loads an InMobi banner on the
 * main thread, and the SDK's load callbacks report success, no fill or failure to the fetch
 * listener. A loaded banner is parked in a storage shared by all instances and keyed by line item.
 * A later show dequeues it and hands it to the container. Click and shown events go to the show
 * listener, and destroy releases only a banner that this instance dequeued.
 */
package by.pellevan.med.plugins.inmobi;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import by.pellevan.med.LineItem;
import by.pellevan.med.SayMed;
import by.pellevan.med.plugins.BannerPlugin;
import by.pellevan.med.plugins.PluginAdStorage;
import by.pellevan.med.plugins.PluginDeps;
import by.pellevan.med.plugins.PluginFetchListener;
import by.pellevan.med.view.AdViewContainer;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.listeners.BannerAdEventListener;

import java.util.HashMap;
import java.util.Map;

final class InMobiBanner extends BannerAdEventListener implements BannerPlugin, AdViewContainer.AdViewCallback {
	static final Factory factory = new Factory() {
		@Override
		public BannerPlugin create(LineItem lineItem, PluginDeps deps) {
			return new InMobiBanner(lineItem, deps);
		}
	};

	/**
	 * Static, so a banner loaded by one instance can be shown by another instance with the same
	 * line item.
	 */
	private static final PluginAdStorage<com.inmobi.ads.InMobiBanner> _storage = new PluginAdStorage<>();

	private final LineItem _lineItem;
	private final PluginDeps _deps;
	/**
	 * Set by fetch before any load callback can fire, since those callbacks use it without a null
	 * check.
	 */
	private PluginFetchListener _fetchListener;
	private ShowListener _showListener;
	private com.inmobi.ads.InMobiBanner _banner;

	private InMobiBanner(LineItem lineItem, PluginDeps deps) {
		_lineItem = lineItem;
		_deps = deps;
	}

	@Override
	public void fetch(PluginFetchListener fetchListener) {
		_fetchListener = fetchListener;
		_deps.mainHandler.post(_fetchOp);
	}

	/**
	 * Posted to the main handler, so the banner is created on that thread. A non-numeric placement
	 * id makes parseLong throw, and the catch reports it as code 100.
	 */
	private final Runnable _fetchOp = new Runnable() {
		@Override
		public void run() {
			try {
				Activity activity = _deps.contextReference.getActivity();
				if(activity == null) {
					_fetchListener.itemFailed(-900, "Activity is null");
				} else {
					com.inmobi.ads.InMobiBanner banner = new com.inmobi.ads.InMobiBanner(activity, Long.parseLong(_lineItem.getPlacementId()));
					banner.setListener(InMobiBanner.this);
					banner.setEnableAutoRefresh(false);
					banner.setAnimationType(com.inmobi.ads.InMobiBanner.AnimationType.ANIMATION_OFF);
					Map<String, String> extras = new HashMap<>();
					extras.put("tp", "c_saymed");
					extras.put("tp-ver", SayMed.SDK_CANONICAL_VERSION);
					banner.setExtras(extras);
					// Sized from BannerDefault, the same params that show passes to the container.
					banner.setLayoutParams(new LinearLayout.LayoutParams(
							AdViewContainer.Params.BannerDefault.getRealWidth(_deps.contextReference.getActivity()),
							AdViewContainer.Params.BannerDefault.getRealHeight(_deps.contextReference.getActivity())));
					banner.load();
				}
			} catch (Exception exception) {
				_fetchListener.itemFailed(100, exception.toString());
			}
		}
	};

	@Override
	public void show(AdViewContainer container, ShowListener showListener) {
		_showListener = showListener;
		_deps.mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// May return a banner loaded by a different instance for this line item; null
				// means none is queued.
				_banner = _storage.dequeueAd(_lineItem);
				if(_banner == null) {
					_showListener.bannerShowFailed(-900, "InMobi has no loaded banner");
				} else {
					// Re-pointing the listener routes this banner's click and shown events to this
					// instance's show listener.
					_banner.setListener(InMobiBanner.this);
					container.showAd(_banner, AdViewContainer.Params.BannerDefault, InMobiBanner.this);
				}
			}
		});
	}

	@Override
	public void onAdLoadSucceeded(com.inmobi.ads.InMobiBanner banner) {
		// The banner is queued rather than shown, so show must come after itemReady.
		_storage.enqueueAd(_lineItem, banner, _deps.log);

		_fetchListener.itemReady();
	}

	@Override
	public void onAdLoadFailed(com.inmobi.ads.InMobiBanner banner, InMobiAdRequestStatus status) {
		// No fill is reported apart from errors; every other status gets a mapped code and a
		// message.
		if(status.getStatusCode() == InMobiAdRequestStatus.StatusCode.NO_FILL) {
			_fetchListener.itemNoFill();
		} else {
			_fetchListener.itemFailed(InMobiPlugin.toSayErrorCode(status), String.format("InMobu %s %s", status.getStatusCode().toString(), status.getMessage()));
		}
	}

	@Override
	public void onAdClicked(com.inmobi.ads.InMobiBanner banner, Map<Object, Object> params) {
		_showListener.bannerClicked();
	}

	@Override
	public void onShown(View view) {
		// Reports the view's laid-out size in pixels.
		_showListener.bannerShown(view.getWidth(), view.getHeight());
	}

	@Override
	public void destroy() {
		// No banner exists if show never ran or found nothing to show
		if(_banner != null) {
			_banner.destroy();
		}
	}
}
