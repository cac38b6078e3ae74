package com.ironsource.adqualitysdk.sdk.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.ironsource.adqualitysdk.sdk.StringFog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Configuration model for the ironSource SDK.
 */
public final class SdkConfig extends BaseConfig {

    public static final String logTag = StringFog.decrypt("tLMMfkX4XISIsAh2\n", "5tZhETGdH+s=\n");

    public static final String configKey = StringFog.decrypt("oVxNi8njMNewXkGNyg==\n", "0z8i5a+KV/k=\n");

    public static final String storageName = StringFog.decrypt("XvsJPPUime9BpwMpviSaoljsBTDkJZvjRO8BOA==\n", "KoloX5BA+Iw=\n");

    public static final String storageKey = StringFog.decrypt("KGt7PXi9FEg+Z2Y1YPENSThrejY=\n", "WwQUUBTcOTs=\n");

    public static final String timestampKey;


    public RequestInfo callback;
    public AppInfo appInfo;
    public boolean testMode;
    public boolean refreshing;
    public EventSink eventSink;
    public ArrayList pendingTasks;
    public ArrayList pendingCallbacks;
    public MetricsTracker metrics;

    public FeatureFlags featureFlags;

    public AdUnitConfig adUnitConfig;

    public RulesConfig rulesConfig;

    public CdnConfig cdnConfig;

    public Handler mainHandler;
    public SdkSettings sdkSettings;

    public SettingsStorage storage;


    public final String tagKey = StringFog.decrypt("FllY\n", "czcuKrGm3sU=\n");

    public final String timeoutKey;

    public final String loadTimeoutKey;

    public final String sourceKey;

    public final String versionKey;

    public final String serverUrlKey;

    public final String batchSizeKey;

    public final String verboseKey;

    public final String timeoutValueKey;

    public final String prefetchKey;

    public final String reportingKey;

    public final String readTimeoutKey;

    public final String enabledKey;

    public final String adUnitEnabledKey;

    public final String appKey;

    public final String adUnitKey;

    public final String cacheKey;

    public final String cacheEnabledKey;

    public final String retryCountKey;
    public final int connectTimeoutMs;
    public final int loadTimeoutMs;
    public final int retryDelayMs;
    public final int defaultTimeoutMs;
    public final String debugKey;
    public final String defaultUserAgent;
    public int retryAttempts;
    public ArrayList pendingFuture;
    public boolean initialized;

    public volatile long loadStartTime;

    static {
        StringFog.decrypt("4nXj\n", "kRGPFT5H+Q4=\n");
        timestampKey = StringFog.decrypt("4EHUkFG3lpyiQtuEC5Wdg+JL2YMQpKed6E/Okiu/n4j/WtuaDw==\n", "jC6693/W8u0=\n");
    }


    public SdkConfig() {
        StringFog.decrypt("SsGH\n", "L6zjLnhjHQk=\n");
        timeoutKey = StringFog.decrypt("a6JpEg==\n", "CMUFZkQZWEg=\n");
        loadTimeoutKey = StringFog.decrypt("x91WVA==\n", "pK46IGeABno=\n");
        sourceKey = StringFog.decrypt("UxjUtA==\n", "PXGxxLS8H+0=\n");
        versionKey = StringFog.decrypt("AT0ACA==\n", "YEl0agXK/Z8=\n");
        serverUrlKey = StringFog.decrypt("jfZ/vA==\n", "7oUT2GaQluk=\n");
        batchSizeKey = StringFog.decrypt("b4BA\n", "HOwkmkxWpLc=\n");
        verboseKey = StringFog.decrypt("ZEfthw==\n", "AS6O4YxLET0=\n");
        timeoutValueKey = StringFog.decrypt("+cr7\n", "kKmfXVxiJmE=\n");
        prefetchKey = StringFog.decrypt("P23+xw==\n", "SwaQpOZ0w+s=\n");
        reportingKey = StringFog.decrypt("HuCaPw==\n", "bIfiXCx9H1w=\n");
        readTimeoutKey = StringFog.decrypt("HninuQ==\n", "fQrL3cMjbcY=\n");
        enabledKey = StringFog.decrypt("Nybs1N8=\n", "QECYoLNhgF4=\n");
        adUnitEnabledKey = StringFog.decrypt("VxB3vg==\n", "JHEGzTrQDLI=\n");
        appKey = StringFog.decrypt("Jg5Z\n", "RXk6aDsuzy8=\n");
        adUnitKey = StringFog.decrypt("IUQD\n", "VDd3ndXL1jA=\n");
        cacheKey = StringFog.decrypt("VQZS4A==\n", "OHI2lPWwvhw=\n");
        cacheEnabledKey = StringFog.decrypt("x7Zf\n", "qt8sC2DO0XI=\n");
        retryCountKey = StringFog.decrypt("p5bm+g==\n", "1PWVk0T7LS8=\n");
        connectTimeoutMs = (int) TimeUnit.SECONDS.toMillis(5L);
        TimeUnit timeUnit = TimeUnit.HOURS;
        loadTimeoutMs = (int) timeUnit.toMillis(12L);
        retryDelayMs = (int) TimeUnit.SECONDS.toMillis(3L);
        defaultTimeoutMs = (int) TimeUnit.SECONDS.toMillis(10L);
        timeUnit.toMillis(24L);
        debugKey = StringFog.decrypt("WsKZ\n", "P6z6pbOesDU=\n");
        defaultUserAgent = StringFog.decrypt("BUcb\n", "MmkrfjJ57ks=\n");
        retryAttempts = 0;
        pendingFuture = null;
        initialized = false;
        loadStartTime = 0L;
    }

