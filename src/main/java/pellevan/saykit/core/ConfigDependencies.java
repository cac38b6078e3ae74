package pellevan.saykit.core;

public interface ConfigDependencies {
    AppKey getAppKey();

    Tracker tracker();
}
