/*
 * Shows the FPS logs debug screen. It supplies a title from resources and an FpsLogsViewModel,
 * which is created lazily on first access using the factory from createViewModelFactory.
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

public final class FpsLogsFragment extends DebugFragmentBase{

    public static final int INDEX = 0;
    public final Lazy viewModel;

    /**
     * The ViewModel store and creation extras come from an owner Lazy without synchronization
     * (LazyThreadSafetyMode.NONE). The view model should therefore be touched only from the main
     * thread, after the fragment is attached.
     */
    public FpsLogsFragment() {
        Function0 createViewModelFactory = FpsLogsFragment::createViewModelFactory;

        ReturnValueLambda ownerProducer = new ReturnValueLambda(this);
        Lazy fpsOwner = LazyKt.lazy(LazyThreadSafetyMode.NONE, new FpsOwnerLambda(ownerProducer));

        viewModel = FragmentViewModelLazyKt.createViewModelLazy(
                this,
                Reflection.getOrCreateKotlinClass(FpsLogsViewModel.class),
                new ViewModelStoreLambda(fpsOwner),
                new ViewModelExtrasProvider(fpsOwner),
                createViewModelFactory
        );

    }

    /**
     * Builds a new FpsLogsViewModelFactory on each call; the ViewModel store decides whether a new
     * model is actually created.
     */
    public static final ViewModelProvider.Factory createViewModelFactory() {
        int index = FpsLogsViewModel.INDEX;
        ServiceLocator container = ServiceLocator.INSTANCE;
        return new FpsLogsViewModelFactory();
    }

    @Override
    public final DebugViewModel getViewModel() {
        return (FpsLogsViewModel) this.viewModel.getValue();
    }

    @Override
    public final String getTitle() {
        // getString needs an attached fragment and throws IllegalStateException otherwise.
        return getString(R.string.sk_debug_screen_fps_logs);
    }

}
