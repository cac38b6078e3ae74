package pellevan.saykit.core;

import android.app.Activity;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

// One fullscreen ad unit of a network, as the engine drives it: create, load, show, and its listeners.
public interface AdEventSource {
    String getLoaderName();

    void setLocalExtraParameter(String key, Object value);

    void setExtraParameter(String key, String value);

    boolean isCreated();

    void setRevenueListener(Function1 callback);

    void createAd(String adUnitId);

    boolean isReady();

    void loadAd();

    void setExpirationListener(Function2 callback);

    void show(Activity activity, String customData);

    void setEventListener(AdLoaderBaseB.EventListener listener);
}
