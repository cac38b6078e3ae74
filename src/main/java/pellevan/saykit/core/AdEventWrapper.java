package pellevan.saykit.core;

// An ad event passed through a flow; the collectors unwrap it.
public final class AdEventWrapper {
    public final Object event;

    public AdEventWrapper(Object event) {
        this.event = event;
    }
}
