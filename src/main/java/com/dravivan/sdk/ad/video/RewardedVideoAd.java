package com.dravivan.sdk.ad.video;

import com.dravivan.sdk.ad.utils.error.Error;
import com.vallania.sdk.ads.rewardads.DravivanRewardInfo;
import com.vallania.sdk.ads.rewardads.RewardVideoHandler;
import com.vallania.sdk.base.common.AppContextHolder;
import com.vallania.sdk.base.common.DravivanIds;
import com.vallania.sdk.base.common.DravivanSDKManager;
import com.vallania.sdk.base.common.RewardVideoAdController;
import com.vallania.sdk.callbacks.RewardedVideoAdCallbacks;
import com.vallania.sdk.flow.model.ComponentError;

import java.util.Map;

/**
 * Static facade keyed by placementId: each call looks up the SDK handler, so no ad state is held
 * here. A call silently does nothing when there is no handler or core.
 */
public final class RewardedVideoAd  {


    /**
     * Every public method goes through this lookup, always with the application context.
     */
    private static RewardVideoHandler getLoadHandler(String placementId) {
        return DravivanSDKManager.createRewardVideoAd(AppContextHolder.getInstance().getContext(), placementId);
    }

    /**
     * Check whether a video ad can be played.
     * @param placementId The ad unit id of current ad
     * @return true if the ad is ready, false if it is not ready
     */
    public static boolean isReady(String placementId) {
        // No handler for the placement means not ready.
        if (getLoadHandler(placementId) == null) {
            return false;
        }
        return getLoadHandler(placementId).core.isLoaded();
    }

    /**
     * Show reward video ad, trigger a callback {@link RewardedVideoListener#onRewardedVideoAdRewarded(String)} when user finish playing a video.
     *
     */
    public static void showAd(String placementId) {
        RewardVideoHandler loadHandler = getLoadHandler(placementId);
        if (loadHandler != null && loadHandler.core != null) {
            loadHandler.core.showAd();
        }
    }

    /**
     * A method to destroy all inner obj to avoid memory leak by deleting the obj
     */
    public static void destroy(String placementId) {
        // Releases the handler for one placement; the no-argument destroy() below does nothing.
        DravivanSDKManager.releaseRewardVideoHandler(placementId);
    }

    @Deprecated
    public static void destroy() {
        return;
    }

    /**
     * Load a Rewarded Video
     * @param placementId The ad unit id of current ad
     * @param localExtraData Extra data passed by developer
     */
    public static void loadAd(String placementId, Map localExtraData) {
        RewardVideoHandler loadHandler = getLoadHandler(placementId);
        if (loadHandler != null && loadHandler.core != null) {
            loadHandler.core.loadAd(localExtraData);
        }
    }

    /**
     * Load a Rewarded Video without any extra data
     * @param placementId The ad unit id of current ad
     */
    public static void loadAd(String placementId) {
        RewardVideoHandler loadHandler = getLoadHandler(placementId);
        if (loadHandler != null && loadHandler.core != null) {
            // The cast selects the Map overload for a null argument.
            loadHandler.core.loadAd((Map)null);
        }
    }


    /**
     * Load a Rewarded Video by bid
     * @param placementId The ad unit id of current ad
     * @param bid Given bid
     */
    public static void loadAd(String placementId, String bid) {
        RewardVideoHandler loadHandler = getLoadHandler(placementId);
        if (loadHandler != null && loadHandler.core != null) {
            // A bid load without extras passes null extra data.
            loadHandler.core.loadAd(bid, null);
        }

    }


    /**
     * Load a Rewarded Video by bid along with additional ad data
     * @param placementId The ad unit id of current ad
     * @param bid Given bid
     * @param localExtraData Extra data passed by developer
     */
    public static void loadAd(String placementId, String bid, Map localExtraData) {
        RewardVideoHandler loadHandler = getLoadHandler(placementId);
        if (loadHandler != null && loadHandler.core != null) {
            loadHandler.core.loadAd(bid, localExtraData);
        }

    }

    /**
     * An api in which does nothing
     * @param placementId The ad unit id of current ad
     * @return Always -1
     */
    public static float getCachedAdPrice(String placementId) {
        return -1;
    }

