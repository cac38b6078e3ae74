/*
 * Acts as a flow filter that turns false values into Unit signals for a wrapped collector.
 */
package pellevan.saykit.core;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.FlowCollector;

/**
 * Emits Unit downstream for each false value; true values are dropped.
 */
public final class NegatedBooleanCollector implements FlowCollector {
    public final FlowCollector collector;

    public NegatedBooleanCollector(FlowCollector collector) {
        this.collector = collector;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        if (!((Boolean) value).booleanValue()) {
            Object emit = this.collector.emit(Unit.INSTANCE, continuation);
            // If the downstream collector suspends, the suspension marker is handed back so that
            // this emit suspends too. Otherwise, and for true values, Unit is returned.
            if (emit == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                return emit;
            }
        }
        return Unit.INSTANCE;
    }
}
