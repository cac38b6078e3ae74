/*
 * Binds one preference key to a default value and reads the key's current value through
 * PreferenceStore. The default's runtime class, captured at construction, picks which typed read
 * is used. Types with no typed read are served from the in-memory map. A failed read is logged and
 * returns null rather than the default.
 */
package com.vallania.sdk.base.common.prefs;

import com.vallania.sdk.base.common.logging.VallaniaLog;

public final class PreferenceProperty {
    public final String key;
    public final Class valueType;
    public final Object defaultValue;

    public PreferenceProperty(String key, Object defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
        // The default must be non-null, because getClass on null throws and the property cannot be
        // built.
        this.valueType = defaultValue.getClass();
    }

    public Object getValue() {
        try {
            // bool
            if (valueType == Boolean.class) {
                return PreferenceStore.readValueForBoolean(PreferenceStore.defaultName, key, (Boolean) defaultValue);
            }
            //int
            if (valueType == Integer.class || valueType == Short.class) {
                return PreferenceStore.readValueForInt(PreferenceStore.defaultName, key, (Integer) defaultValue);
            }
            //float
            if (valueType == Float.class) {
                return PreferenceStore.readValueForFloat(PreferenceStore.defaultName, key, (Float) defaultValue);
            }
            //long
            if (valueType == Long.class) {
                return PreferenceStore.readValueForLong(PreferenceStore.defaultName, key, (Long) defaultValue);
            }
            //double
            if (valueType == Double.class) {
                return PreferenceStore.readValueForDouble(PreferenceStore.defaultName, key, (Double) defaultValue);
            }
            //string
            if (valueType == String.class) {
                return PreferenceStore.readValueForString(PreferenceStore.defaultName, key, (String) defaultValue);
            }

            //memory
            return PreferenceStore.readValueForMemory(PreferenceStore.defaultName, key, defaultValue);
        } catch (Exception e) {
            String errMsg = "    >> [PreferencePropertyCache] getValue Failed: " + e;
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, errMsg);
        }

        // After a failure the result is null, not the default, so callers that unbox it must allow
        // for null.
        return null;
    }
}
