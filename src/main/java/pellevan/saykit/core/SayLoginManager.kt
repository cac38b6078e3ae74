package pellevan.saykit.core

import android.app.Activity
import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pellevan.saykit.feature.saylogin.ui.login.SayLoginDialog
import pellevan.saykit.feature.saylogin.ui.profile.SayLoginProfileDialog

/** SayLogin: the player's studio account, logged in and managed in web dialogs on the login site. */
interface SayLoginManager {
    suspend fun logIn()

    suspend fun logOut()

    suspend fun openProfile()

    suspend fun setExternalIds(json: String?)
}

/** The logged-in user. */
data class SayLoginUser(val id: String)

/** Who hears of login changes ([LoginStateCollector]): the host holding the login state and the state callback. */
interface LoginController {
    val host: LoginStateHost

    fun onLogInStateChanged(loggedIn: Boolean)
}

interface LoginStateHost {
    fun currentStore(): LoginStateHolder
}

class SayLoginManagerImpl(val dependencies: Dependencies) : SayLoginManager, LoginController {
    interface Dependencies : LoginStateHost {
        val activityTracker: ActivityTracker
        val coroutineContexts: CoroutineContexts
        val coroutineScopeLogic: CoroutineScope
    }

    override val host: LoginStateHost get() = dependencies

    @Volatile
    var logInStateChangedCallback: ((Boolean) -> Unit)? = null

    val user: StateFlow<SayLoginUser?> = dependencies.currentStore().flow
        .map { state -> state.authId?.let(::SayLoginUser) }
        .stateIn(dependencies.coroutineScopeLogic, SharingStarted.Eagerly, dependencies.currentStore().flow.value.authId?.let(::SayLoginUser))

    init {
        dependencies.coroutineScopeLogic.launch { LoginStateCollector(this@SayLoginManagerImpl).collectState() }
    }

    override fun onLogInStateChanged(loggedIn: Boolean) {
        logInStateChangedCallback?.invoke(loggedIn)
    }

    override suspend fun logIn() {
        if (user.value != null) return
        show { SayLoginDialog(it) }
    }

    override suspend fun logOut() {
        clearLoginState(dependencies.currentStore())
    }

    override suspend fun openProfile() {
        if (user.value == null) return
        show { SayLoginProfileDialog(it) }
    }

    override suspend fun setExternalIds(json: String?) {
        dependencies.currentStore().externalIds = json
    }

    private suspend fun show(dialog: (Activity) -> BaseDialog) {
        val activity = dependencies.activityTracker.activityFlow.value ?: return
        withContext((dependencies.coroutineContexts as CoroutineContextsImpl).main.value) { dialog(activity).show() }
    }
}

/** The login state ([SayLoginState], auth id kept in preferences) and the game's external ids sent to the login page. */
class LoginStateHolder(context: Context) : LoginStore {
    private val prefs = context.getSharedPreferences("saykit_login", Context.MODE_PRIVATE)
    val flow = kotlinx.coroutines.flow.MutableStateFlow(SayLoginState(authId = prefs.getString("auth_id", null)))
    val state: StateFlow<SayLoginState> get() = flow

    @Volatile
    var externalIds: String? = null

    fun set(state: SayLoginState) {
        prefs.edit().putString("auth_id", state.authId).apply()
        flow.value = state
    }
}

fun clearLoginState(holder: LoginStateHolder) {
    holder.set(SayLoginState())
}
