package pellevan.saykit.core;

/**
 * Abstract subclass of TrackerBase that adds nothing of its own.
 */
public abstract class BaseTracker extends TrackerBase {

}
