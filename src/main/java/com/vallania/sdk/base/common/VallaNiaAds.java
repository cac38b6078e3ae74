/*
 * Static entry point of the SDK: it starts initialization, delivers its result, and reads or
 * writes privacy flags. initializeSdk checks two atomic flags, already initialized and currently
 * initializing, and rejects a configuration without an app key. Otherwise it marks initialization
 * in progress, stores the application context and hands the work to an SdkInitTask on the task
 * executor. safeCallbackOnMainThread delivers success or error on the main thread, posting through
 * a main-looper Handler when called from another thread. The do-not-track and GDPR consent flags
 * are written through PreferenceStore and read back through PrefKeys.
 */
package com.vallania.sdk.base.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vallania.sdk.ads.banner.ThrowableFormatter;
import com.vallania.sdk.base.common.bid.BidRequestBuilder;
import com.vallania.sdk.base.common.executor.TaskExecutor;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.common.prefs.PrefKeys;
import com.vallania.sdk.base.common.prefs.PreferenceStore;
import com.vallania.sdk.base.network.RequestQueueType;
import com.vallania.sdk.flow.model.ComponentError;
import com.vallania.sdk.track.TrackEvent;
import com.vallania.sdk.track.TrackManager;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class VallaNiaAds {
    public enum BrowserAgent {
        /**
         * 内置浏览器,默认.
         */
        NONE,
        /**
         * 打开App内浏览器.
         */
        IN_APP,
        /**
         * 打开系统内置浏览器.
         */
        NATIVE;
    }


    public static final String SDK_VERSION = "2.0.6.0";

    /**
     * Checked first by initializeSdk; while true, further calls only log and report success.
     */
    static final AtomicBoolean sSdkInitialized = new AtomicBoolean(false);
    /**
     * Set to true just before the init task is queued; while true, further initializeSdk calls are
     * logged and their callback is not invoked.
     */
    static final AtomicBoolean sSdkInitializing = new AtomicBoolean(false);

    private static volatile boolean sIsBrowserAgentOverriddenByClient = false;

    private static volatile BrowserAgent sBrowserAgent = BrowserAgent.NONE;

    /**
     * Sends a tracking event named by function, with desc under the "describe" key.
     */
    public static void adapterEventReport(String function, String desc) {
        TrackEvent trackEvent = new TrackEvent(null, function)
                .addData("describe", desc);
        TrackManager.getInstance().trackEvent(trackEvent);
    }

    public static boolean canCollectPersonalInformation() {
        return true;
    }


    /**
     * Passes both arguments unchanged to BidRequestBuilder.buildBidToken.
     */
    public static String getBiddingToken(String str, long unitId) {
        return BidRequestBuilder.buildBidToken(str, unitId);
    }

    public static BrowserAgent getBrowserAgent() {
        return BrowserAgent.NONE;
    }

    public static String getSDKVersion() {
        return "2.0.6.0";
    }

    /**
     * The checks run in this order: already initialized, then initializing, then empty app key,
     * then start. Callbacks in the first and third branches run on the caller's thread, and
     * anything they throw is logged. configuration must be non-null, since the app key check reads
     * it outside any try.
     */
    public static void initializeSdk(Context context, SdkInitConfig configuration,
                                     SDKInitCallback callback) {
        final SDKInitCallback sdkInitializationListenerReference = callback;
        if (sSdkInitialized.get()) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "SDK is already initialized");
            if (sdkInitializationListenerReference != null) {
                try {
                    sdkInitializationListenerReference.onSuccess();
                } catch (Throwable e) {
                    VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("SDK init error=", e));
                }
            }
        } else if (sSdkInitializing.get()) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "SDK is currently initializing.");
        } else if (TextUtils.isEmpty(configuration.appKey)) {
            if (sdkInitializationListenerReference != null) {
                try {
                    sdkInitializationListenerReference
                            .onError(ComponentError.create(10100));
                } catch (Throwable e) {
                    VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("SDK init error=", e));
                }
            }
        } else {
            sSdkInitializing.set(true);
            AppContextHolder contextHolder = AppContextHolder.getInstance();
            // A null context is tolerated here; the holder keeps its previous context and the null
            // is still passed to the task.
            if (context != null) {
                // Stores the application context, so the long-lived holder does not keep a
                // reference to an Activity.
                contextHolder.appContext = context.getApplicationContext();
            }
            TaskExecutor.execute(new SdkInitTask(context, configuration, sdkInitializationListenerReference),
                    "sdk-init");
        }


    }

    /**
     * Reads the value written by setDoNotTrackStatus; the stored value must be a Boolean for this
     * cast.
     */
    public static boolean isDoNotTrackStatus() {
        return (boolean) PrefKeys.privacyNotTrackStatus.getValue();

    }

    public static boolean isGDPRConsent() {

        return (boolean) PrefKeys.privacyGdprConsent.getValue();
    }

    public static boolean isSdkInitialized() {
        return sSdkInitialized.get();
    }

    /**
     * bl selects success. When bl is false and error is null, no callback runs. Off the main
     * thread the call is posted, so this method returns before the callback runs.
     */
    public static void safeCallbackOnMainThread(SDKInitCallback sDKInitCallback, boolean bl,
                                                ComponentError error) {
        if (sDKInitCallback != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                try {
                    if (bl) {
                        sDKInitCallback.onSuccess();
                    } else if (error != null) {
                        sDKInitCallback.onError(error);
                    }
                } catch (Throwable throwable) {
                    VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,
                            ThrowableFormatter.format("SDK init error=", throwable));
                }
            } else {
                MAIN_HANDLER.post(() -> {
                    try {
                        if (bl) {
                            sDKInitCallback.onSuccess();
                        } else if (error != null) {
                            sDKInitCallback.onError(error);
                        }
                    } catch (Throwable throwable) {
                        VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,
                                ThrowableFormatter.format("SDK init error=", throwable));
                    }
                });

            }
        }
    }

    /**
     * Built when the class loads and bound to the main looper, so posted callbacks always run on
     * the UI thread.
     */
    private static final Handler
            MAIN_HANDLER = new Handler(Looper.getMainLooper());


    @Deprecated
    public static void setBrowserAgent(BrowserAgent browserAgent) {
    }


    /**
     * Stored as a Boolean, so isDoNotTrackStatus can cast it back.
     */
    public static void setDoNotTrackStatus(boolean status) {
        PreferenceStore.writeValue(PrefKeys.privacyNotTrackStatus, Boolean.valueOf(status));
    }

    public static void setGDPRConsent(boolean agreed) {
        PreferenceStore.writeValue(PrefKeys.privacyGdprConsent, Boolean.valueOf(agreed));
    }

    private static void testRequest(Context context) {
        com.vallania.sdk.okhttp3.y build = new com.vallania.sdk.okhttp3.y();
        com.vallania.sdk.okhttp3.z build2 = new com.vallania.sdk.okhttp3.z(build);
        new HashMap<>();
        com.vallania.sdk.base.network.volley.l httpStack =
                new com.vallania.sdk.base.network.volley.l(build2, null);
        com.vallania.sdk.base.network.volley.toolbox.j request =
                new com.vallania.sdk.base.network.volley.toolbox.j(new TestRequestListener(),
                        new TestRequestErrorListener());
        com.vallania.sdk.base.network.volley.toolbox.o.a(
                context, httpStack, RequestQueueType.CAMPAGIN).add(request);
    }
}
