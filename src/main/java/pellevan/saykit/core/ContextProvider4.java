/*
 * Declares a single getter through which implementors supply an Android Context.
 */
package pellevan.saykit.core;

import android.content.Context;

public interface ContextProvider4 {
    Context getContext();
}
