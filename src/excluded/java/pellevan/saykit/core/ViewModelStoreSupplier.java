package pellevan.saykit.core;

import kotlin.jvm.functions.Function0;

public final class ViewModelStoreSupplier implements Function0 {

    public final ViewModelHost owner;

    public ViewModelStoreSupplier(ViewModelHost owner) {
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        return this.owner.getViewModelStore();
    }
}