    /**
     * Stops any ongoing configuration refresh operations.
     */
    public final synchronized void stopRefreshing() {
        refreshing = false;
    }

    /**
     * Posts an update task to the main handler, if it is still available.
     */
    public final synchronized void postUpdate() {
        Handler handler = this.mainHandler;
        if (handler != null) {
            handler.post(new UpdateRunnable(this));
        }
    }

    /**
     * Checks if the debug mode is enabled in the configuration.
     *
     * @return True if debug mode is enabled, false otherwise.
     */
    public final boolean isDebugEnabled() {
        JSONObject json;
        synchronized (this) {
            json = this.configJson;
        }

        return json.optBoolean(this.debugKey, false);
    }

    /**
     * Gets the current SDK settings.
     *
     * @return The SdkSettings object.
     */
    public final synchronized SdkSettings getSdkSettings() {
        return this.sdkSettings;
    }

    /**
     * Gets the retry count from the configuration, defaulting to 3.
     *
     * @return The maximum number of retries.
     */
    public final int getRetryCount() {
        JSONObject json;
        synchronized (this) {
            json = this.configJson;
        }
        return json.optInt(StringFog.decrypt("43aowg==\n", "jhXEsCi3+bU=\n"), 3);
    }

    /**
     * Fills the identity cache once from the registered provider, if caching is enabled.
     */
    public final void loadCachedSettings() {
        if (isCacheEnabledFlag()) {
            IdentityCache cache = IdentityCache.INSTANCE;
            try {
                if (cache.identity == null) {
                    synchronized (cache) {
                        if (cache.identity != null) {
                            return;
                        }
                        IdentityProvider provider = ServiceLocator.INSTANCE.identityProvider;
                        Identity identity;
                        if (provider == null) {
                            identity = null;
                        } else {
                            identity = provider.getIdentity();
                        }
                        if (identity != null) {
                            cache.identity = identity;
                        }
                        return;
                    }
                }
            } catch (Exception e) {
                String cacheTag = IdentityCache.TAG;
                Logger.error(cacheTag, cacheTag, StringFog.decrypt("V2SxOTJmuvRnKqQvJnGg83Nvqyh1crLpcm+h\n", "HgrFXFUU04A=\n"), e,
                        null, false);
            }
        }
    }

    @Override
    public final boolean isCacheEnabled() {
        JSONObject json;
        synchronized (this) {
            json = this.configJson;
        }
        return json.optBoolean(serverUrlKey);
    }

    @Override
    public final boolean isAdUnitEnabled() {
        JSONObject json;
        synchronized (this) {
            json = this.configJson;
        }

        return json.optBoolean(StringFog.decrypt("VxB3vg==\n", "JHEGzTrQDLI=\n"));
    }

    @Override
    public final boolean isCacheEnabledFlag() {
        JSONObject json;
        synchronized (this) {
            json = this.configJson;
        }

        return json.optBoolean(cacheEnabledKey, false);
    }

    @Override
    public final boolean isHttpsOnly() {
        JSONObject json;
        synchronized (this) {
            json = this.configJson;
        }

        if (json == null) {
            return false;
        } else {
            return json.optBoolean(StringFog.decrypt("ZEfthw==\n", "AS6O4YxLET0=\n"), false);
        }
    }

    @Override
    public final boolean isTestMode() {
        JSONObject json;
        synchronized (this) {
            json = this.configJson;
        }

        if (json == null) {
            return false;
        } else {
            return json.optBoolean(StringFog.decrypt("PA3A\n", "VHmvxhRyZ4g=\n"), false);
        }
    }

    @Override
    public final boolean isLoggingEnabled() {
        JSONObject json;
        synchronized (this) {
            json = this.configJson;
        }

        return json.optBoolean(StringFog.decrypt("efkq\n", "C51Pc9SLxuQ=\n"), true);
    }

