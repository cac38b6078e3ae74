package pellevan.saykit.core;

import android.content.Context;

public interface ContextProvider {
    Context getContext();
}
