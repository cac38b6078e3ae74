/*
 * Supplies the consent settings and the event tracker as a pair.
 */
package pellevan.saykit.core;

public interface AppComponents2
{
    ConsentStatus2 getSettings();

    EventTracker getEventTracker();
}
