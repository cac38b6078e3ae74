package pellevan.saykit.core

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelOwnerLambda(
    val ownerProvider: ViewModelOwnerProducer
) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = ownerProvider.invoke() as ViewModelStoreOwner
}
