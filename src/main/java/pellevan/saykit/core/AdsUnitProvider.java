package pellevan.saykit.core;

public interface AdsUnitProvider {
   Logger getLogger();
}
