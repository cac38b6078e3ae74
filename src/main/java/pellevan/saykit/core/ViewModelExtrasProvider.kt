/*
 * Returns the resolved owner's default creation extras, or CreationExtras.Empty when the owner has
 * no default factory.
 */
package pellevan.saykit.core

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Provides the CreationExtras of the lazily resolved ViewModelStoreOwner.
 */
internal class ViewModelExtrasProvider(
    private val lazy: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {

    override fun invoke(): CreationExtras {
        // The owner is resolved only on the first invoke, not at construction.
        val token = lazy.value
        return (token as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty
    }
}
