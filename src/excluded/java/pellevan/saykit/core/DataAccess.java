package pellevan.saykit.core;

public interface DataAccess {
    AdEventLogger getDataStore();

    AdsHook getAccount();
}
