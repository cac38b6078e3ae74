package pellevan.saykit.core;

import android.content.Context;

/** The AppLovin (MAX) consent adapter: AppLovin passes consent on to the networks it mediates. */
public class ConsentAdapterBase implements ConsentAdapter {
    public final Context context;

    public ConsentAdapterBase(Context context) {
        this.context = context;
    }
}
