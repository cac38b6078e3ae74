/*
 * Forwards the inner event of each AdEventWrapper to a downstream collector.
 */
package pellevan.saykit.core;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.FlowCollector;

public final class UnwrapCollector implements FlowCollector {

    public final FlowCollector collector;

    public UnwrapCollector(FlowCollector collector) {
        this.collector = collector;
    }
    //From FlowCollector
    public Object emit(Object value, Continuation continuation) {
        Object emit = collector.emit(((AdEventWrapper) value).event, continuation);
        // A suspended downstream emit returns the COROUTINE_SUSPENDED marker, which is passed back
        // unchanged so the caller suspends too; any other result becomes Unit.
        return emit == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? emit : Unit.INSTANCE;
    }
}
