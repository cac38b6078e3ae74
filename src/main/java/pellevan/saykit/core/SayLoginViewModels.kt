package pellevan.saykit.core

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonParser
import kotlin.time.Duration
import kotlinx.coroutines.CoroutineScope
import okhttp3.HttpUrl.Companion.toHttpUrl
import pellevan.shared.platform.CurrentDuration

/** SayLogin's site (login.saykit.example; the `saykit.server` setting points it at a local stand-in). */
internal fun sayLoginPageUrl(page: String, params: Map<String, String?>): String {
    val base = System.getProperty(ServerHosts.SETTING) ?: "https://login.saykit.example"
    return "$base/$page".toHttpUrl().newBuilder().apply {
        params.forEach { (k, v) -> if (v != null) addQueryParameter(k, v) }
    }.build().toString()
}

/** The login dialog: the login page with the game's external ids; a login stores the user's auth id. */
class LoginViewModel(private val loginState: LoginStateHolder, logger: Logger, val uptime: CurrentDuration) :
    BaseDialogViewModel(logger, "SayLoginDialog", sayLoginPageUrl("login", mapOf("external_ids" to loginState.externalIds))) {
    /** When the game's activity stopped while the dialog was open (uptime), null while it runs. */
    @Volatile
    var pausedAt: Duration? = null

    init { loginState.set(loginState.flow.value.copy(isLoggingIn = true)) } // while the login dialog is open

    override fun onCleared() = loginState.set(loginState.flow.value.copy(isLoggingIn = false))

    suspend fun handleLoggedIn(json: String) {
        val authId = runCatching { JsonParser.parseString(json).asJsonObject.get("auth_id").asString }.getOrElse {
            SdkLogger.logError(logger, tag, "onLoggedIn", json, it)
            return
        }
        SdkLogger.logEvent(logger, tag, "onLoggedIn", null)
        loginState.set(SayLoginState(authId = authId))
    }
}

class LoginViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        LoginViewModel(ServiceLocator.loginStateHolder.value, ServiceLocator.logger.value, CurrentDuration()) as T
}

/** Opens the links of the profile page outside the app. */
class LinkOpener(private val context: Context, private val logger: Logger) {
    fun openExternalLink(url: String) {
        SdkLogger.logEvent(logger, "LinkOpener", "open", url)
        val intent = android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(url))
            .addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}

/** The profile dialog: the user's profile page; logging out clears the login state, opened links are tracked. */
class ProfileViewModel(
    val loginState: LoginStateHolder,
    val linkOpener: LinkOpener,
    val eventLogger: Logger,
    private val analytics: Analytics,
) : BaseDialogViewModel(eventLogger, "SayLoginProfileDialog", sayLoginPageUrl("profile", mapOf("auth_id" to loginState.flow.value.authId))) {
    val scope: CoroutineScope get() = viewModelScope

    suspend fun onLinkOpened(url: String?) {
        analytics.track(name = "saylogin_link_opened", extra1 = url)
    }
}

class ProfileViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val app = ServiceLocator.application.value
        return ProfileViewModel(
            ServiceLocator.loginStateHolder.value,
            LinkOpener(app, ServiceLocator.logger.value),
            ServiceLocator.logger.value,
            ServiceLocator.analytics.value,
        ) as T
    }
}
