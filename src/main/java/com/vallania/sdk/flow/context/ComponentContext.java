/*
 * Keeps a thread-safe key/value store that components read and write while a flow runs, plus an
 * optional listener and a JSON extras slot. put, get, containsKey and remove wrap a
 * ConcurrentHashMap and turn any exception into a log entry with a neutral result, so callers
 * never see a throw. put does not notify anyone, so a writer that wants the listener told calls
 * notifyListener itself.
 */
package com.vallania.sdk.flow.context;

import android.text.TextUtils;

import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.flow.ComponentListener;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 主要是 set or get 一系中间的变量， 有关于模块内部之间的转换和交互，都可以通过这个变量来处理
 */
public final class ComponentContext {
    public final ConcurrentHashMap<String, Object> values;

    public ComponentContext() {
        values = new ConcurrentHashMap<>();
    }

    public ComponentListener listener;

    public final void notifyListener(String key){
        if(listener != null){
            listener.onKeyChanged(key);
        }
    }

    public JSONObject extras;

    public final void put(String key, Object value) {
        // ConcurrentHashMap rejects null keys and values, so they are dropped here before reaching
        // the map, and an empty key is skipped as well.
        if (TextUtils.isEmpty(key) || value == null){
            return;
        }
        try {
            values.put(key, value);
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM_WITH_THROWABLE, " ComponentContext put failed : " + e +  " key: " + key);
        }
    }

    public final boolean containsKey(String key) {
        try {
            return values.containsKey(key);
        } catch (Exception e) {
            // A null key makes ConcurrentHashMap throw NullPointerException, which is logged here
            // and reported as absent; get returns null and remove does nothing for the same input.
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM_WITH_THROWABLE, " ComponentContext containsKey failed : " + e +  " key: " + key);
            return false;
        }
    }

    public final Object get(String key) {
        try {
            return values.get(key);
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM_WITH_THROWABLE, " ComponentContext get failed : " + e +  " key: " + key);
            return null;
        }
    }

    public final void remove(String key) {
        try {
            values.remove(key);
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM_WITH_THROWABLE, " ComponentContext remove failed : " + e +  " key: " + key);
        }

    }
}
