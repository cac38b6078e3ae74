/*
 * Kotlin function object that returns the owner's ViewModelStore, reading it again on each invoke.
 */
package pellevan.saykit.core;

import androidx.lifecycle.ViewModelStore;

import kotlin.jvm.functions.Function0;

public final class ViewModelStoreSupplier implements Function0<ViewModelStore> {

    public final ViewModelHost owner;

    public ViewModelStoreSupplier(ViewModelHost owner) {
        this.owner = owner;
    }

    @Override
    public final ViewModelStore invoke() {
        return this.owner.getViewModelStore();
    }
}
