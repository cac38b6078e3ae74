package pellevan.saykit.core;

// The offerwall screen is to close.
public final class CloseEvent implements OfferwallEvent {
}
