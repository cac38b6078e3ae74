/*
 * Keeps one ad object per unit id for each of three ad kinds: interstitial, rewarded and banner.
 * They sit in static maps that last for the process. Each create method returns the cached object
 * for a unit id, or builds and stores a new one. Each release method removes the given ids and
 * detaches callbacks from the removed object. Each map is guarded by its own monitor, so creates
 * and releases of one kind run one at a time while different kinds run independently. On failure
 * the error is logged and create methods return null.
 */
package com.vallania.sdk.base.common;

import android.content.Context;
import android.text.TextUtils;

import com.vallania.sdk.ads.banner.DravivanBannerAd;
import com.vallania.sdk.ads.banner.ThrowableFormatter;
import com.vallania.sdk.ads.interstitialads.DravivanInterstitialVideoAd;
import com.vallania.sdk.ads.rewardads.RewardVideoHandler;
import com.vallania.sdk.base.common.logging.VallaniaLog;

import java.util.HashMap;
import java.util.Map;

public class DravivanSDKManager {



    /**
     * Maps a unit id to its interstitial ad; HashMap is not thread-safe, so every access holds
     * this map's monitor.
     */
    private static final Map<String, DravivanInterstitialVideoAd> interstitialVideoVideoHandlerMap = new HashMap<>();
    private static final Map<String, RewardVideoHandler> rewardVideoVideoHandlerMap = new HashMap<>();
    private static final Map<String, DravivanBannerAd> bannerVideoVideoHandlerMap = new HashMap<>();
    private static final Object lock = new Object();


    /**
     * Repeated calls with the same unit id return the same object, and the context of later calls
     * is ignored because only the first call constructs. A null unitId is a valid HashMap key, so
     * it is cached like any other.
     */
    public static DravivanInterstitialVideoAd createInterstitialVideoAd(Context context, String unitId) {
        try {
            synchronized (interstitialVideoVideoHandlerMap) {
                DravivanInterstitialVideoAd interstitialVideoHandler;
                // The check and the later put happen under one lock, so two threads cannot both
                // build an object for the same unit id.
                if (interstitialVideoVideoHandlerMap.containsKey(unitId)) {
                    interstitialVideoHandler = interstitialVideoVideoHandlerMap.get(unitId);
                } else {
                    interstitialVideoHandler = new DravivanInterstitialVideoAd(context, unitId);
                    interstitialVideoVideoHandlerMap.put(unitId, interstitialVideoHandler);
                }
                return interstitialVideoHandler;
            }
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,
                    ThrowableFormatter.format("    >> [DravivanSDKManager] createInterstitialVideoAd Failed: ", e));
        }
        return null;
    }


    /**
     * Same get-or-create rule as the interstitial path, but the banner is built from the unit id
     * alone.
     */
    public static DravivanBannerAd createDravivanBannerAd(String unitId) {
        try {
            synchronized (bannerVideoVideoHandlerMap) {
                DravivanBannerAd bannerAd;
                if (bannerVideoVideoHandlerMap.containsKey(unitId)) {
                    bannerAd = bannerVideoVideoHandlerMap.get(unitId);
                } else {
                    bannerAd = new DravivanBannerAd(unitId);
                    bannerVideoVideoHandlerMap.put(unitId, bannerAd);
                }
                return bannerAd;
            }
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,
                    ThrowableFormatter.format("    >> [DravivanSDKManager] createDravivanBannerAd Failed: ", e));
        }
        return null;
    }

    /**
     * Same get-or-create rule; the object is built with the context passed on the first call for
     * that unit id.
     */
    public static RewardVideoHandler createRewardVideoAd(Context context, String unitId) {
        try {
            synchronized (rewardVideoVideoHandlerMap) {
                RewardVideoHandler vallaNiaRewardVideoAd;
                if (rewardVideoVideoHandlerMap.containsKey(unitId)) {
                    vallaNiaRewardVideoAd = rewardVideoVideoHandlerMap.get(unitId);
                } else {
                    vallaNiaRewardVideoAd = new RewardVideoHandler(context, unitId);
                    rewardVideoVideoHandlerMap.put(unitId, vallaNiaRewardVideoAd);
                }
                return vallaNiaRewardVideoAd;
            }
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,
                    ThrowableFormatter.format("    >> [DravivanSDKManager] createRewardVideoAd Failed: ", e));
        }
        return null;
    }

    /**
     * Accepts any number of ids. Null or empty ids are skipped, and an id with no cached object
     * only removes nothing. For each cached object it drops the map entry and clears the
     * adListener field on its core controller.
     */
    public static void releaseRewardVideoHandler(String... unitIds) {
        try {
            synchronized (rewardVideoVideoHandlerMap) {
                // A null array, such as an explicit (String[]) null, returns at once; returning
                // inside synchronized still releases the monitor.
                if (unitIds == null) {
                    return;
                }
                for (String unitId : unitIds) {
                    if (!TextUtils.isEmpty(unitId)) {
                        RewardVideoHandler vallaNiaRewardVideoAd = rewardVideoVideoHandlerMap.get(unitId);
                        // Removed before the listener is cleared, so the next create for this id
                        // builds a new object even if the later step throws.
                        rewardVideoVideoHandlerMap.remove(unitId);
                        if (vallaNiaRewardVideoAd != null) {
                            RewardVideoAdController vallaNiaRewardVideoAdImp = vallaNiaRewardVideoAd.core;
                            if (vallaNiaRewardVideoAdImp != null) {
                                vallaNiaRewardVideoAdImp.adListener = null;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,
                    ThrowableFormatter.format("    >> [DravivanSDKManager] releaseRewardVideoHandler Failed: ", e));
        }
    }

    /**
     * Same pattern as the rewarded release, but detaches by calling setAdCallbacks(null) on the
     * interstitial itself.
     */
    public static void releaseInterstitialVideoHandler(String... unitIds) {
        try {
            synchronized (interstitialVideoVideoHandlerMap) {
                if (unitIds == null) {
                    return;
                }
                for (String unitId : unitIds) {
                    if (!TextUtils.isEmpty(unitId)) {
                        DravivanInterstitialVideoAd interstitialVideoHandler = interstitialVideoVideoHandlerMap.get(unitId);
                        interstitialVideoVideoHandlerMap.remove(unitId);
                        if (interstitialVideoHandler != null) {
                            interstitialVideoHandler.setAdCallbacks(null);
                        }
                    }
                }
            }
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,
                    ThrowableFormatter.format("    >> [DravivanSDKManager] releaseInterstitialVideoHandler Failed: ", e));
        }
    }


    /**
     * Same pattern for banners: remove the entry, then call setAdCallbacks(null) on the removed
     * ad.
     */
    public static void releaseDravivanBannerAd(String... unitIds) {
        try {
            synchronized (bannerVideoVideoHandlerMap) {
                if (unitIds == null) {
                    return;
                }
                for (String unitId : unitIds) {
                    if (!TextUtils.isEmpty(unitId)) {
                        DravivanBannerAd bannerAd = bannerVideoVideoHandlerMap.get(unitId);
                        bannerVideoVideoHandlerMap.remove(unitId);
                        if (bannerAd != null) {
                            bannerAd.setAdCallbacks(null);
                        }
                    }
                }
            }
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,
                    ThrowableFormatter.format("    >> [DravivanSDKManager] releaseDravivanBannerAd Failed: ", e));
        }
    }
}
