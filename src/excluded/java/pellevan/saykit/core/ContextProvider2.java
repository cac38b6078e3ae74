package pellevan.saykit.core;

import android.content.Context;

public interface ContextProvider2 {
    public abstract ActivityTracker activityTracker();

    public abstract Context getContext();
}
