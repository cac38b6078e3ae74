/*
 * Adapts a provider as a Function0 and calls it afresh on every invoke.
 */
package pellevan.saykit.core

import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelStoreOwnerLambda2(
    private val provider: () -> ViewModelStoreOwner
) : Function0<ViewModelStoreOwner> {
    override fun invoke(): ViewModelStoreOwner = provider()
}
