/*
 * Receives online-status booleans from a flow, stores each one in the view model's state and
 * re-renders the current state, so the screen follows connectivity changes.
 */
package pellevan.saykit.core;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class ViewModelFlowCollector implements FlowCollector {

    public final AppViewModel viewModel;

    public ViewModelFlowCollector(AppViewModel viewModel) {;;
        this.viewModel = viewModel;
    }
    //From FlowCollector
    public Object emit(Object value, Continuation continuation) {
        // Every emitted value must be a non-null Boolean, or the cast or unboxing fails.
        boolean isOnline = (Boolean) value;
        AppViewModel viewModel = this.viewModel;
        viewModel.state.isOnline = isOnline;
        viewModel.render(viewModel.currentState);
        return Unit.INSTANCE;
    }
}
