package by.pellevan.med.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import by.pellevan.med.AdType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DebugModeOffTest {

    @Test
    public void facebookPrefixesComeOncePerRoundThenRefill() {
        DebugModeOff mode = new DebugModeOff();
        List<String> banner = Arrays.asList("IMG_16_9_APP_INSTALL#", "IMG_16_9_LINK#");

        String first = mode.getFacebookPlacementPrefix(AdType.Banner);
        String second = mode.getFacebookPlacementPrefix(AdType.Banner);
        assertNotEquals(first, second);
        assertEquals(new HashSet<>(banner), new HashSet<>(Arrays.asList(first, second)));
        assertTrue(banner.contains(mode.getFacebookPlacementPrefix(AdType.Banner)));
    }
}
