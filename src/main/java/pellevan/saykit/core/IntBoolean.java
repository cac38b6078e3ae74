package pellevan.saykit.core;

// A boolean kept as 1/0 in JSON (BooleanIntAdapter).
public enum IntBoolean {
    TRUE(true),
    FALSE(false);

    public final boolean value;

    IntBoolean(boolean value) {
        this.value = value;
    }
}
