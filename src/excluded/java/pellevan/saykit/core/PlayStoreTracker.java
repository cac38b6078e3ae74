/*
 * Logs one play_store event telling whether an installer package is known, taking the event sink
 * and the installer lookup from the component.
 */
package pellevan.saykit.core;

public final class PlayStoreTracker implements InstallSourceTracker, EventAndRewardProvider {

    public final EventAndRewardProvider delegate;

   public PlayStoreTracker(final AppComponent component) {
       this.delegate = component;
   }

   public void trackPlayStoreEvent() {
      String installerPackage = (((InstallerInfoProvider)this.delegate.getRewardTracker()).getInstallerPackage());
       // With no installer package the event carries 0 and no text; with a known one it carries 1
       // and the package name.
       if (installerPackage == null) {
           AdEventLogger.logValues(this.delegate.getEventSink(), "play_store", 0, 0, 0, null, null, 878);
       } else {
           AdEventLogger.logValues(this.delegate.getEventSink(), "play_store", 1, 0, 0, installerPackage, null, 878);
       }
   }

    @Override
    public AdEventLogger getEventSink() {
        return this.delegate.getEventSink();
    }

    @Override
    public InstallerSource getRewardTracker() {
        return this.delegate.getRewardTracker();
    }
}
