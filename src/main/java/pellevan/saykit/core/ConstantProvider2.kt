package pellevan.saykit.core

import kotlin.jvm.functions.Function0

/** Simple provider that always returns the same instance. */
class ConstantProvider2(val value: ProvidedInstance) : Function0<ProvidedInstance> {
    /**
     * Every call returns the instance given to the constructor, and nothing new is created.
     */
    override fun invoke(): ProvidedInstance = value
}
