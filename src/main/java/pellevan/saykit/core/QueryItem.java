package pellevan.saykit.core;

public final class QueryItem {
    public final Object value;

    public QueryItem(Object value) {
        this.value = value;
    }
}
