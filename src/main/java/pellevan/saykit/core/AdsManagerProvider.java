package pellevan.saykit.core;

// Type of the ads-manager getter in the DI getter interfaces (AppComponent5, AppServices, ...); callers use no members.
public interface AdsManagerProvider {
}
