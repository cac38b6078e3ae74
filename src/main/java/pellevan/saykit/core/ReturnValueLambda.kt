/*
 * Zero-argument function that returns the FpsLogsFragment it was built with.
 */
package pellevan.saykit.core

import kotlin.jvm.internal.Lambda

class ReturnValueLambda(val value: FpsLogsFragment) : Lambda<FpsLogsFragment>(0), Function0<FpsLogsFragment> {
    override fun invoke(): FpsLogsFragment = value
}
