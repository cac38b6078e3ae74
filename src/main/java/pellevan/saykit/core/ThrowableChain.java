/*
 * Walks a throwable and its causes as a lazy sequence that starts with the throwable itself and
 * stops at the first null cause.
 */
package pellevan.saykit.core;

import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

public abstract class ThrowableChain {
   public static final Sequence causeSequence(Throwable throwable) {
      return SequencesKt.generateSequence(throwable, ThrowableChain::unwrapCause);
   }

   public static final Throwable unwrapCause(Throwable throwable) {
      return throwable.getCause();
   }
}