    @Override
    public final boolean isReportingEnabled() {
        JSONObject json;
        synchronized (this) {
            json = this.configJson;
        }

        return json == null ? false : json.optBoolean(StringFog.decrypt("P23+xw==\n", "SwaQpOZ0w+s=\n"), false);
    }

    @Override
    public final boolean isSdkEnabled() {
        JSONObject json;
        synchronized (this) {
            json = this.configJson;
        }

        return json.optBoolean(StringFog.decrypt("T2EjLw==\n", "PQdATqpK25Y=\n"), true);
    }

    @Override
    public final boolean isPrefetchEnabled() {
        JSONObject json;
        synchronized (this) {
            json = this.configJson;
        }

        return json == null ? false : json.optBoolean(StringFog.decrypt("HuCaPw==\n", "bIfiXCx9H1w=\n"), false);
    }

    @Override
    public final boolean isVerboseEnabled() {
        JSONObject json;
        synchronized (this) {
            json = this.configJson;
        }

        return json.optBoolean(StringFog.decrypt("TlkQ\n", "Kz9jzTsrgNg=\n"), false);
    }

    @Override
    public final synchronized boolean isRefreshing() {
        return this.refreshing;
    }

    @Override
    public final String getServerUrl() {
        JSONObject json;
        synchronized (this) {
            json = this.configJson;
        }
        if (json != null) {
            String serverUrl = this.getJson().optString(StringFog.decrypt("lwtzNg==\n", "838XQhxs39Y=\n"));
            if (TextUtils.isEmpty(serverUrl)) {
                serverUrl = defaults.defaultsJson.optString(Defaults.serverUrlKey, Defaults.defaultServerUrl);
            }
            return serverUrl;
        } else {
            return null;
        }
    }

    @Override
    public final int getTimeout() {
        synchronized (this) {
            JSONObject json = this.getJson();

            return json == null ? 20000 : json.optInt(StringFog.decrypt("+cr7\n", "kKmfXVxiJmE=\n"), 20000);
        }
    }

    @Override
    public final HashMap getAdUnits() {
        HashMap<String, AdUnitData> adUnits = new HashMap<>();

        try {
            JSONObject json;
            synchronized (this) {
                json = this.configJson;
            }
            String adUnitsObjString = json.optString(StringFog.decrypt("axvi\n", "D3iRhGywX9w=\n"));

            if (!TextUtils.isEmpty(adUnitsObjString)) {
                JSONObject adUnitsObj = new JSONObject(adUnitsObjString);
                LinkedHashMap<String, AdUnitData> adUnitsMap = new LinkedHashMap<>();
                Iterator<String> keys = adUnitsObj.keys();

                String key;
                while (keys.hasNext()) {
                    key = keys.next();
                    adUnitsMap.put(key, new AdUnitData(adUnitsObj.optJSONObject(key)));
                }

                return adUnitsMap;
            }
        } catch (JSONException e) {
            ErrorReporter.report(logTag, StringFog.decrypt("oYQRsvakoRvEkQapx+umG4GVF7L295waoJ8QvOborQ==\n", "5PZj3YSEyHU=\n"), e, false);
        }

        return adUnits;
    }

    @Override
    public final int getBatchSize() {
        synchronized (this) {
            return this.getJson().optInt(StringFog.decrypt("b4BA\n", "HOwkmkxWpLc=\n"), 100);
        }
    }

    @Override
    public final int getConnectTimeout() {
        JSONObject json;
        synchronized (this) {
            json = this.configJson;
        }

        return json.optInt(StringFog.decrypt("x91WVA==\n", "pK46IGeABno=\n"), defaultTimeoutMs);
    }

    @Override
    public final int getReadTimeout() {
        JSONObject json;
        synchronized (this) {
            json = this.configJson;
        }

        return json == null ? 2000 : Math.max(0, json.optInt(StringFog.decrypt("HninuQ==\n", "fQrL3cMjbcY=\n"), 2000));
    }

    @Override
    public final String getDefaultSource() {
        JSONObject json;
        synchronized (this) {
            json = this.configJson;
        }

        return json.optString(StringFog.decrypt("5lWf\n", "hTLpetQNrUU=\n"), defaultUserAgent);
    }

    @Override
    public final void initialize(Context context, SdkSettings sdkSettings, AppInfo appInfo, EventSink eventSink, boolean testMode) {

        this.storage = new SettingsStorage(context, storageName, storageKey);
        this.sdkSettings = sdkSettings;
        this.refreshing = false;
        this.testMode = testMode;
        this.appInfo = appInfo;
        this.mainHandler = new Handler(Looper.getMainLooper());

        Defaults defaults = new Defaults();
        cdnConfig = new CdnConfig(defaults);
        rulesConfig = new RulesConfig(defaults);
        adUnitConfig = new AdUnitConfig(defaults);
        featureFlags = new FeatureFlags();
        String jsonString = this.storage.getString(configKey);
        JSONObject jsonObject;
        try {
            jsonObject = jsonString != null ? new JSONObject(jsonString) : new JSONObject();
        } catch (JSONException e) {
            jsonObject = new JSONObject();
        }

        this.applyConfig(jsonObject);
        this.defaults = defaults;
        this.eventSink = eventSink;
        this.pendingCallbacks = new ArrayList();
        this.pendingTasks = new ArrayList();

    }

