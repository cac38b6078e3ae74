package by.pellevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import by.pellevan.max.SayMaxManager;

import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;

import org.junit.After;
import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SayKitUtilTest {

    @After
    public void reset() {
        SayMaxManager.disableNetworksList = null;
        SayKitEvents.setTracker(null);
    }

    @Test
    public void adapterIsOffOnlyWhenItsNetworkIsDisabled() {
        assertTrue(SayKitUtil.isAdapterEnabled("ogury"));
        SayMaxManager.disableNetworksList = Collections.singletonList(SayKitUtil.DisableNetworks.ogury);
        assertFalse(SayKitUtil.isAdapterEnabled("ogury"));
        assertTrue(SayKitUtil.isAdapterEnabled("vungle"));
    }

    @Test
    public void trackingListenerForwardsCallsAndTracksLoadTimeOnLoad() {
        List<String> forwarded = new ArrayList<>();
        MaxInterstitialAdapterListener target = (MaxInterstitialAdapterListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {MaxInterstitialAdapterListener.class},
                (proxy, method, args) -> forwarded.add(method.getName()));
        List<String> events = new ArrayList<>();
        SayKitEvents.setTracker((name, param1, param2, extra1, extra2) ->
                events.add(name + " " + (param1 >= 0) + " " + param2 + " " + extra1 + " " + extra2));

        MaxInterstitialAdapterListener listener = SayKitUtil.createTrackingListener("mintegral", target);
        listener.onInterstitialAdClicked();
        assertEquals(Collections.emptyList(), events);
        listener.onInterstitialAdLoaded();

        assertEquals(List.of("onInterstitialAdClicked", "onInterstitialAdLoaded"), forwarded);
        assertEquals(List.of("sk_adapter_load true 0 mintegral InterstitialAdLoaded"), events);
    }
}
