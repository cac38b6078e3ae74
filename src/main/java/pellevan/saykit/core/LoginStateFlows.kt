package pellevan.saykit.core

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.map

/** Logged in or not, from the login state. */
class LoginStateFlow(private val states: Flow<SayLoginState>) : Flow<Boolean> by states.map({ it.authId != null })

/** The changes of [LoginStateFlow] after the current value. */
class LoginStateUpdates(private val loggedIn: Flow<Boolean>) : Flow<Boolean> by loggedIn.distinctUntilChanged().drop(1)

/** Hands each login change to the controller's state callback. */
class LoginStateHandler(private val owner: LoginController) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) = owner.onLogInStateChanged(value)
}