    @Override
    public final void load(Context context, RequestInfo requestInfo, boolean refresh) {
        String tag = Constants.logTag;
        this.loadStartTime = SystemClock.elapsedRealtime();
        this.callback = requestInfo;
        if (refresh) {
            RefreshTask refreshTask = new RefreshTask(this);
            SdkConfig configInstance = (SdkConfig) SdkConfig.getInstance();

            JSONObject json;
            synchronized (configInstance) {
                json = configInstance.configJson;
            }

            TaskRunner.postDelayed(refreshTask, json.optInt(configInstance.timeoutKey, configInstance.retryDelayMs));
        }

        this.stopRefreshing();
        JSONObject response = new JSONObject();
        try {
            long lastFetch = 0L;
            String timestamp = this.storage.getString(timestampKey);
            if (!TextUtils.isEmpty(timestamp)) {
                lastFetch = Long.parseLong(timestamp);
            }

            SettingsFetcher settingsFetcher = new SettingsFetcher(context, requestInfo, lastFetch);
            response = settingsFetcher.fetch(this.getSdkSettings().network.getEndpoint());
        } catch (JSONException e) {
            Logger.error(logTag, logTag, StringFog.decrypt("HcrGhMQSrUw92cCC2FXuVzbRwMvEV79LPcvA\n", "WLi067Yyzj4=\n"), e, null, false);
        }

        SdkSettings sdkSettings = this.getSdkSettings();
        AppInfo appInfo = this.appInfo;
        String path = StringFog.decrypt("LlRv0g==\n", "RzoGpnwpJr0=\n");
        String url = appInfo.baseUrl;
        if (url == null) {
            url = "";
        }

        url = url + StringFog.decrypt("Eg==\n", "Pf7MGvBw9pE=\n");
        String sncUrl = url + (path == null ? "" : path);

        boolean retryEnabled = this.isDebugEnabled() && this.retryAttempts != getRetryCount();
        SettingsCallback callback = new SettingsCallback(this, context, requestInfo);
        if (TextUtils.isEmpty(sncUrl)) {
            String settingsTag = SdkSettings.TAG;
            Logger.warn(settingsTag, settingsTag, StringFog.decrypt("m0JdncHVMMKhDEyQ3sQw1btfSJDAkGLTv1lZjNmQdd+6RFmNjeVC+u5DTt/f1WPGoUJPmuXRftKi\nSU7f2tVi0+5CU4uNwGLZuEVYmsk=\n", "ziw8/62wELY=\n"), true);
        } else {
            SettingsRequest settingsRequest = new SettingsRequest(response, sncUrl, requestInfo, context, retryEnabled);
            if (sdkSettings.disabled) {
                Logger.info(SdkSettings.TAG, StringFog.decrypt("CKD8/y0ly/svvfj/JmvatHum/+wtIMuJPr7k/zE/jqwzqv+6DC7arDS9+tcjJc+8Pr2x7SM4jqgz\nuuX+LTzA\n", "W8+RmkJLrts=\n"));
            } else {
                FetchTask fetchTask = new FetchTask(sdkSettings, callback, settingsRequest);
                String fetchTag = Constants.logTag;

                try {
                    Executors.newSingleThreadExecutor().execute(fetchTask);
                } catch (Throwable t) {
                    ErrorReporter.report(Constants.logTag, StringFog.decrypt("dXSgyWUV9GhVZafSflv2MFF1q8h0FeVxQ20=\n", "MAbSphc1kRA=\n"), t, false);
                }

            }
        }
    }

    @Override
    public final synchronized void applyConfig(JSONObject jsonObject) {
        if (jsonObject.has(StringFog.decrypt("m8fwMBzI\n", "77WRWWi7wQg=\n"))) {
            JsonMerger.merge(jsonObject, jsonObject.optJSONObject(StringFog.decrypt("SZaRhdVf\n", "PeTw7KEseyI=\n")), false);
        }

        super.applyConfig(jsonObject);
        this.cdnConfig.apply(jsonObject);
        this.rulesConfig.apply(jsonObject);
        this.adUnitConfig.apply(jsonObject);
        this.featureFlags.apply(jsonObject);
    }

    @Override
    public final synchronized void release() {
        mainHandler.removeCallbacksAndMessages((Object)null);
        mainHandler = null;
        TaskRunner.execute(new ReleaseTask(this));
    }
}
