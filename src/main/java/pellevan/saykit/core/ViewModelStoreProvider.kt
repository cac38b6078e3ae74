/*
 * Function object that returns the view model store of a lazily resolved owner.
 */
package pellevan.saykit.core

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.Lazy

/**
 * Provides ViewModelStore
 **/
class ViewModelStoreProvider(
    private val lazy: Lazy<ViewModelStoreOwner>
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        // The owner is resolved on the first call, not at construction.
        return lazy.value.viewModelStore
    }
}
