package pellevan.saykit.core

import androidx.lifecycle.ViewModelStoreOwner

/** Resolves the view model owner [owner] gives (the lazy behind a screen's view model). */
class ViewModelOwnerInitializer(private val owner: FragmentViewModelOwner) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = owner.invoke()
}
