package by.pellevan.med.common;

import static org.junit.Assert.assertEquals;

import by.pellevan.med.LineItem;
import by.pellevan.med.plugins.PluginNetwork;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SuspiciousNetworkGuardTest {

    @Test
    public void showFailuresImprisonLineItemThenNetworkAndRewardReleasesThem() {
        List<Integer> codes = new ArrayList<>();
        SuspiciousNetworkGuard guard = new SuspiciousNetworkGuard((lineItem, code, message) -> codes.add(code));
        LineItem a = new LineItem("a", PluginNetwork.Vungle);

        guard.onShowFailed(a, 1, "");
        assertEquals(List.of(), codes);
        guard.onShowFailed(a, 1, "");
        assertEquals(List.of(-302), codes);

        guard.onShowFailed(new LineItem("b", PluginNetwork.Vungle), 1, "");
        guard.onShowFailed(new LineItem("c", PluginNetwork.Vungle), 1, "");
        assertEquals(List.of(-302, -301), codes);

        guard.onRewarded(a);
        assertEquals(List.of(-302, -301, -300, -300), codes);
    }
}
