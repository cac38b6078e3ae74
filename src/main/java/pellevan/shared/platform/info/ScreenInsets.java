/*
 * Holds the cutout, navigation-bar and status-bar insets captured for one orientation.
 * ScreenInfoCollector keeps one per orientation value and reads it back in getInfo.
 */
package pellevan.shared.platform.info;

public final class ScreenInsets {
    public final ScreenInfoProvider.Insets displayCutout;
    public final ScreenInfoProvider.Insets navigationBars;
    public final ScreenInfoProvider.Insets statusBars;

    public ScreenInsets(ScreenInfoProvider.Insets displayCutout, ScreenInfoProvider.Insets navigationBars,
            ScreenInfoProvider.Insets statusBars) {
        this.displayCutout = displayCutout;
        this.navigationBars = navigationBars;
        this.statusBars = statusBars;
    }
}
