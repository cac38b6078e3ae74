package pellevan.saykit.core;

public interface AdvertisingIdInfo2 {
}
