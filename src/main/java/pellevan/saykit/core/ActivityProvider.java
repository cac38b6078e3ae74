/*
 * Returns the Activity given to its constructor on every getActivity call, keeping a strong
 * reference to it.
 */
package pellevan.saykit.core;

import android.app.Activity;

public final class ActivityProvider implements ActivitySource {

	public final Activity activity;

	public ActivityProvider(Activity activity) {
		this.activity = activity;
	}


	@Override
	public final Activity getActivity()
	{
		return this.activity;
	}
}
