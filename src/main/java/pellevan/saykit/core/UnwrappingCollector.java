/*
 * Feeds a flow's AdEventWrapper items to another collector, emitting only the wrapped event of
 * each.
 */
package pellevan.saykit.core;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.FlowCollector;

public final class UnwrappingCollector implements FlowCollector {
    public final FlowCollector delegate;

    public UnwrappingCollector(FlowCollector flowCollector) {
        this.delegate = flowCollector;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        Object emit = this.delegate.emit(((AdEventWrapper) obj).event, continuation);
        // The suspension marker is returned unchanged so the caller can suspend; any other result
        // is reported as Unit.
        return emit == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? emit : Unit.INSTANCE;
    }
}
