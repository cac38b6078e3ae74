/*
 * A function object that returns the same holder on every call.
 */
package pellevan.saykit.core

internal class ConstantProvider(
    private val holder: ConstantHolder
) : () -> ConstantHolder {
    override fun invoke(): ConstantHolder = holder
}
