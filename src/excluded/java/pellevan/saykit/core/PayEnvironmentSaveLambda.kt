/*
 * Saves the given environment string under "say_pay_environment" in the host's preference storage.
 */
package pellevan.saykit.core

internal class PayEnvironmentSaveLambda(private val owner: PayEnvironmentHolder, private val environment: String) {
    suspend operator fun invoke() {
        (owner.host.saveEnvironmentToStorage() as PreferenceStorage).save("say_pay_environment", environment)
    }
}
