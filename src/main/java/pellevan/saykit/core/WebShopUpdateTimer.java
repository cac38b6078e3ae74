/*
 * Singleton timer key whose fixed key string is "web_upd".
 */
package pellevan.saykit.core;

public final class WebShopUpdateTimer extends TimerKey {
    public static final WebShopUpdateTimer INSTANCE = new WebShopUpdateTimer();
    public WebShopUpdateTimer() {
        super("web_upd");
    }

    //Overrides from Object
    public boolean equals(Object obj) {
        // Any two WebShopUpdateTimer objects are equal and share one constant hash, since the
        // class has no state beyond its fixed key.
        if (this == obj) return true;
        if (!(obj instanceof WebShopUpdateTimer)) return false;
        return true;
    }
    //Overrides from Object
    public int hashCode() {
        return -1278553337;
    }
    //Overrides from Object
    public String toString() {
        return "WebShopUpdateTimer";
    }
}
