/*
 * Collects the host's current store flow through login-state wrappers into a LoginStateHandler
 * bound to owner.
 */
package pellevan.saykit.core

class LoginStateCollector(
    private val owner: LoginController
) {
    suspend fun collectState() {
        LoginStateUpdates(LoginStateFlow(owner.host.currentStore().flow)).collect(LoginStateHandler(owner))
    }
}
