/*
 * Flow collector that passes a Unit downstream for each false value and drops each true value.
 */
package pellevan.saykit.core;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.FlowCollector;

public final class BooleanFlowFilter implements FlowCollector {
    public final FlowCollector downstream;

    public BooleanFlowFilter(FlowCollector downstream) {
        super();
        this.downstream = downstream;
    }

    @Override
    public Object emit(Object value, Continuation continuation) {
        // The value must be a non-null Boolean. Null throws NullPointerException on unboxing, and
        // other types throw ClassCastException. A suspended downstream returns
        // COROUTINE_SUSPENDED, which is passed up so the caller suspends too.
        if (!(Boolean) value) {
            Object result = this.downstream.emit(Unit.INSTANCE, continuation);
            if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                return result;
            }
            return Unit.INSTANCE;
        }

        return Unit.INSTANCE;
    }
}
