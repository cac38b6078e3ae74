package pellevan.saykit.core

import androidx.lifecycle.ViewModelStoreOwner

/** The owner of the FPS log screen's view model: the fragment [producer] gives. */
class FpsOwnerLambda(private val producer: ReturnValueLambda) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = producer.invoke()
}
