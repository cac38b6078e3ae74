package pellevan.saykit.core;

/**
 * ReportableEvent implementation with no fields or methods of its own.
 */
public final class MediumMode implements ReportableEvent {

}
