/*
 * Each createEvents call returns a new DatabaseEventsHolder over one shared database, and the key
 * is ignored.
 */
package pellevan.saykit.core;

public final class EventsFactoryImpl implements EventsFactory {
    public final EventDatabase database;

    public EventsFactoryImpl(AppComponent component) {
        this.database = component;
    }

    @Override
    public final EventsHolder createEvents(String key) {
        return new DatabaseEventsHolder(database);
    }
}
