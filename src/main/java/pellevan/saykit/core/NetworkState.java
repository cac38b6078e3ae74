package pellevan.saykit.core;

public abstract class NetworkState {
    public abstract Integer getCode();

    public abstract String getName();
}
