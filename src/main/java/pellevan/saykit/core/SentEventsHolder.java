/*
 * Holds a list of event strings, initially empty. The getter returns the stored list itself, and
 * the setter swaps the reference.
 */
package pellevan.saykit.core;

import java.util.ArrayList;
import java.util.List;

public final class SentEventsHolder {
    private List<String> SentEvents = new ArrayList();

    public final List<String> getSentEvents() {
        return this.SentEvents;
    }

    public final void setSentEvents(List<String> list) {
        this.SentEvents = list;
    }
}
