/*
 * Keeps one lazily created holder for the ad flow JSON configuration and reads nested sections out
 * of it. Creating the holder loads the local config through AdFlowFileManager. When that result is
 * non-empty, it replaces the stored JSON and registers the API provider classes named under
 * adFlow.apiProviders into ApiRegistry. The getters walk adFlow, then callbacks, scenes or
 * scenes.show.viewControl, and log and return null when any level is missing.
 */
package com.vallania.sdk.flow.config;

import com.vallania.sdk.ads.banner.ThrowableFormatter;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.flow.api.ApiProvider;
import com.vallania.sdk.flow.api.ApiRegistry;

import java.util.Iterator;

import org.json.JSONObject;

public class AdFlowConfig {
    private static final String TAG = "AdFlowConfig";
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile AdFlowConfig instance;
    private JSONObject config;

    /**
     * Loading here means the first getInstance call already reads the cached or bundled config.
     */
    private AdFlowConfig() {
        updateFlowConfig();
    }

    public static AdFlowConfig getInstance() {
        if (instance == null) {
            synchronized (AdFlowConfig.class) {
                if (instance == null) {
                    instance = new AdFlowConfig();
                }
            }
        }
        return instance;
    }

    private void initializeApiProviders() {
        try {
            JSONObject adFlow = getAdFlowConfig();

            // Each key names the registry slot and its value a class name; a failure inside
            // registerApiProvider is caught there, so the loop goes on to the next key.
            if (adFlow != null && adFlow.has("apiProviders")) {
                JSONObject providers = adFlow.getJSONObject("apiProviders");
                Iterator<String> keys = providers.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String className = providers.getString(key);
                    registerApiProvider(key, className);
                }
            }
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,
                    ThrowableFormatter.format("Failed to initialize API providers, e = ", e));
        }
    }

    private void registerApiProvider(String key, String className) {
        try {
            // Classes that do not implement ApiProvider are skipped without a log; newInstance
            // needs an accessible no-argument constructor, otherwise the exception is logged and
            // the key stays unregistered.
            Class<?> clazz = Class.forName(className);
            if (ApiProvider.class.isAssignableFrom(clazz)) {
                ApiProvider provider = (ApiProvider) clazz.newInstance();
                ApiRegistry.instance.providers.put(key, provider);
            }
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,
                    ThrowableFormatter.format("Failed to register API provider, e = ", e));
        }
    }

    /**
     * Returns null both when config was never set (the NullPointerException is caught) and when it
     * lacks adFlow.
     */
    public JSONObject getAdFlowConfig() {
        try {
            return config.getJSONObject("adFlow");
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,
                    ThrowableFormatter.format("Failed to get ad flow config, e = ", e));
            return null;
        }
    }

    public JSONObject getCallbacksConfig() {
        try {
            // A null adFlow makes the chained call throw, which is caught, so callers get null
            // rather than an exception.
            return getAdFlowConfig().getJSONObject("callbacks");
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,
                    ThrowableFormatter.format("Failed to get callbacks config, e = ", e));
            return null;
        }

    }

    public JSONObject getConfig() {
        return config;
    }

    /**
     * The scene argument selects one entry of adFlow.scenes; passing "show" returns the object
     * whose viewControl getViewControlConfig reads.
     */
    public JSONObject getSceneConfig(String scene) {
        try {
            return getAdFlowConfig().getJSONObject("scenes").getJSONObject(scene);
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,
                    ThrowableFormatter.format("Failed to get scene config, e = ", e));
            return null;
        }
    }

    public JSONObject getViewControlConfig() {
        try {
            return getAdFlowConfig()
                    .getJSONObject("scenes")
                    .getJSONObject("show")
                    .getJSONObject("viewControl");
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,
                    ThrowableFormatter.format("Failed to get viewControl config: error = ", e));
            return null;
        }
    }

    public void updateFlowConfig() {
        try {
            JSONObject newConfig = AdFlowFileManager.getLocalAdFlowConfig();
            // A null or empty result leaves the previous config and providers untouched, so a
            // failed load never clears a working config.
            if (newConfig != null && newConfig.length() != 0) {
                config = newConfig;
                initializeApiProviders();
            }
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,
                    ThrowableFormatter.format("Failed to initialize config, e = ", e));
        }
    }

    public void updateFlowConfig(String content) {
        try {
            // Unparsable content keeps the previous config; unlike the no-argument overload,
            // providers are not registered again here.
            config = new JSONObject(content);
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,
                    ThrowableFormatter.format("Failed to update config, e = ", e));
        }
    }
}
