package pellevan.saykit.core;

import android.app.Activity;

public interface ActivitySource {
    Activity getActivity();
}
