/*
 * Function object that returns the same ValueHolder it was built with on every call.
 */
package pellevan.saykit.core

internal class ValueLambda(
    private val value: ValueHolder,
): () -> ValueHolder {
    override fun invoke(): ValueHolder {
        return value
    }
}
