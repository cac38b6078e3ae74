package pellevan.saykit.core;

// What ads settings are read from (SayKitConfigHolder, the game's start settings, is one).
public interface AdsSettingsSource {
}
