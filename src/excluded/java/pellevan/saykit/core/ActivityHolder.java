/*
 * Wraps one Activity, fixed at construction, and hands it back through the ActivityProvider
 * interface.
 */
package pellevan.saykit.core;

import android.app.Activity;

public final class ActivityHolder implements ActivityProvider {
   public final Activity activity;

   public ActivityHolder(Activity activity) {
      this.activity = activity;
   }

   public Activity getActivity() {
      return this.activity;
   }
}
