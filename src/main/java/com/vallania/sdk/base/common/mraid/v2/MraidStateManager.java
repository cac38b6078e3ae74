/*
 * Tracks MRAID ad state and lifecycle flags for a bridge. It pushes state changes into the
 * creative's JavaScript and reports state changes, errors and impression status to the banner
 * listener held by the CloseHandler. setState writes the bridge state and calls mraid.setState in
 * the web view, and onError reports at most one error per manager. canDismiss and
 * isImpressionReached combine the rewarded flag of the MraidAdState with the shared
 * ImpressionTracker.
 */
package com.vallania.sdk.base.common.mraid.v2;

import android.webkit.RenderProcessGoneDetail;

import com.vallania.sdk.base.common.banner.BannerAdListener;
import com.vallania.sdk.base.common.banner.BannerListener;
import com.vallania.sdk.base.common.banner.ImpressionTracker;
import com.vallania.sdk.base.common.campaign.CampaignErrorMapper;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.common.mraid.MraidStateNames;
import com.vallania.sdk.base.network.AdResponse;
import com.vallania.sdk.flow.model.ComponentError;

public final class MraidStateManager {
    public  final MraidAdState bridgeListener;
    public final CloseHandler listenerHolder;
    public boolean errorDismissible = false;
    /**
     * Volatile, so a value set on one thread is seen by checks on another. Once true, onError
     * ignores further errors and isImpressionReached returns false.
     */
    public volatile boolean errorHandled = false;
    public boolean dismissAllowed = false;
    public final ImpressionTracker impressionTracker = new ImpressionTracker();
    public boolean visible = false;
    public boolean paused = false;
    public boolean destroyed = false;
    /** A two-part expand shows the creative's expanded page in a web view of its own. */
    public boolean expanded = false;




    public MraidStateManager(MraidAdState bridgeListener, CloseHandler listenerHolder) {
        this.bridgeListener = bridgeListener;
        this.listenerHolder = listenerHolder;
    }

    /**
     * A null bridge is ignored. oldState is read before the write so the listener hears only about
     * a real change. A detached bridge keeps its state field and gets no script, yet the change is
     * still reported to the listener.
     */
    public void setState(int mraidState, MraidBridge mraidBridge) {
        if (mraidBridge == null) {
            return;
        }

        int oldState = mraidBridge.getState();
        if (!mraidBridge.isDetached()) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "Bridge-V2 setState: ".concat(MraidStateNames.toName(mraidState)));
            mraidBridge.state = mraidState;
            String stateInJS;
            // The state goes through CampaignErrorMapper.map, and the result picks the MRAID state
            // string. For example, a mapped 2 yields mraid.setState('expanded'), and any result
            // outside 0 to 4 falls back to "loading".
            switch (CampaignErrorMapper.map(mraidState)) {
                case 0:
                    stateInJS = "loading";
                    break;
                case 1:
                    stateInJS = "default";
                    break;
                case 2:
                    stateInJS = "expanded";
                    break;
                case 3:
                    stateInJS = "resized";
                    break;
                case 4:
                    stateInJS = "hidden";
                    break;
                default:
                    stateInJS = "loading";
                    break;
            }
            String javascript = "mraid.setState('" + stateInJS + "');";
            mraidBridge.webView.evaluateScript(javascript);
        }

        if (oldState != mraidState) {
            BannerListener listener = listenerHolder.listener;
            // Only a BannerAdListener receives state changes; a plain BannerListener is skipped.
            if (listener instanceof BannerAdListener) {
                ((BannerAdListener) listener).onStateChanged(mraidState);
            }
        }
    }

    public void onError(ComponentError componentError, RenderProcessGoneDetail detail, boolean isLandingPage) {
        if (errorHandled) {
            return;
        }

        errorHandled = true;

        // Exactly one callback is chosen. Landing-page errors go to onRenderGone with the
        // dismissible flag. Otherwise, when dismissal is allowed, onErrorWithFlag gets true only
        // if errorDismissible is also set; when it is not allowed, plain onError is called.
        if (isLandingPage) {
            boolean dismissible = canDismiss();
            BannerListener listener = listenerHolder.listener;
            if (listener != null) {
                listener.onRenderGone(detail, dismissible);
            }
        } else if (canDismiss()) {
            boolean dismissible = canDismiss() && errorDismissible;
            BannerListener listener = listenerHolder.listener;
            if (listener != null) {
                listener.onErrorWithFlag(componentError, dismissible);
            }
        } else {
            BannerListener listener = listenerHolder.listener;
            if (listener != null) {
                listener.onError(componentError);
            }
        }

        if (canDismiss()) {
            listenerHolder.getClass();
        }
    }

    /**
     * Determines whether the user should be allowed to dismiss the ad.
     *
     *
     * @return true if the user should be able to dismiss the ad, false otherwise.
     */
    public boolean canDismiss() {
        // Non-rewarded ads are always dismissible; rewarded ads are dismissible only after
        // dismissAllowed is set.
        return bridgeListener.rewarded ? dismissAllowed : true;
    }

    /**
     * Reached only with no handled error and a known ad response. Rewarded ads need the tracker's
     * finished flag. Other ads need both finish and impression when the impression condition is
     * "finish_and_imp", and only the impressed flag otherwise, each read under the tracker's read
     * lock.
     */
    public boolean isImpressionReached() {
        if (errorHandled) {
            return false;
        }

        MraidAdState adState = bridgeListener;
        AdResponse adResponse = adState.adResponse;
        if (adResponse == null) {
            return false;
        }

        if (adState.rewarded) {
            ImpressionTracker tracker = impressionTracker;
            tracker.lock.readLock().lock();
            try {
                return tracker.finished;
            } finally {
                tracker.lock.readLock().unlock();
            }
        }

        boolean resolvedListenerIsClick = "finish_and_imp".equals(
                adResponse.getImpConditionType()
        );

        ImpressionTracker tracker = impressionTracker;
        if (resolvedListenerIsClick) {
            return tracker.isFinishedAndImpressed();
        }
        tracker.lock.readLock().lock();
        try {
            return tracker.impressed;
        } finally {
            tracker.lock.readLock().unlock();
        }
    }
}
