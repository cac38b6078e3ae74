/*
 * Any object that can return its root Android View.
 */
package pellevan.saykit.core;

import android.view.View;

public interface RootViewHolder {
    View getRoot();
}
