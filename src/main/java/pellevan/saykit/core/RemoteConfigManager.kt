package pellevan.saykit.core

import java.io.File
import java.io.IOException
import kotlinx.coroutines.launch
import kotlinx.coroutines.runInterruptible
import okhttp3.Request

interface RemoteConfigManager {
    /** Takes over the config stored by app version [sourceVersion] when this version has none yet. */
    suspend fun migrate(sourceVersion: String?)
}

/** Fetches SayKit's remote config from its config server and keeps it in [RemoteConfigStorage]. */
class RemoteConfigManagerImpl(val dependencies: AppComponent2) : RemoteConfigManager {
    @Volatile
    private var requesting = false

    private val configFile: File
        get() = RemoteConfigStorage.getConfigFile(dependencies.appDirectories.filesDir, dependencies.appVersionName)

    /** Puts the stored config in use, else the game's own [rawConfigJson]. */
    suspend fun loadStored(rawConfigJson: String?) {
        if (!RemoteConfigStorage.load(configFile) && rawConfigJson != null) {
            RemoteConfigStorage.apply(rawConfigJson, received = false)
        }
        updateLocalizations()
    }

    /** Hands the localization part of the config in use to the game's texts. */
    private suspend fun updateLocalizations() = (dependencies.localization as LocalizationImpl).update(RemoteConfigStorage.config.localizations)

    /** Asks the config server for the config; on success stores it, puts it in use and tells the game. */
    suspend fun fetch(): Boolean {
        requesting = true
        try {
            val url = dependencies.configUrlSource.buildConfigUrl()
            dependencies.logger.logDebug("[RemoteConfigManager][fetch] url=$url")
            val body = runInterruptible(dependencies.dispatchers.ioDispatcher) {
                dependencies.httpClient.newCall(Request.Builder().url(url).build()).execute().use { response ->
                    if (!response.isSuccessful) throw IOException("config request failed: ${response.code}")
                    response.body!!.string()
                }
            }
            RemoteConfigStorage.apply(body, received = true)
            configFile.writeText(body)
            updateLocalizations()
            RemoteConfigStorage.updatedCallback?.invoke()
            return true
        } catch (e: Exception) {
            dependencies.logger.logError("[RemoteConfigManager][fetch]", e)
            return false
        } finally {
            requesting = false
        }
    }

    /** Starts a config request unless one is running (or [isForce]); tells whether it started one. */
    fun requestRuntime(isForce: Boolean): Boolean {
        if (requesting && !isForce) return false
        requesting = true
        dependencies.coroutineScopeLogic.launch { fetch() }
        return true
    }

    override suspend fun migrate(sourceVersion: String?) {
        if (sourceVersion.isNullOrBlank() || sourceVersion == dependencies.appVersionName) return
        val source = RemoteConfigStorage.getConfigFile(dependencies.appDirectories.filesDir, sourceVersion)
        val target = configFile
        if (target.exists() || !source.isFile) return
        source.copyTo(target)
        RemoteConfigStorage.load(target)
        updateLocalizations()
        RemoteConfigStorage.updatedCallback?.invoke()
    }
}