    /**
     * An api in which does nothing
     * @param placementId The ad unit id of current ad
     * @param localExtraData Extra data passed by developer
     */
    public static void setLocalExtra(String placementId, Map<String, Object> localExtraData) {

    }
    /**
     * Set the ad listener for the video ad object. More information please refer to {@link RewardedVideoListener}
     * This callback mainly returns advertising pull status (success or failure) and playing status,
     * and finally rewards the user if the user watches the video through a callback.
     *
     */
    public static void setAdListener(String placementId, final RewardedVideoListener listener) {
        // With no handler for the placement, the listener is dropped without notice.
        RewardVideoHandler loadHandler = getLoadHandler(placementId);
        if (loadHandler != null) {

            // Each callback forwards only when dravivanIds and the listener are non-null, and
            // swallows what the listener throws. A null listener makes every callback a no-op.
            RewardedVideoAdCallbacks loadAdEventListener = new RewardedVideoAdCallbacks() {
                public void onAdStart(DravivanIds dravivanIds) {

                }

                @Override
                public void onAdReward(DravivanIds dravivanIds, DravivanRewardInfo rewardInfo) {
                    try {
                        if (dravivanIds != null && listener != null) {
                            listener.onRewardedVideoAdRewarded(dravivanIds.getUnitId());
                            listener.onRewardedVideoAdRewarded(dravivanIds, rewardInfo);
                        }
                    } catch (Exception e) {
                        //pass
                    }
                }

                @Override
                public void onAdError(DravivanIds dravivanIds, ComponentError componentError) {
                    try {
                        // An error without a componentError is dropped rather than reported with a
                        // null Error, unlike the banner path.
                        if (dravivanIds != null && componentError != null && listener != null) {
                            Error error = new Error(componentError.getErrorCode(), componentError.getMessage());
                            listener.onRewardedVideoAdLoadFailed(dravivanIds.getUnitId(), error);
                            listener.onRewardedVideoAdLoadFailed(dravivanIds, componentError);
                        }
                    } catch (Exception e) {
                        //pass
                    }
                }

                @Override
                public void onAdShow(DravivanIds dravivanIds) {
                    try {
                        // One show event fires three listener calls, ending with
                        // onRewardedVideoAdStarted.
                        if (dravivanIds != null && listener != null) {
                            listener.onRewardedVideoAdShowed(dravivanIds.getUnitId());
                            listener.onRewardedVideoAdShowed(dravivanIds);
                            listener.onRewardedVideoAdStarted(dravivanIds);
                        }
                    } catch (Exception e) {
                        //pass
                    }
                }

                @Override
                public void onShowError(DravivanIds dravivanIds, ComponentError componentError) {
                    try {
                        if (dravivanIds != null && componentError != null && listener != null) {
                            Error error = new Error(componentError.getErrorCode(), componentError.getMessage());
                            listener.onRewardedVideoAdShowFailed(dravivanIds.getUnitId(),
                                    error);
                            listener.onRewardedVideoAdShowFailed(dravivanIds,
                                    componentError);
                        }
                    } catch (Exception e) {
                        //pass
                    }
                }

                @Override
                public void onAdClick(DravivanIds dravivanIds) {
                    try {
                        if (dravivanIds != null && listener != null) {
                            listener.onRewardedVideoAdClicked(dravivanIds.getUnitId());
                            listener.onRewardedVideoAdClicked(dravivanIds);
                        }
                    } catch (Exception e) {
                        //pass
                    }

                }

                @Override
                public void onAdClose(DravivanIds dravivanIds) {
                    try {
                        if (dravivanIds != null && listener != null) {
                            listener.onRewardedVideoAdClosed(dravivanIds.getUnitId());
                            listener.onRewardedVideoAdClosed(dravivanIds);
                        }
                    } catch (Exception e) {
                        //pass
                    }
                }

                @Override
                public void onAdComplete(DravivanIds dravivanIds) {
                    // The SDK's onAdComplete marks a finished load and maps to load success;
                    // playback completion arrives through onVideoComplete.
                    try {
                        if (dravivanIds != null && listener != null) {
                            listener.onRewardedVideoAdLoadSuccess(dravivanIds.getUnitId());
                            listener.onRewardedVideoAdLoadSuccess(dravivanIds);
                        }
                    } catch (Throwable e) {
                        //pass
                    }
                }

                @Override
                public void onVideoComplete(DravivanIds dravivanIds) {
                    try {
                        if (dravivanIds != null && listener != null) {
                            listener.onRewardedVideoAdCompleted(dravivanIds.getUnitId());
                            listener.onRewardedVideoAdCompleted(dravivanIds);
                        }
                    } catch (Exception e) {
                        //pass
                    }
                }

                @Override
                public void onEndCardShow(DravivanIds dravivanIds) {
                    try {
                        if (dravivanIds != null && listener != null) {
                            listener.onRewardedEndCardShow(dravivanIds);
                        }
                    } catch (Exception e) {
                        //pass
                    }
                }

                @Override
                public void onAdSkip(DravivanIds dravivanIds) {
                    try {
                        if (dravivanIds != null && listener != null) {
                            listener.onRewardedAdSkip(dravivanIds.getUnitId());
                            listener.onRewardedAdSkip(dravivanIds);
                        }
                    }catch (Exception e) {
                        //pass
                    }

                }
            };

            RewardVideoAdController core = loadHandler.core;
            if (core != null) {
                // Replaces any earlier listener on this core, so only the most recent
                // setAdListener call for a handler receives events.
                core.adListener = loadAdEventListener;
            }
        }


    }
}
