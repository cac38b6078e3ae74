/*
 * Collects SDK init settings through chained setters, each returning the builder, and passes
 * itself to the SdkInitConfig constructor in build().
 */
package com.vallania.sdk.base.common;

import com.vallania.sdk.base.common.logging.VallaniaLog;

import java.util.Map;

public class SdkInitConfiguration$Builder {

    private Map<String, Object> localExtra;
    private boolean dynamicRes;
    String appKey;
    VallaniaLog.LogLevel logLevel;


    public SdkInitConfiguration$Builder appKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public SdkInitConfiguration$Builder logEnable(boolean val) {
        // true switches to DEVELOP; false keeps the current level, so logEnable(false) does not
        // undo an earlier logLevel or logEnable(true).
        this.logLevel = val ? VallaniaLog.LogLevel.DEVELOP : this.logLevel;
        return this;
    }

    public SdkInitConfiguration$Builder logLevel(VallaniaLog.LogLevel level) {
        this.logLevel = level;
        return this;
    }


    public SdkInitConfiguration$Builder localExtra(Map<String, Object> localExtra) {
        this.localExtra = localExtra;
        return this;
    }

    public SdkInitConfiguration$Builder dynamicRes(boolean dynamicRes) {
        this.dynamicRes = dynamicRes;
        return this;
    }


    /**
     * May be called more than once; each call makes a new SdkInitConfig from the builder's current
     * state.
     */
    public SdkInitConfig build() {
        return new SdkInitConfig(this);
    }
}
