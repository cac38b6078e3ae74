package pellevan.saykit.core;

public abstract class AdInfoProvider {
    public abstract String getFlavor();

    public abstract Integer getVersionCode();
}
