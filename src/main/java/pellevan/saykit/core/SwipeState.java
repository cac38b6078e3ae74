/*
 * Holds swipe gesture settings and progress: a fixed threshold, callbacks for swipe and cancel,
 * and mutable positions and flag.
 */
package pellevan.saykit.core;

import kotlin.jvm.functions.Function0;

public final class SwipeState {
    public final Function0 onCancel;
    public final Function0 onSwipe;
    /**
     * These mutable fields start at false and 0f; this class never changes them itself.
     */
    public boolean swiping;
    public float currentPosition;
    public float startPosition;
    public final float threshold;

    public SwipeState(float f, Function0 function0, Function0 function02) {
        this.threshold = f;
        this.onSwipe = function0;
        this.onCancel = function02;
    }
}
