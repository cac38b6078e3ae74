/*
 * Bridges a flow of strings to a plain consumer interface.
 */
package pellevan.saykit.core;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

/**
 * Passes each collected string to the consumer.
 */
public final class StringForwardCollector implements FlowCollector {
    public final StringConsumer delegate;

    public StringForwardCollector(StringConsumer stringConsumer) {
        this.delegate = stringConsumer;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        // A non-null value that is not a String throws ClassCastException, while null reaches the
        // consumer as null.
        String str = (String) obj;
        this.delegate.accept(str);
        // The consumer runs synchronously, so emit never suspends.
        return Unit.INSTANCE;
    }
}
