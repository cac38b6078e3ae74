package pellevan.saykit.core;

public interface SessionFactory {
    AdEventSource create(AdFormat3 adFormat3, String str);
}
