/*
 * Keeps a registry of ad network identifiers, where each instance pairs an integer code with a
 * lowercase name and records itself in a shared map keyed by code as it is constructed. valueOf
 * looks codes up in that map and creates and registers an unnamed instance for any code not yet
 * seen, so repeated lookups of one code return the same object.
 */
package by.pellevan.med.plugins;

import android.util.SparseArray;

import androidx.annotation.NonNull;

public final class PluginNetwork
{
    public static final PluginNetwork AdMob     = new PluginNetwork(1, "admob");
    public static final PluginNetwork AppLovin  = new PluginNetwork(2, "applovin");
    public static final PluginNetwork ChartBoost= new PluginNetwork(3, "chartboost");
    public static final PluginNetwork MoPub     = new PluginNetwork(4, "mopub");
    public static final PluginNetwork Facebook  = new PluginNetwork(5, "facebook");
    public static final PluginNetwork UnityAds  = new PluginNetwork(6, "unityads");
    public static final PluginNetwork Amazon    = new PluginNetwork(7, "amazon");
    public static final PluginNetwork IronSource= new PluginNetwork(8, "ironsource");
    public static final PluginNetwork MobFox    = new PluginNetwork(9, "mobfox");
    public static final PluginNetwork Tapjoy    = new PluginNetwork(10, "tapjoy");
    public static final PluginNetwork Snapchat  = new PluginNetwork(11, "snapchat");
    public static final PluginNetwork Vungle    = new PluginNetwork(12, "vungle");
    public static final PluginNetwork SayPromo  = new PluginNetwork(13, "saypromo");
    public static final PluginNetwork ByteDance = new PluginNetwork(14, "bytedance");

    public static final PluginNetwork Organic   = new PluginNetwork(16, "organic");
    public static final PluginNetwork Fyber     = new PluginNetwork(17, "fyber");
    public static final PluginNetwork Tiktok    = new PluginNetwork(18, "tiktok");
    public static final PluginNetwork Toutiao   = new PluginNetwork(19, "toutiao");
    public static final PluginNetwork Tencent   = new PluginNetwork(20, "tencent");
    public static final PluginNetwork InMobi    = new PluginNetwork(21, "inmobi");

    private final int _value;
    private final String _name;
    /**
     * Has no initializer. The constants above are constructed before this declaration during class
     * initialization, so an initializer here would replace the map they had already filled.
     */
    private static SparseArray<PluginNetwork> _map;

    private static void add(PluginNetwork network)
    {
        // Created lazily because the first constant's constructor runs while this map is still
        // null.
        if(_map == null)
        {
            _map = new SparseArray<>();
        }
        _map.put(network._value, network);
    }

    private PluginNetwork(int value, String name)
    {
        _value = value;
        _name = name;
        add(this);
    }

    /**
     * Called only from valueOf for codes without a constant, such as 15. Registering here means
     * valueOf(15) creates one instance and returns that same instance on later calls.
     */
    private PluginNetwork(int value)
    {
        _value = value;
        _name = null;
        add(this);
    }

    public int getValue()
    {
        return _value;
    }

    @NonNull
    @Override
    public String toString()
    {
        // Unnamed instances print their code, for example "15".
        return _name == null ? Integer.toString(_value) : _name;
    }

    public static PluginNetwork valueOf(int value)
    {
        PluginNetwork network = _map.get(value);
        if(network == null) network = new PluginNetwork(value);
        return network;
    }
}
