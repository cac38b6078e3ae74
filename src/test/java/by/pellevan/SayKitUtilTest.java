package by.pellevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.google.gson.JsonObject;
import com.weltevex.game.server.SayKitServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import pellevan.saykit.core.Game;

@RunWith(RobolectricTestRunner.class)
public class SayKitUtilTest {

    @Test
    public void adaptersTrackingListenerHandsOnItsCallsAndTracksTheLoadTimeInSayKitsEvents() throws Exception {
        try (SayKitServers servers = SayKitServers.start()) {
            Game.INSTANCE.start(servers, "{}"); // SayKit's start hands its event tracker to SayKitEvents
            List<String> forwarded = new ArrayList<>();
            MaxInterstitialAdapterListener target = (MaxInterstitialAdapterListener) Proxy.newProxyInstance(
                    getClass().getClassLoader(), new Class<?>[] {MaxInterstitialAdapterListener.class},
                    (proxy, method, args) -> forwarded.add(method.getName()));

            // a network's MAX adapter wraps the listener MAX gave it; the network clicks, then loads
            MaxInterstitialAdapterListener listener = SayKitUtil.createTrackingListener("mintegral", target);
            listener.onInterstitialAdClicked();
            listener.onInterstitialAdLoaded();

            assertEquals(List.of("onInterstitialAdClicked", "onInterstitialAdLoaded"), forwarded);
            List<JsonObject> tracked = Game.INSTANCE.events(servers, "sk_adapter_load").stream()
                    .filter(event -> event.has("extra1") && "mintegral".equals(event.get("extra1").getAsString()))
                    .collect(Collectors.toList());
            assertEquals(1, tracked.size());
            assertEquals("sk_adapter_load", tracked.get(0).get("event").getAsString());
            assertEquals("InterstitialAdLoaded", tracked.get(0).get("extra2").getAsString());
            assertTrue(tracked.get(0).get("param1").getAsLong() >= 0);
        }
    }
}
