/*
 * Unwraps each QueryItem and passes its value on to the wrapped downstream collector.
 */
package pellevan.saykit.core;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.FlowCollector;

public final class UnwrapCollector2 implements FlowCollector {

    public final FlowCollector collector;

    public UnwrapCollector2(FlowCollector collector) {
        this.collector = collector;
    }
    //From FlowCollector
    public Object emit(Object value, Continuation continuation) {
        // Values must be QueryItem or the cast fails; the suspension marker is returned as is so
        // suspension carries through, and other results map to Unit.
        Object emit = collector.emit(((QueryItem) value).value, continuation);
        return emit == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? emit : Unit.INSTANCE;
    }
}
