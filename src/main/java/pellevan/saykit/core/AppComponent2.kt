package pellevan.saykit.core

import android.app.Application
import android.content.Context
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import okhttp3.OkHttpClient

/**
 * The component the core services take their collaborators from (`XxxImpl(dependencies)`): a view onto
 * [ServiceLocator], so every service shares one instance of each collaborator. Each area adds its members
 * (and the `*Dependencies` interfaces they satisfy) in its own section below.
 */
class AppComponent2 internal constructor() : ConsentHandler, ContextProvider2 {
    // --- foundation (graph) ---
    val application: Application get() = ServiceLocator.application.value
    override val context: Context get() = application
    val gson: Gson get() = ServiceLocator.gson.value
    val jsonConverter: JsonConverter get() = ServiceLocator.jsonConverter.value
    override val logger: Logger get() = ServiceLocator.logger.value
    val crashReporter: CrashReporter get() = ServiceLocator.crashReporter.value
    val dispatchers: DispatcherProvider get() = ServiceLocator.dispatcherProvider.value
    val coroutineScopeLogic: CoroutineScope get() = ServiceLocator.coroutineScopeLogic.value
    val activityTracker: ActivityTracker get() = ServiceLocator.activityTracker.value
    val httpClient: OkHttpClient get() = ServiceLocator.httpClient.value
    val appDirectories: AppDirectoriesImpl get() = ServiceLocator.appDirectories.value
    val appVersionName: String get() = context.packageManager.getPackageInfo(context.packageName, 0).versionName.orEmpty()

    // --- services ---
    override fun activityTracker(): ActivityTracker = activityTracker
}
