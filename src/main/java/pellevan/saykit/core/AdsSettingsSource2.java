package pellevan.saykit.core;

public interface AdsSettingsSource2 {
}
