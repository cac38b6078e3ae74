/*
 * Recognizes three quick taps in an activity and then runs a stored action. installTouchListener
 * wraps the window's existing callback so that each MotionEvent reaches onTap. onTap keeps its tap
 * count and last tap time in the given ActivityCallback. The getters delegate to the component
 * passed to the constructor.
 */
package pellevan.saykit.core;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.Window;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CoroutineScope;

public final class TripleTapDetector implements TripleTapDetectorApi, TripleTapDependencies {
    public final TripleTapDependencies dependencies;

    public TripleTapDetector(AppComponent2 appComponent2) {
        this.dependencies = appComponent2;
    }

    /**
     * Only masked action 0 counts as a tap. A tap within 500 ms of the previous one extends the
     * run; otherwise the count restarts at 1. For example, taps at 0, 300 and 700 ms reach 3, run
     * the action and reset the count to 0, while a 600 ms gap restarts the count.
     */
    public static final Unit onTap(ActivityCallback activityCallback, MotionEvent motionEvent) {
        if (motionEvent.getActionMasked() == 0) {
            long eventTime = motionEvent.getEventTime();
            activityCallback.count = (activityCallback.count > 0 && eventTime - activityCallback.lastTapTime <= 500) ? activityCallback.count + 1 : 1;
            activityCallback.lastTapTime = eventTime;
            if (activityCallback.count >= 3) {
                activityCallback.count = 0;
                TapAction action = activityCallback.action;
                ActionRunner.run(action.owner, action.callback);
            }
        }
        return Unit.INSTANCE;
    }

    public static void installTouchListener(Activity activity, ActivityCallback activityCallback) {
        Window.Callback callback = activity.getWindow().getCallback();
        // The previous callback is handed to the wrapper, and the lambda binds this
        // activityCallback, so tap state lives in the object passed here.
        activity.getWindow().setCallback(new WindowCallbackWrapper(callback, (Function1<MotionEvent, Unit>) event -> onTap(activityCallback, event)));
    }

    @Override
    public final ActivityTracker getActivityTracker() {
        return this.dependencies.getActivityTracker();
    }

    @Override
    public final CoroutineScope getBackgroundScope() {
        return this.dependencies.getBackgroundScope();
    }
}
