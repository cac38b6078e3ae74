/*
 * Debug fragment for the actions page, whose view model is created lazily and scoped to this
 * fragment.
 */
package pellevan.saykit.core;

import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.ViewModelProvider;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;

import pellevan.saykit.R;

public final class DebugActionsScreen extends DebugFragmentBase {
    public static final int tabIndex = 0;
    public final Lazy viewModel$delegate;

    public DebugActionsScreen() {
        Function0 factoryProducer = DebugActionsScreen::createViewModelFactory;
        FragmentViewModelOwner owner = new FragmentViewModelOwner(this);
        // NONE mode skips locking, so the owner must first be resolved on a single thread,
        // normally the main thread.
        Lazy ownerLazy = LazyKt.lazy(LazyThreadSafetyMode.NONE, new ViewModelOwnerInitializer(owner));
        // Nothing is built yet. The view model is created on the first getViewModel call through
        // createViewModelFactory, and it lives in this fragment's view model store.
        this.viewModel$delegate = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(DebugActionsViewModel.class), new ViewModelStoreProvider(ownerLazy), new ViewModelExtrasProvider(ownerLazy), factoryProducer);
    }

    @Override
    public final String getTitle() {
        // getString needs the fragment attached to a context; calling it earlier throws
        // IllegalStateException.
        return this.getString(R.string.sk_debug_screen_actions);
    }

    @Override
    public final ThemedViewModel getViewModel() {
        return (DebugActionsViewModel) this.viewModel$delegate.getValue();
    }

    public static final ViewModelProvider.Factory createViewModelFactory() {
        int flags = DebugActionsViewModel.marker;
        ServiceLocator container = ServiceLocator.INSTANCE;
        return new DebugActionsViewModelFactory();
    }
}
