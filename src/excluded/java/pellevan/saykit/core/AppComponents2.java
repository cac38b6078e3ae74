package pellevan.saykit.core;

public interface AppComponents2
{
    ConsentStatus getSettings();

    EventTracker getEventTracker();
}
