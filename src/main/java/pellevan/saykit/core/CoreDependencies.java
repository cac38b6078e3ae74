package pellevan.saykit.core;

import android.content.SharedPreferences;

import kotlinx.coroutines.CoroutineScope;

import pellevan.shared.ok_http.CronetProviders;

/**
 * Collects the core services: shared preferences, logging, analytics, settings, a coroutine scope,
 * crash reporting, a config source, a network client and Cronet providers, with a
 * DispatcherProvider returned by getConfig.
 */
public interface CoreDependencies {

    public abstract SharedPreferences preferences();

    public abstract Logger logger();

    public abstract Analytics analytics();

    public abstract SettingsHolder settingsHolder();

    public abstract CoroutineScope scope();

    public abstract CrashReporter crashReporter();

    public abstract ConfigSource configSource();

    DispatcherProvider getConfig();

    NetworkClient getNetworkClient();

    CronetProviders getCronetProviders();

}
