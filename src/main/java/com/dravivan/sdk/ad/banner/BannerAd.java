/*
 * BannerAd is a FrameLayout that wraps a DravivanBannerAd loader and shows whatever ad view it
 * delivers. loadAd puts the can_close_ad option into the local extra map and hands the map to the
 * loader, which reports back through bannerAdCallBacks. On success the callback swaps the new ad
 * view in as the only child, sizes this layout to match it and forwards the event to the
 * developer's BannerAdListener in both placement-string and DravivanIds forms. mCurrentContentView
 * is the state these paths share: it is replaced on each new ad and torn down by destroyContext on
 * close, on a show error under policy 1, on a new ad and on destroy.
 */
package com.dravivan.sdk.ad.banner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.dravivan.sdk.ad.utils.error.Error;
import com.vallania.sdk.ads.banner.DravivanBannerAd;
import com.vallania.sdk.ads.banner.ThrowableFormatter;
import com.vallania.sdk.base.common.AppContextHolder;
import com.vallania.sdk.base.common.DravivanIds;
import com.vallania.sdk.base.common.executor.TaskExecutor;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.common.setting.SettingManagerHolder;
import com.vallania.sdk.callbacks.BannerAdCallbacks;
import com.vallania.sdk.flow.components.BannerBaseComponent;
import com.vallania.sdk.flow.components.banner.VisibilityTrackingView;
import com.vallania.sdk.flow.model.ComponentError;
import com.vallania.sdk.track.TrackEvent;
import com.vallania.sdk.track.TrackManager;
import com.vallania.sdk.utils.ContextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Create a BannerAd object, and set the listener {@link BannerAdListener}.
 * Use {@link BannerAdOptions} to configure additional data.
 * If successful, a callback {@link BannerAdListener#onBannerAdReady(String, BannerAd)} will be triggered.
 */
public class BannerAd extends FrameLayout implements View.OnAttachStateChangeListener {

    /**
     * Shared by every banner instance; incremented once per load outcome, success or error, and
     * never decremented in this class.
     */
    public static AtomicInteger bannerAdCount = new AtomicInteger();
    private BannerAdListener mListener;
    private final BannerAdOptions mAdOptions;
    private final DravivanBannerAd mBannerImp;
    /**
     * Null until loadAd or setLocalExtra runs; loadAd puts can_close_ad into whatever map is held
     * here, so a map passed to setLocalExtra must accept put.
     */
    private Map<String, Object> mLocalExtra = null;
    /**
     * The last ad view delivered by the loader, even if it was never added as a child; null before
     * the first ad and after destroy.
     */
    private View mCurrentContentView;
    public BannerAd(Context context, BannerAdOptions adOptions) {
        // super must run first, so a null context is swapped for the holder's context here; the
        // null check below still throws for it.
        super(getSafeContext(context));

        if (context == null || adOptions == null) {
            throw new NullPointerException("context or adOptions is null");
        }
        mAdOptions = adOptions;
        mBannerImp = new DravivanBannerAd(adOptions.getPlacementId());
        setBackgroundColor(0xffffffff);
        // bannerAdCallBacks is a field initializer, which runs right after super and before this
        // body, so it is already non-null here.
        mBannerImp.setAdCallbacks(bannerAdCallBacks);
        // Registers this view for its own detach events, which drive the recycle policy in
        // onViewDetachedFromWindow.
        addOnAttachStateChangeListener(this);
    }

    /**
     * Bridges loader events to mListener; every handler reads mListener once into a local, so a
     * concurrent setAdListener or destroy cannot null it mid-call.
     */
    BannerAdCallbacks bannerAdCallBacks = new BannerAdCallbacks() {
        @Override
        public void onAdComplete(DravivanIds dravivanIds, View adView) {
            bannerAdCount.incrementAndGet();
            try{
                // The previous view is torn down before the checks below, so it is gone even if
                // the new ad view is not attached.
                destroyContext(mCurrentContentView, "sdk_ad_complete");
                mCurrentContentView = adView;
                final BannerAdListener listener = mListener;
                // Without a listener the ad is stored but not shown; the parent check matters
                // because a view with a parent cannot be added again.
                if (listener != null && adView != null && adView.getParent() == null) {
                    // If the ad view has no layout params, reading width throws, the catch below
                    // logs it and no ready callback fires.
                    ViewGroup.LayoutParams adLP = adView.getLayoutParams();
                    ViewGroup.LayoutParams adInterParams = getLayoutParams();
                    if (adInterParams == null) {
                        // Example: an ad view sized 320 by 50 makes this layout 320 by 50, whether
                        // or not it already had layout params.
                        setLayoutParams(new ViewGroup.LayoutParams(adLP.width, adLP.height));
                    } else {
                        adInterParams.width = adLP.width;
                        adInterParams.height = adLP.height;
                        setLayoutParams(adInterParams);
                    }
                    // Clears older children so exactly one ad view is shown.
                    removeAllViews();
                    addView(adView);
                    String placementId = dravivanIds.getUnitId();
                    // All three ready overloads fire in this order for one ad.
                    listener.onBannerAdReady(placementId, BannerAd.this);
                    listener.onBannerAdReady(dravivanIds, BannerAd.this);
                    listener.onBannerAdReady(dravivanIds);
                }
            }catch (Throwable e) {
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM_WITH_THROWABLE,
                        "Failed on onAdComplete in BannerAd", e);
            }
        }

        public void onAdStart(DravivanIds dravivanIds) {

        }

        @Override
        public void onAdError(DravivanIds dravivanIds, ComponentError componentError) {
            bannerAdCount.incrementAndGet();
            try {
                final BannerAdListener listener = mListener;
                if (listener != null) {
                    Error error = null;
                    if (componentError != null) {
                        error = new Error(componentError.getErrorCode(), componentError.getMessage());
                    }
                    // A null ids object becomes an empty placement string rather than skipping the
                    // callback.
                    String placementId = dravivanIds != null ? dravivanIds.getUnitId() : "";
                    listener.onBannerAdFailed(placementId, error);
                    // The string overload gets a converted Error, or null when componentError is
                    // null; this overload gets the raw objects.
                    listener.onBannerAdFailed(dravivanIds, componentError);
                }
            } catch (Throwable e) {
            }
        }
        @Override
        public void onAdComplete(DravivanIds dravivanIds) {

        }

        @Override
        public void onAdShow(DravivanIds dravivanIds) {
            try {
                final BannerAdListener listener = mListener;
                if (listener != null) {
                    String placementId = dravivanIds != null ? dravivanIds.getUnitId() : "";
                    listener.onBannerAdShow(placementId);
                    listener.onBannerAdShow(dravivanIds);
                }
            } catch (Throwable e) {
            }
        }

        @Override
        public void onShowError(DravivanIds dravivanIds, ComponentError error) {
            try {
                // The banner setting decides the response: only 1 recycles the view, and any other
                // value is just reported.
                int policy = SettingManagerHolder.settingManager.getBannerSetting().showErrorRecycleView;

                //1.Report the policy
                try {
                    // A tracking failure is logged and does not stop the recycle or the developer
                    // notification below.
                    final TrackEvent trackEvent = new TrackEvent(null,
                            "show_error_recycleview");
                    trackEvent.addData("show_error_recycleview", policy);
                    TrackManager.getInstance().trackEvent(trackEvent);
                } catch (Exception e) {
                    VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,
                            ThrowableFormatter.format(
                                    "    >> [BannerTrackerHelper] trackShowErrorRecycleView Failed: ", e));
                }

                //2.Take action (SDK side)
                //policy = 1 Recycle View
                if (policy == 1) {
                    // The view is destroyed and detached, but mCurrentContentView still refers to
                    // it until the next ad or destroy.
                    destroyContext(mCurrentContentView, "show_error");
                }

                //3.Notify the developer
                final BannerAdListener listener = mListener;
                if (listener != null) {
                    Error loadOrShowError = null;
                    if (error != null) {
                        loadOrShowError = new Error(error.getErrorCode(), error.getMessage());
                    }
                    String placementId = dravivanIds != null ? dravivanIds.getUnitId() : "";
                    listener.onBannerAdShowFailed(placementId, loadOrShowError);
                    listener.onBannerAdShowFailed(dravivanIds, error);
                }
            } catch (Throwable e) {
            }
        }
        @Override
        public void onAdClick(DravivanIds dravivanIds) {
            try {
                final BannerAdListener listener = mListener;
                if (listener != null) {
                    String placementId = dravivanIds != null ? dravivanIds.getUnitId() : "";
                    listener.onBannerAdClicked(placementId);
                    listener.onBannerAdClicked(dravivanIds);
                }
            } catch (Throwable e) {
            }

        }

        @Override
        public void onAdClose(DravivanIds dravivanIds) {
            try {
                final BannerAdListener listener = mListener;
                if (listener != null) {
                    String placementId = dravivanIds != null ? dravivanIds.getUnitId() : "";
                    listener.onBannerAdClosed(placementId);
                    listener.onBannerAdClosed(dravivanIds);
                }
                // Teardown runs after the listener is told, and mCurrentContentView is left
                // pointing at the destroyed view.
                destroyContext(mCurrentContentView, "user");
            } catch (Throwable e) {
                //pass
            }
        }

        @Override
        public void onLeaveApp(DravivanIds dravivanIds) {
            try {
                final BannerAdListener listener = mListener;
                if (listener != null) {
                    // Only the DravivanIds form is forwarded for this event; there is no
                    // placement-string overload call.
                    listener.onBannerAdLeaveApp(dravivanIds);
                }
            } catch (Throwable e) {
            }
        }
    };

    /**
     * Acts only on VisibilityTrackingView instances; other views are left as they are. Destroy and
     * detach are guarded separately, so a failing destroy still removes the view from its parent.
     */
    private void destroyContext(View currentContentView, String reason) {
        if (currentContentView != null) {
            if (currentContentView instanceof VisibilityTrackingView) {
                try {
                    ((VisibilityTrackingView) currentContentView).destroy(reason);
                } catch (Exception e) {
                    //pass
                }
                try {
                    ViewParent parent = currentContentView.getParent();
                    if (parent instanceof ViewGroup) {
                        ((ViewGroup) parent).removeView(currentContentView);
                    }
                } catch (Exception e) { }
            }
        }
    }

    /**
     * An api in which does nothing
     * @return Always 0
     */
    public float getAdPrice() {
        // Returns 0 for any ad state.
        return 0;
    }

    /**
     * Returns the application context, so this view never holds on to an Activity context passed
     * in.
     */
    private static Context getSafeContext(Context context) {
        if (context == null) {
            return AppContextHolder.getInstance().getContext();
        } else {
            return context.getApplicationContext();
        }
    }

    /**
     *  Destroy the ad object, including the content view and corresponding ad and its listeners
     */
    public void destroy() {
        // View teardown and loader release run on TaskExecutor, while the listener is cleared at
        // once on the calling thread, so callbacks that read mListener after this point forward
        // nothing.
        TaskExecutor.INSTANCE.execute(new Runnable() {
            @Override
            public void run() {
                destroyContext(mCurrentContentView, "dev");
                mCurrentContentView = null;
                if (mBannerImp != null) {
                    mBannerImp.destroy();
                }
            }
        });
        mListener = null;
    }

    /**
     * Load a banner ad, trigger a callback {@link BannerAdListener#onBannerAdReady(String, BannerAd)} if load succeeds,
     * trigger a callback {@link BannerAdListener#onBannerAdFailed(String, Error)} if load fails.
     */
    public void loadAd() {
        // Created once and reused, so extras set by an earlier load stay in the map for later
        // loads.
        if (mLocalExtra == null) {
            mLocalExtra = new HashMap<>();
        }
        if (mAdOptions != null) {
            mLocalExtra.put("can_close_ad", mAdOptions.isCanCloseAd());
        }
        if (mBannerImp != null) {
            // Success or failure arrives later through bannerAdCallBacks, not as a return value.
            this.mBannerImp.load(mLocalExtra);
        }
    }

    @Override
    public void onViewAttachedToWindow(View v) {

    }


    @Override
    public void onViewDetachedFromWindow(View v) {
        //Recycle immediate
        try {
            // Acts only when the shown view is a VisibilityTrackingView whose tag is a
            // BannerBaseComponent.
            if (mCurrentContentView != null && (mCurrentContentView instanceof VisibilityTrackingView)) {
                Object tag = ((VisibilityTrackingView)mCurrentContentView).getDravivanTag();
                if (tag instanceof BannerBaseComponent) {
                    BannerBaseComponent component = (BannerBaseComponent) tag;
                    // Policy 1 releases the component's flow context on detach; with any other
                    // value nothing happens, and the view stays a child either way.
                    int policy = SettingManagerHolder.settingManager.getBannerSetting().detachedRecycleOmSession;
                    if(policy==1 && component.flowContext != null) {
                        ContextUtils.release(component.flowContext);
                    }
                }
            }
        } catch (Exception e) {
            //pass
        }

    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {

    }

    /**
     * Set the ad listener for the ad object. More information please refer to {@link BannerAdListener}
     * @param listener The listener object which is useful in callbacks
     */
    public void setAdListener(BannerAdListener listener) {
        // Read afresh by each callback, so a listener set after loadAd still receives that load's
        // events.
        this.mListener = listener;
    }


    /**
     * A method that sets additional data to the ad obj
     * @param localExtra Extra data passed by developer
     */
    public void setLocalExtra(Map<String, Object> localExtra) {
        // Replaces the held map; passing null makes the next load start a new empty map.
        this.mLocalExtra = localExtra;
    }

    /**
     * Load a banner ad by a given bid, trigger a callback {@link BannerAdListener#onBannerAdReady(String, BannerAd)} if load succeeds,
     * trigger a callback {@link BannerAdListener#onBannerAdFailed(String, Error)} if load fails.
     * @param bid Given bid
     */
    public void loadAd(String bid) {
        // Same extra-map handling as loadAd without a bid, but the request goes through loadByBid.
        if (mLocalExtra == null) {
            mLocalExtra = new HashMap<>();
        }
        if (mAdOptions != null) {
            mLocalExtra.put("can_close_ad", mAdOptions.isCanCloseAd());
        }
        if (mBannerImp != null) {
            this.mBannerImp.loadByBid(bid, mLocalExtra);
        }
    }
}
