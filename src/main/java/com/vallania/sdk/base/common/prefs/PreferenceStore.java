/*
 * Reads and writes SDK preferences in one private SharedPreferences file, plus a process-lifetime
 * memory map for types SharedPreferences cannot hold. Each read gets the preferences through the
 * holder's context and returns the caller's default when no context is set. writeValue dispatches
 * on the property's valueType: booleans, ints, floats, longs and strings go to SharedPreferences,
 * doubles are stored as text, and every other type goes to the memory map. A null value clears the
 * key from both stores. Writes use apply, so they take effect in memory at once and reach disk in
 * the background.
 */
package com.vallania.sdk.base.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.vallania.sdk.base.common.AppContextHolder;
import com.vallania.sdk.base.common.logging.VallaniaLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class PreferenceStore {

    /**
     * Every PreferenceProperty read and write uses this one name, for both the preferences file
     * and the memory bucket.
     */
    public static final String defaultName = "vallania_sdk_default";

    /**
     * Buckets keyed by store name. getMemoryMap creates each inner ConcurrentHashMap on first
     * request.
     */
    public static final ConcurrentHashMap<String, Map<String, Object>> memoryMap = new ConcurrentHashMap<>();

    /**
     * 根据缓存区名称获取SharedPreferences实例
     */
    public static SharedPreferences getSharedPrefs(String spName) {
        // A null context means the holder has none yet, and each typed reader then returns its
        // default.
        Context context = AppContextHolder.getInstance().getContext();
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public static boolean readValueForBoolean(String spName, String key, boolean defaultValue) {
        SharedPreferences prefs = getSharedPrefs(spName);
        return prefs != null ? prefs.getBoolean(key, defaultValue) : defaultValue;
    }

    public static int readValueForInt(String spName, String key, int defaultValue) {
        SharedPreferences prefs = getSharedPrefs(spName);
        return prefs != null ? prefs.getInt(key, defaultValue) : defaultValue;
    }

    public static float readValueForFloat(String spName, String key, float defaultValue) {
        SharedPreferences prefs = getSharedPrefs(spName);
        return prefs != null ? prefs.getFloat(key, defaultValue) : defaultValue;
    }

    public static long readValueForLong(String spName, String key, long defaultValue) {
        SharedPreferences prefs = getSharedPrefs(spName);
        return prefs != null ? prefs.getLong(key, defaultValue) : defaultValue;
    }

    public static double readValueForDouble(String spName, String key, double defaultValue) {

        try {
            SharedPreferences prefs = getSharedPrefs(spName);
            // SharedPreferences has no double type, so doubles are kept as strings. A stored "2.5"
            // parses to 2.5, while unparsable text or a non-string value under the key throws, and
            // the default is returned.
            return prefs != null ? Double.parseDouble(prefs.getString(key, String.valueOf(defaultValue))) : defaultValue;
        } catch (Exception e) {
        }
        return defaultValue;
    }

    public static String readValueForString(String spName, String key, String defaultValue) {
        SharedPreferences prefs = getSharedPrefs(spName);
        return prefs != null ? prefs.getString(key, defaultValue) : defaultValue;
    }

    public static Object readValueForMemory(String spName, String key, Object defaultValue) {
        Map<String, Object> cache = getMemoryMap(spName);
        if (cache == null) {
            return defaultValue;
        }
        try {
            // A key is found here only if writeValue stored it through a property whose type has
            // no typed branch.
            if (cache.containsKey(key)) {
                return cache.get(key);
            }
        } catch (Exception e) {
            // A failed lookup drops the key, so later reads fall back to the default.
            cache.remove(key);
        }
        return defaultValue;
    }

    /***
     * 获取缓存区
     */
    public static Map<String, Object> getMemoryMap(String spName) {
        try {
            Map<String, Object> map = memoryMap.get(spName);
            if (map == null) {
                // The check is done twice, the second time under the lock. Two threads racing on a
                // new name therefore end up sharing one map, and neither one's map replaces the
                // other's.
                synchronized (memoryMap) {
                    map = memoryMap.get(spName);
                    if (map == null) {
                        map = new ConcurrentHashMap<>();
                        memoryMap.put(spName, map);
                    }
                }
            }
            return map;
        } catch (Exception e) {
            String errMsg = "    >> [PreferencePropertyCache] getCachedMapWithSpName Failed: " + e;
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, errMsg);
        }
        return null;
    }

    /**
     * 写入
     */
    public static void writeValue(PreferenceProperty property, Object value) {
        if (property == null) {
            return;
        }
        try {
            // 如果存储内容为空
            // 删除缓存
            if (value == null) {
                // A null write clears both stores, so the next read returns the default whichever
                // store the property's type uses.
                Map<String, Object> memoryMap = getMemoryMap(defaultName);
                if (memoryMap != null) {
                    memoryMap.remove(property.key);
                }
                SharedPreferences prefs = getSharedPrefs(defaultName);
                if (prefs != null) {
                    prefs.edit().remove(property.key).apply();
                }
                return;
            }
            // bool
            if (property.valueType == Boolean.class) {
                SharedPreferences prefs = getSharedPrefs(defaultName);
                if (prefs != null) {
                    prefs.edit().putBoolean(property.key, (Boolean) value).apply();
                }
                return;
            }
            //int
            if (property.valueType == Integer.class) {
                SharedPreferences prefs = getSharedPrefs(defaultName);
                if (prefs != null) {
                    prefs.edit().putInt(property.key, (Integer) value).apply();
                }
                return;
            }
            //float
            if (property.valueType == Float.class) {
                SharedPreferences prefs = getSharedPrefs(defaultName);
                if (prefs != null) {
                    prefs.edit().putFloat(property.key, (Float) value).apply();
                }
                return;
            }
            //long
            if (property.valueType == Long.class) {
                SharedPreferences prefs = getSharedPrefs(defaultName);
                if (prefs != null) {
                    prefs.edit().putLong(property.key, (Long) value).apply();
                }
                return;
            }
            //double
            if (property.valueType == Double.class) {
                SharedPreferences prefs = getSharedPrefs(defaultName);
                if (prefs != null) {
                    // Stored as String.valueOf, which readValueForDouble parses back.
                    prefs.edit().putString(property.key, String.valueOf((Double) value)).apply();
                }
                return;
            }
            //string
            if (property.valueType == String.class) {
                SharedPreferences prefs = getSharedPrefs(defaultName);
                if (prefs != null) {
                    prefs.edit().putString(property.key, (String) value).apply();
                }
                return;
            }
            //memory
            Map<String, Object> memoryMap = getMemoryMap(defaultName);
            if (memoryMap != null) {
                memoryMap.put(property.key, value);
            }

        } catch (Exception e) {
            String errMsg = "    >> [PreferencePropertyCache] setValue Failed: " + e;
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, errMsg);
        }
    }
}
