package pellevan.saykit.core;

// What the offerwall screen is told to do (collected by OfferwallFinishCollector).
public interface OfferwallEvent {
}
