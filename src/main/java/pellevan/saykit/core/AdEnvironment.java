package pellevan.saykit.core;

import android.content.Context;

// What a MAX loader needs from the graph: the application context the MAX ad objects are created with.
public interface AdEnvironment {
    Context getContext();
}
