/*
 * Wraps a SettingsHolder in a function that returns it on every call.
 */
package pellevan.saykit.core

private class SettingsHolderLambda(
    private val value: SettingsHolder,
) : () -> SettingsHolder {
    override fun invoke(): SettingsHolder = value
}
