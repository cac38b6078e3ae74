/*
 * Calls ownerProvider and casts its result, throwing ClassCastException unless it is a
 * ViewModelStoreOwner.
 */
package pellevan.saykit.core

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelOwnerLambda(
    val ownerProvider: FragmentViewModelOwner
) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = ownerProvider.invoke() as ViewModelStoreOwner
}
